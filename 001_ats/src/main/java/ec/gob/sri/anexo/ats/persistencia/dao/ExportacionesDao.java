/*
 * Local EJB contract over Exportacion entities keyed by String, offering two batch persist
 * variants, the second named for JDBC, and a lookup by header code, record hash and load state.
 */
package ec.gob.sri.anexo.ats.persistencia.dao;

import ec.gob.sri.anexo.ats.persistencia.api.dao.PersistenciaDao;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Exportacion;

import java.util.List;

import javax.ejb.Local;

/**
 * DAO de Exportacion. Nombre JNDI: ExportacionesDao/local.
 */
@Local
public interface ExportacionesDao extends PersistenciaDao<Exportacion, String>
{
	void persistirExportaciones(List<Exportacion> listaExportaciones);

	void persistirExportacionesJDBC(List<Exportacion> listaExportaciones);

	Exportacion obtenerPorHash(long codigoCabecera, String hash, String estadoCarga);
}
