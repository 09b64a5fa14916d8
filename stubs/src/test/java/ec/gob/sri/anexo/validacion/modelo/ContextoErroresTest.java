package ec.gob.sri.anexo.validacion.modelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import ec.gob.sri.anexo.exceptions.ExcepcionErroresExcedidos;

import java.util.Iterator;

import org.junit.Test;

public class ContextoErroresTest {

	@Test
	public void guardaLosBloquesConEncabezadoRepetidoYLanzaAlPasarElMaximo() throws ExcepcionErroresExcedidos {
		ContextoErrores contexto = new ContextoErrores(2);
		contexto.addErrorDetalleAnexoValidacion(detalleConUnError("primero"), "ENCABEZADO");
		contexto.addErrorDetalleAnexoValidacion(detalleConUnError("segundo"), "ENCABEZADO");

		assertEquals(2, contexto.getErroresAcumulados().size());
		Iterator<Object> claves = contexto.getErroresAcumulados().keySet().iterator();
		Object clave = claves.next();
		assertEquals("ENCABEZADO", clave.toString());
		assertEquals("primero", contexto.getErroresAcumulados().get(clave).getListaErrores().get(0).getDescripcion());

		try {
			contexto.addErrorDetalleAnexoValidacion(detalleConUnError("tercero"), "OTRO");
			fail("Debio superar el maximo de errores");
		} catch (ExcepcionErroresExcedidos e) {
			assertEquals(3, contexto.getErroresAcumulados().size());
		}
	}

	private ErrorDetalleAnexoValidacion detalleConUnError(String descripcion) {
		ErrorDetalleAnexoValidacion detalle = new ErrorDetalleAnexoValidacion();
		detalle.getListaErrores().add(new ErrorValidacion(descripcion, ErrorValidacion.Severidad.ERROR));
		return detalle;
	}
}
