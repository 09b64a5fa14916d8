/*
 * Local EJB contract over VentaEstablecimiento entities, which use Long keys where VentasDao uses
 * Strings, with two list persist variants and a lookup by header code, record hash and load state.
 */
package ec.gob.sri.anexo.ats.persistencia.dao;

import ec.gob.sri.anexo.ats.persistencia.api.dao.PersistenciaDao;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.VentaEstablecimiento;

import java.util.List;

import javax.ejb.Local;

/**
 * DAO de VentaEstablecimiento. Nombre JNDI: VentasEstablecimientoDao/local.
 */
@Local
public interface VentasEstablecimientoDao extends PersistenciaDao<VentaEstablecimiento, Long>
{
	void persistirVentasEstablecimiento(List<VentaEstablecimiento> listaVentasEstablecimiento);

	void persistirVentasEstablecimientoJDBC(List<VentaEstablecimiento> listaVentasEstablecimiento);

	VentaEstablecimiento obtenerPorHash(long codigoCabecera, String hash, String estadoCarga);
}
