/*
 * Generic JPA data-access base class: a subclass fixes the entity type through its type arguments,
 * and the constructor reads that type once by reflection. Each CRUD method then hands off to the
 * container-injected EntityManager of the anexosAts persistence unit.
 */
package ec.gob.sri.anexo.ats.persistencia.impl;

import ec.gob.sri.anexo.dao.service.IGenericDAO;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

public class GenericDAOAts <T, ID extends Serializable> implements IGenericDAO<T, ID> {

    @PersistenceContext(unitName = "anexosAts")
    public EntityManager em;

    private final Class <T> entityClass;

    /**
     * Constructor.
     */
    @SuppressWarnings("unchecked")
    public GenericDAOAts() {
        // This works only when the runtime class directly extends GenericDAOAts with concrete type
        // arguments, as ListadoCreditosTributariosDAO does with IvaCreditosTributario; a direct
        // instance fails this cast.
        ParameterizedType genericSuperclass = (ParameterizedType) getClass().getGenericSuperclass();
        this.entityClass = (Class<T>) genericSuperclass.getActualTypeArguments()[0];
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public List<T> findAll(Class<T> entityClass) {
        Query query = this.em.createQuery("SELECT e from " + this.entityClass.getName() + " e");
        return query.getResultList();

    }


    @Override
    public T findById(ID id) {
        return this.em.find(this.entityClass, id);
        
    }

    @Override
    public void delete(T entity) {
        // Merging first lets a detached entity be removed, because remove accepts only a managed
        // instance.
        this.em.remove(this.em.merge(entity));

    }

    @Override
    public T update(T entity) {
        return this.em.merge(entity);
    }

    @Override
    public T create(T entity) {
        em.persist(entity);
        return entity;
    }
}
