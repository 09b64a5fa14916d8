/*
 * Local EJB contract over ComprobanteRetencion entities keyed by Long, with a batch persist call
 * and two lookups: one by a rendimiento hash, record hash and load state, and one by numeric code.
 */
package ec.gob.sri.anexo.ats.persistencia.dao;

import ec.gob.sri.anexo.ats.persistencia.api.dao.PersistenciaDao;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.ComprobanteRetencion;

import java.util.List;

import javax.ejb.Local;

/**
 * DAO de ComprobanteRetencion. Nombre JNDI: ComprobantesRetencionDao/local.
 */
@Local
public interface ComprobantesRetencionDao extends PersistenciaDao<ComprobanteRetencion, Long>
{
	void persistirComprobantesRetencion(List<ComprobanteRetencion> listaComprobantesRetencion);

	/**
	 * All three arguments are Strings, so passing them in the wrong order still compiles.
	 */
	ComprobanteRetencion obtenerPorHash(String hashRendimiento, String hash, String estadoCarga);

	ComprobanteRetencion obtenerComprobantePorCodigo(long codigoComprobantesRetencion);
}
