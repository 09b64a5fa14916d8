/*
 * Local EJB contract that returns Regimenes entries, either all of them or those matching a
 * description.
 */
package ec.gob.sri.anexo.ats.persistencia.dao;

import ec.gob.sri.anexo.ats.modelo.Regimenes;

import java.util.List;

import javax.ejb.Local;

/**
 * Interfaz local de ListadoRegimenesDAO: regimenes aduaneros.
 */
@Local
public interface IListadoRegimenesDAO {

    List<Regimenes> buscarTodosListadoRegimenes();

    List<Regimenes> buscarPorDescripcion(String descripcion);
}
