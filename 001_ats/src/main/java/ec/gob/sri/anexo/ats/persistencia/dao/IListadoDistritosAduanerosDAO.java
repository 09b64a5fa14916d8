/*
 * Local EJB contract that reads DistritosAduaneros entries, either the full list or only the
 * entries matched by a description string.
 */
package ec.gob.sri.anexo.ats.persistencia.dao;

import ec.gob.sri.anexo.ats.modelo.DistritosAduaneros;

import java.util.List;

import javax.ejb.Local;

/**
 * Interfaz local de ListadoDistritosAduanerosDAO: distritos aduaneros.
 */
@Local
public interface IListadoDistritosAduanerosDAO {

    List<DistritosAduaneros> buscarTodosListadoDistritosAduaneros();

    List<DistritosAduaneros> buscarPorDescripcion(String descripcion);
}
