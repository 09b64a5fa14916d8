package ec.gob.sri.anexo.ats.validacion.duplicados;

import ec.gob.sri.anexo.ats.persistencia.api.analisis.UnidadInformacion;

import javax.ejb.Local;

/**
 * Textos de los mensajes de duplicados de un tipo de detalle. Los textos se entregan a
 * AyudanteMensajes.error sin argumentos.
 */
@Local
public interface ProveedorMensajes {

	String obtenerEncabezado();

	String obtenerMensajeDuplicado(UnidadInformacion detalle, int cuenta);

	String obtenerEncabezadoInterno(UnidadInformacion detalle);

	String obtenerMensajeDuplicadoInterno(UnidadInformacion detalleInterno, int cuenta, String listaDatos);

	void setAnioPeriodo(int anioPeriodo);

	void setMesPeriodo(int mesPeriodo);
}
