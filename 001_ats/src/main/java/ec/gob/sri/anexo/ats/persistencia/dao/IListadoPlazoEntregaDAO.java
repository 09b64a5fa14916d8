package ec.gob.sri.anexo.ats.persistencia.dao;

import ec.gob.sri.anexo.ats.modelo.PlazosEntrega;

import java.util.List;

import javax.ejb.Local;

/**
 * Interfaz local de ListadoPlazoEntregaDAO: plazos de entrega del anexo por digito del RUC.
 */
@Local
public interface IListadoPlazoEntregaDAO {

    List<PlazosEntrega> buscarTodosListadoPlazoEntrega();
}
