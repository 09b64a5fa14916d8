/*
 * Local EJB contract over DebitoCredito entities keyed by String, whose only addition is
 * persisting a list of debit and credit notes in one call.
 */
package ec.gob.sri.anexo.ats.persistencia.dao;

import ec.gob.sri.anexo.ats.persistencia.api.dao.PersistenciaDao;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.DebitoCredito;

import java.util.List;

import javax.ejb.Local;

/**
 * DAO de DebitoCredito. Nombre JNDI: DebitosCreditosDao/local.
 */
@Local
public interface DebitosCreditosDao extends PersistenciaDao<DebitoCredito, String>
{
	void persistirDebitosCreditos(List<DebitoCredito> listaDebitosCreditos);
}
