/*
 * Generic JPA base that inserts and merges entities through a container-injected EntityManager of
 * the anexosAts unit; each subclass passes its entity class.
 */
package ec.gob.sri.anexo.ats.persistencia.api.dao.impl;

import ec.gob.sri.anexo.ats.persistencia.api.dao.PersistenciaDao;

import java.io.Serializable;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

/**
 * Base de los DAO JPA de las entidades del anexo, sobre la unidad anexosAts.
 */
public abstract class PersistenciaDaoImpl<T, ID extends Serializable> implements PersistenciaDao<T, ID>
{
	@PersistenceContext(unitName = "anexosAts")
	protected EntityManager em;

	protected final Class<T> claseEntidad;

	public PersistenciaDaoImpl(Class<T> claseEntidad)
	{
		this.claseEntidad = claseEntidad;
	}

	@Override
	public void persistir(T entidad)
	{
		em.persist(entidad);
	}

	@Override
	public T actualizar(T entidad)
	{
		// merge returns the managed instance, so keep using the returned object, not the argument,
		// for later changes.
		return em.merge(entidad);
	}
}
