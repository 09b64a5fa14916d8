package ec.gob.sri.anexo.validacion.reglas;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidacionesGlobalesTest {

	@Test
	public void cedulaConVerificadorModulo10() {
		assertTrue(ValidacionesGlobales.validaIdentificacion('C', "1710034065"));
		assertFalse(ValidacionesGlobales.validaIdentificacion('C', "1710034066"));
	}

	@Test
	public void rucDePersonaNaturalEsCedulaMasEstablecimiento() {
		assertTrue(ValidacionesGlobales.validaIdentificacion('R', "1710034065001"));
		assertFalse(ValidacionesGlobales.validaRuc("1710034065000"));
	}

	@Test
	public void rucDeEntidadPublicaConVerificadorEnNovenaPosicion() {
		assertTrue(ValidacionesGlobales.validaRuc("1760001550001"));
		assertFalse(ValidacionesGlobales.validaRuc("1760001560001"));
	}

	@Test
	public void rucDeSociedadPrivadaConVerificadorEnDecimaPosicion() {
		assertTrue(ValidacionesGlobales.validaRuc("1790011674001"));
		assertFalse(ValidacionesGlobales.validaRuc("1790011675001"));
	}

	@Test
	public void consumidorFinalYPasaporte() {
		assertTrue(ValidacionesGlobales.validaIdentificacion('F', "9999999999999"));
		assertFalse(ValidacionesGlobales.validaIdentificacion('F', "1710034065001"));
		assertTrue(ValidacionesGlobales.validaIdentificacion('P', "AB123456"));
		assertFalse(ValidacionesGlobales.validaIdentificacion('P', ""));
	}
}
