/*
 * Imports a fideicomisos anexo parsed from the test classpath, once with its informant registered
 * and once without. Before each test dimm.directorio points at a new temporary folder, and after
 * it the property is cleared.
 */
package ec.gob.sri.dimm.ats.modelo.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ec.gob.sri.dimm.api.modelo.persistencia.AdministradorPersistencia;
import ec.gob.sri.dimm.ats.modelo.excepciones.ExcepcionContribuyenteNoEncontrado;
import ec.gob.sri.dimm.ats.modelo.obj.Iva;
import ec.gob.sri.dimm.ats.modelo.obj.fideicomiso.Fideicomiso;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

public class AdministradorModeloATSTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	private Document anexo;

	@Before
	public void preparar() throws Exception {
		// Set before any AdministradorPersistencia call in the test and cleared in terminar, so
		// one test's value does not reach the next.
		System.setProperty("dimm.directorio", carpeta.getRoot().getAbsolutePath());
		anexo = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(getClass().getResourceAsStream("/anexos/ats-fideicomisos.xml"));
	}

	@After
	public void terminar() {
		System.clearProperty("dimm.directorio");
	}

	@Test
	public void importaElAnexoDeUnInformanteRegistradoYMarcaElTipoDeFideicomisoRepetido() throws Exception {
		// Without this registration importar throws ExcepcionContribuyenteNoEncontrado, as the
		// last test shows.
		AdministradorPersistencia.registrarContribuyente("1799999990001");

		Iva iva = new AdministradorModeloATS().importar(anexo);

		assertEquals("1799999990001", iva.getIdentificacion());
		assertEquals("CONTRIBUYENTE DE PRUEBA S.A.", iva.getRazonSocial());
		assertEquals(2016, iva.getDatosDeclaracion().getAnio());
		assertEquals(7, iva.getDatosDeclaracion().getMes());
		// Two detalleFideicomisos elements give two Fideicomiso objects, kept in document order.
		assertEquals(2, iva.getFideicomisos().size());
		Fideicomiso repetido = iva.getFideicomisos().get(0);
		assertTrue(repetido.isFideicomisoRepetido());
		// The description is read from the local catalog; if the catalog lacked the repeated type,
		// importar would store the type code itself and this check would fail.
		assertEquals("FIDEICOMISO MERCANTIL", repetido.getDescripcionTipoFideicomiso());
		assertEquals("1795555559001", repetido.getRucFideicomiso());
		assertFalse(iva.getFideicomisos().get(1).isFideicomisoRepetido());
	}

	/**
	 * No contributor is registered here, so importar must reject the informant before reading
	 * anything else.
	 */
	@Test(expected = ExcepcionContribuyenteNoEncontrado.class)
	public void rechazaElAnexoDeUnInformanteNoRegistrado() throws Exception {
		new AdministradorModeloATS().importar(anexo);
	}
}
