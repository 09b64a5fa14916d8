/*
 * Reemplaza la interfaz generica de DAO del framework externo de anexos (ec.gob.sri.anexo.dao.service),
 * que ningun registro publica. Solo tiene los metodos que implementa GenericDAOAts.
 */
package ec.gob.sri.anexo.dao.service;

import java.io.Serializable;
import java.util.List;

/**
 * Operaciones basicas de persistencia sobre una entidad T de identificador ID.
 */
public interface IGenericDAO<T, ID extends Serializable> {

    /**
     * Todas las filas de la entidad.
     */
    List<T> findAll(Class<T> entityClass);

    /**
     * La entidad de ese identificador, o null si no existe.
     */
    T findById(ID id);

    /**
     * Elimina la entidad.
     */
    void delete(T entity);

    /**
     * Actualiza la entidad y devuelve la copia administrada.
     */
    T update(T entity);

    /**
     * Inserta la entidad.
     */
    T create(T entity);
}
