/*
 * Runs ValidacionDuplicadosAts, built from an XML stream with origin DIMM, and checks the report
 * text of repeated details. A run that finds duplicates ends in ExcepcionErroresExcedidos even
 * with a default ContextoErrores, so the report is read inside the catch block. A clean annex
 * returns normally and leaves no errors. The server path is checked through the shared
 * damaged-annex helper.
 */
package ec.gob.sri.anexo.ats.validacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import ec.gob.sri.anexo.ats.validacion.util.OrigenValidacion;
import ec.gob.sri.anexo.exceptions.ExcepcionErroresExcedidos;
import ec.gob.sri.anexo.validacion.modelo.ContextoErrores;

import java.io.FileInputStream;
import java.io.InputStream;

import org.junit.Test;

/**
 * Validacion de duplicados con el constructor del DIMM.
 */
public class ValidacionDuplicadosAtsTest extends PruebaConCatalogos {

	@Test
	public void reportaDetallesYRegistrosInternosRepetidos() throws Exception {
		ContextoErrores contexto = new ContextoErrores();
		InputStream stream = new FileInputStream(anexo("anexo-duplicados.xml"));
		try {
			new ValidacionDuplicadosAts(stream, OrigenValidacion.DIMM).validar(0L, contexto);
			fail();
		} catch (ExcepcionErroresExcedidos e) {
			// The heading is built with %n, the platform line separator, while each report line
			// ends in \n. The SUSTENTO 01 detail both repeats and holds a repeated air record, so
			// it gets two lines. The SUSTENTO 05 detail only holds a repeated reembolso, so it
			// gets just the inner-list lines.
			assertEquals(String.format("%n--> LOS DETALLES DE COMPRAS PRESENTAN LOS SIGUIENTES REGISTROS DUPLICADOS:%n")
					+ "El detalle de COMPRAS con SUSTENTO TRIBUTARIO [01], TIPO ID PROVEEDOR [01], ID PROVEEDOR [1798888885001],"
					+ " TIPO COMPROBANTE [01], ESTABLECIMIENTO [001], PUNTO EMISIÓN [001], SECUENCIAL [000000123],"
					+ " AUTORIZACIÓN [1111111111] se repite [1] vez.\n"
					+ "El detalle de COMPRAS con SUSTENTO TRIBUTARIO [01], TIPO ID PROVEEDOR [01], ID PROVEEDOR [1798888885001],"
					+ " TIPO COMPROBANTE [01], ESTABLECIMIENTO [001], PUNTO EMISIÓN [001], SECUENCIAL [000000123],"
					+ " AUTORIZACIÓN [1111111111] tiene registros repetidos en sus listas internas:\n"
					+ "* En [air] el registro con CÓDIGO DE RETENCIÓN [303] aparece [2] veces.\n"
					+ "El detalle de COMPRAS con SUSTENTO TRIBUTARIO [05], TIPO ID PROVEEDOR [01], ID PROVEEDOR [1798888885001],"
					+ " TIPO COMPROBANTE [41], ESTABLECIMIENTO [001], PUNTO EMISIÓN [002], SECUENCIAL [000000010],"
					+ " AUTORIZACIÓN [3333333333] tiene registros repetidos en sus listas internas:\n"
					+ "* En [reembolsos] el registro con TIPO COMPROBANTE [01], ESTABLECIMIENTO [001], PUNTO EMISIÓN [001],"
					+ " SECUENCIAL [000000777], FECHA EMISIÓN [12/07/2016], AUTORIZACIÓN [4444444444] aparece [2] veces.\n",
					texto(contexto));
		} finally {
			// Closed in finally so the stream is released on the exception path as well.
			stream.close();
		}
	}

	@Test
	public void anexoSinDuplicados() throws Exception {
		ContextoErrores contexto = new ContextoErrores();
		InputStream stream = new FileInputStream(anexo("anexo-correcto.xml"));
		try {
			new ValidacionDuplicadosAts(stream, OrigenValidacion.DIMM).validar(0L, contexto);
		} finally {
			stream.close();
		}
		// No exception was thrown and no errors were recorded, because nothing in the correct
		// annex repeats.
		assertFalse(contexto.isHasErrors());
	}

	@Test
	public void anexoDanadoEnElServidorNoDejaElZipTemporal() throws Exception {
		assertFalse(zipTemporalDeUnAnexoDanado(ValidacionDuplicadosAts.class.getName()).exists());
	}
}
