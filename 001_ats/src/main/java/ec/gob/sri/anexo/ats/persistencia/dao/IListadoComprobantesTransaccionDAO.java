/*
 * Local EJB contract for reading IvaComprobantesTransacciones rows: the whole list, the rows
 * matching a transaction, identification and receipt-type code triple, and the next primary key.
 */
package ec.gob.sri.anexo.ats.persistencia.dao;

import ec.gob.sri.anexo.ats.modelo.IvaComprobantesTransacciones;

import java.util.List;

import javax.ejb.Local;

/**
 * Interfaz local de ListadoComprobantesTransaccionDAO: comprobantes permitidos por transaccion.
 */
@Local
public interface IListadoComprobantesTransaccionDAO {

    List<IvaComprobantesTransacciones> buscarTodasListado();

    List<IvaComprobantesTransacciones> buscarListadoPorTransaccionIdentificacionComprobante(String codigoTransaccion, String codigoIdentificacion, String codigoTipoComprobante);

    /**
     * The next key comes back as a String, not as a number.
     */
    String buscarPkSiguiente();
}
