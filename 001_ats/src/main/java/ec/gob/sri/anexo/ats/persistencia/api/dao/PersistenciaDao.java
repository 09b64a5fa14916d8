package ec.gob.sri.anexo.ats.persistencia.api.dao;

import java.io.Serializable;

/**
 * Operaciones JPA comunes de los DAO de las entidades del anexo.
 */
public interface PersistenciaDao<T, ID extends Serializable>
{
	/**
	 * Inserta la entidad; su codigo generado queda asignado.
	 */
	void persistir(T entidad);

	/**
	 * Guarda los cambios de una entidad, administrada o no.
	 */
	T actualizar(T entidad);
}
