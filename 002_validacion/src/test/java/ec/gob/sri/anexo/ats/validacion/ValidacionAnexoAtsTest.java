/*
 * Runs ValidacionAnexoAts.validar with the DIMM arguments: an annex code, a ContextoErrores, the
 * catalog connection and an XML file. The collected messages are read through texto(), which puts
 * each heading, error and warning on its own line. The cases cover a clean annex, one heading per
 * faulty section, a period with no IVA rate, the temporary zip of a damaged annex in the server
 * path, and the error limit stopping the run.
 */
package ec.gob.sri.anexo.ats.validacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ec.gob.sri.anexo.exceptions.ExcepcionErroresExcedidos;
import ec.gob.sri.anexo.validacion.modelo.ContextoErrores;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * Validacion de contenido de un archivo con los argumentos del DIMM (conexion y archivo).
 */
public class ValidacionAnexoAtsTest extends PruebaConCatalogos {

	@Test
	public void anexoCorrectoSinMensajes() throws Exception {
		ContextoErrores contexto = new ContextoErrores();
		new ValidacionAnexoAts().validar(0L, contexto, conexion, anexo("anexo-correcto.xml"));
		// An empty string means that no heading, error or warning was recorded at all.
		assertEquals("", texto(contexto));
	}

	@Test
	public void cadaSeccionReportaSusErroresBajoSuEncabezado() throws Exception {
		ContextoErrores contexto = new ContextoErrores();
		new ValidacionAnexoAts().validar(0L, contexto, conexion, anexo("anexo-con-errores.xml"));
		String texto = texto(contexto);
		// Seven headings, one for each faulty section of the sample: purchases, sales, exports,
		// RECAP, trusts, voided vouchers and financial yields.
		assertEquals(7, contexto.getErroresAcumulados().size());
		String[] esperados = {
				"EL DETALLE DE COMPRA CON SUSTENTO TRIBUTARIO [01], AL PROVEEDOR [1798888880001]",
				"IDENTIFICACIÓN DEL PROVEEDOR [1798888880001] no es válido para el TIPO [R]",
				"RETENCIÓN IVA BIENES 10% debe ser registrado a partir de [06-2015]",
				"EL DETALLE DE VENTA CON TIPO ID CLIENTE [04]",
				"debe indicar las formas de cobro",
				"EL DETALLE DE EXPORTACIONES [03]",
				"El ID CLIENTE [1790000000001] no es válido para el TIPO [R]",
				"EL DETALLE RECAP [000123] DEL ESTABLECIMIENTO [11]",
				"debe indicar un tipo de establecimiento",
				"FIDEICOMISOS CON IDENTIFICACIÓN [1795555559001]",
				"El TIPO DE BENEFICIARIO reportado [18] no es válido",
				"solamente cuando el campo tipoBeneficiario [18] tenga un valor",
				"COMPROBANTES ANULADOS DE TIPO [01], CON SECUENCIAL INICIAL [60]",
				"RENDIMIENTO FINANCIERO DEL SUJETO RETENIDO TIPO [13]",
				"El código 323B2 y 323C no son sujetos de retención" };
		// Matching by substring keeps each check independent of message order and of the rest of
		// each message.
		for (String esperado : esperados) {
			assertTrue(esperado, texto.contains(esperado));
		}
	}

	@Test
	public void periodoSinPorcentajeDeIva() throws Exception {
		File archivo = carpeta.newFile("anexo-1999.xml");
		FileOutputStream salida = new FileOutputStream(archivo);
		salida.write("<iva><Anio>1999</Anio><Mes>12</Mes><codigoOperativo>IVA</codigoOperativo></iva>"
				.getBytes(StandardCharsets.UTF_8));
		salida.close();
		ContextoErrores contexto = new ContextoErrores();
		new ValidacionAnexoAts().validar(0L, contexto, conexion, archivo);
		// The asserted message carries the period as 12/1999, written as month/year.
		assertTrue(texto(contexto).contains("No fue posible determinar el porcentaje de IVA para el periodo reportado: 12/1999"));
	}

	@Test
	public void anexoDanadoEnElServidorNoDejaElZipTemporal() throws Exception {
		// The helper stores a damaged annex, requires the bean to fail, and returns the temporary
		// file the bean wrote; that file must no longer exist.
		assertFalse(zipTemporalDeUnAnexoDanado(ValidacionAnexoAts.class.getName()).exists());
	}

	@Test
	public void elLimiteDeErroresDetieneLaValidacion() throws Exception {
		// With 2 as the context's error limit, validar must end in ExcepcionErroresExcedidos;
		// reaching fail() means it returned normally.
		ContextoErrores contexto = new ContextoErrores(2);
		try {
			new ValidacionAnexoAts().validar(0L, contexto, conexion, anexo("anexo-con-errores.xml"));
			fail();
		} catch (ExcepcionErroresExcedidos e) {
			// compras (2 errores) y ventas (1) bastan; las demas secciones ya no se validan
			assertEquals(2, contexto.getErroresAcumulados().size());
		}
	}
}
