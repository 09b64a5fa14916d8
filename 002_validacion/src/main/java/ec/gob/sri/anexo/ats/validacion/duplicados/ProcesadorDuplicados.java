/*
 * Local EJB contract with three calls. configurar receives the error context, the duplicates keyed
 * by string and the hash set. procesarDuplicados takes one TipoDetalleATS, list names and the
 * period, and may throw ExcepcionErroresExcedidos. terminarProcesamiento takes no arguments.
 */
package ec.gob.sri.anexo.ats.validacion.duplicados;

import ec.gob.sri.anexo.ats.persistencia.api.analisis.UnidadInformacion;
import ec.gob.sri.anexo.ats.validacion.util.InformacionDuplicado;
import ec.gob.sri.anexo.ats.validacion.util.TipoDetalleATS;
import ec.gob.sri.anexo.exceptions.ExcepcionErroresExcedidos;
import ec.gob.sri.anexo.validacion.modelo.ContextoErrores;

import java.util.Map;
import java.util.Set;

import javax.ejb.Local;

/**
 * Convierte los duplicados encontrados en cada tipo de detalle en mensajes de error.
 */
@Local
public interface ProcesadorDuplicados {

	void configurar(ContextoErrores contextoErrores,
			Map<String, InformacionDuplicado<UnidadInformacion>> duplicados, Set<String> universoHashes);

	void procesarDuplicados(TipoDetalleATS tipoDetalle, String[] listasDatos, int anioPeriodo, int mesPeriodo)
			throws ExcepcionErroresExcedidos;

	void terminarProcesamiento();
}
