package ec.gob.sri.anexo.ats.persistencia.dao;

import ec.gob.sri.anexo.ats.modelo.TiposAnioComprobante;

import java.util.List;

import javax.ejb.Local;

/**
 * Interfaz local de ListadoTiposAniosComprobantesDAO: tipos de comprobante por anio de validez.
 */
@Local
public interface IListadoTiposAniosComprobantesDAO {

    List<TiposAnioComprobante> buscarTodosListadoTiposAniosComprobantesS();

    List<TiposAnioComprobante> buscarPorDescripcion(String descripcion);
}
