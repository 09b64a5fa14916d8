/*
 * Local EJB contract over Fideicomiso entities keyed by String, with two batch persist variants,
 * one named for JDBC, and a lookup by header code, record hash and load state.
 */
package ec.gob.sri.anexo.ats.persistencia.dao;

import ec.gob.sri.anexo.ats.persistencia.api.dao.PersistenciaDao;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Fideicomiso;

import java.util.List;

import javax.ejb.Local;

/**
 * DAO de Fideicomiso. Nombre JNDI: FideicomisosDao/local.
 */
@Local
public interface FideicomisosDao extends PersistenciaDao<Fideicomiso, String>
{
	void persistirFideicomisos(List<Fideicomiso> listaFideicomisos);

	void persistirFideicomisosJDBC(List<Fideicomiso> listaFideicomisos);

	Fideicomiso obtenerPorHash(long codigoCabecera, String hash, String estadoCarga);
}
