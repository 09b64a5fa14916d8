/*
 * Local EJB contract for IvaCreditosTributario rows: list them all, filter by description, fetch
 * one by its code, or obtain the next primary key as a String.
 */
package ec.gob.sri.anexo.ats.persistencia.dao;

import ec.gob.sri.anexo.ats.modelo.IvaCreditosTributario;

import java.util.List;

import javax.ejb.Local;

/**
 * Interfaz local de ListadoCreditosTributariosDAO: creditos tributarios.
 */
@Local
public interface IListadoCreditosTributariosDAO {

    List<IvaCreditosTributario> buscarTodasListado();

    List<IvaCreditosTributario> buscarListadoPorDescripcion(String descripcion);

    String buscarPkSiguiente();

    IvaCreditosTributario buscarListadoPorCodigo(String codigoCreditoTributario);
}
