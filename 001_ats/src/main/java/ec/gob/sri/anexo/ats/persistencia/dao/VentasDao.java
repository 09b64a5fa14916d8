/*
 * Local EJB contract over Venta entities keyed by String, with two batch persist variants, one
 * named for JDBC, and a lookup by header code, hash and load state.
 */
package ec.gob.sri.anexo.ats.persistencia.dao;

import ec.gob.sri.anexo.ats.persistencia.api.dao.PersistenciaDao;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Venta;

import java.util.List;

import javax.ejb.Local;

/**
 * DAO de Venta. Nombre JNDI: VentasDao/local.
 */
@Local
public interface VentasDao extends PersistenciaDao<Venta, String>
{
	void persistirVentas(List<Venta> listaVentas);

	void persistirVentasJDBC(List<Venta> listaVentas);

	Venta obtenerPorHash(long codigoCabecera, String hash, String estadoCarga);
}
