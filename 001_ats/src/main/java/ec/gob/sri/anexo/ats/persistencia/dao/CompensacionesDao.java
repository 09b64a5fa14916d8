/*
 * Local EJB contract over Compensacion entities keyed by String, whose only addition is a batch
 * persist call that takes a whole list of compensations.
 */
package ec.gob.sri.anexo.ats.persistencia.dao;

import ec.gob.sri.anexo.ats.persistencia.api.dao.PersistenciaDao;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Compensacion;

import java.util.List;

import javax.ejb.Local;

/**
 * DAO de Compensacion. Nombre JNDI: CompensacionesDao/local.
 */
@Local
public interface CompensacionesDao extends PersistenciaDao<Compensacion, String>
{
	void persistirCompensaciones(List<Compensacion> listaCompensaciones);
}
