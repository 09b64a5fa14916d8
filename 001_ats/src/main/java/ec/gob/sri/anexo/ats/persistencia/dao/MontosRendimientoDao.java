/*
 * Local EJB contract over MontoRendimiento entities keyed by Long, with a batch persist call and
 * three obtenerPorHash overloads that differ in the key they use besides the record hash and load
 * state.
 */
package ec.gob.sri.anexo.ats.persistencia.dao;

import ec.gob.sri.anexo.ats.persistencia.api.dao.PersistenciaDao;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.MontoRendimiento;

import java.util.List;

import javax.ejb.Local;

/**
 * DAO de MontoRendimiento. Nombre JNDI: MontosRendimientoDao/local.
 */
@Local
public interface MontosRendimientoDao extends PersistenciaDao<MontoRendimiento, Long>
{
	void persistirMontosRendimiento(List<MontoRendimiento> listaMontosRendimiento);

	/**
	 * The argument count and types pick the overload: four Strings add the tipoRendimiento filter,
	 * three Strings leave it out.
	 */
	MontoRendimiento obtenerPorHash(String hashRendimiento, String hash, String estadoCarga, String tipoRendimiento);

	MontoRendimiento obtenerPorHash(long codigoComprobanteRetencion, String hash, String estadoCarga);

	MontoRendimiento obtenerPorHash(String hashRendimiento, String hash, String estadoCarga);
}
