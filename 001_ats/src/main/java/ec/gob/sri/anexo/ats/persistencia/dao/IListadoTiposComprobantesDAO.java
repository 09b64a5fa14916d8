package ec.gob.sri.anexo.ats.persistencia.dao;

import ec.gob.sri.anexo.ats.modelo.TiposComprobantes;

import java.util.List;

import javax.ejb.Local;

/**
 * Interfaz local de ListadoTiposComprobantesDAO: tipos de comprobante activos.
 */
@Local
public interface IListadoTiposComprobantesDAO {

    List<TiposComprobantes> buscarTodosListadoTiposComprobantes();

    List<TiposComprobantes> buscarPorDescripcion(String descripcion);
}
