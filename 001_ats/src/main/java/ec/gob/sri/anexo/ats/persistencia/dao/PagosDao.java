/*
 * Local EJB contract over Pago entities keyed by Long, with two batch persist variants and a
 * lookup by record hash, load state and a previous annex code.
 */
package ec.gob.sri.anexo.ats.persistencia.dao;

import ec.gob.sri.anexo.ats.persistencia.api.dao.PersistenciaDao;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Pago;

import java.util.List;

import javax.ejb.Local;

/**
 * DAO de Pago. Nombre JNDI: PagosDao/local.
 */
@Local
public interface PagosDao extends PersistenciaDao<Pago, Long>
{
	void persistirPagos(List<Pago> listaPagos);

	void persistirPagosJDBC(List<Pago> listaPagos);

	Pago obtenerPorHash(String hash, String estadoCarga, String codigoAnexoAnterior);
}
