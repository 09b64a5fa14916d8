/*
 * Local EJB contract for IvaSecuencialesTransacciones rows: list them all, filter by a
 * transaction-type and identification-type code pair, or obtain the next primary key as a String.
 */
package ec.gob.sri.anexo.ats.persistencia.dao;

import ec.gob.sri.anexo.ats.modelo.IvaSecuencialesTransacciones;

import java.util.List;

import javax.ejb.Local;

/**
 * Interfaz local de ListadoSecuencialesTransaccionesDAO: secuenciales de transacciones.
 */
@Local
public interface IListadoSecuencialesTransaccionesDAO {

    List<IvaSecuencialesTransacciones> buscarTodasListado();

    String buscarPkSiguiente();

    List<IvaSecuencialesTransacciones> buscarListadoPorTransaccionIdentificacion(String codigoTipoTransaccion, String codigoTipoIdentificacion);
}
