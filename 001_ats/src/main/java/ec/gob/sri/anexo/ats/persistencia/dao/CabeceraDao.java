/*
 * Local EJB contract over AtsCabecera entities with Long keys, adding a single-header persist call
 * and a lookup by a numeric annex code.
 */
package ec.gob.sri.anexo.ats.persistencia.dao;

import ec.gob.sri.anexo.ats.persistencia.api.dao.PersistenciaDao;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.AtsCabecera;

import javax.ejb.Local;

/**
 * DAO de AtsCabecera. Nombre JNDI: CabeceraDao/local.
 */
@Local
public interface CabeceraDao extends PersistenciaDao<AtsCabecera, Long>
{
	void persistirCabecera(AtsCabecera cabecera);

	/**
	 * Takes a primitive long, so a caller holding a null Long fails on unboxing before this call
	 * is made.
	 */
	AtsCabecera obtenerPorCodigoAnexo(long codigoAnexo);
}
