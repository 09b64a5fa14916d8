/*
 * Local EJB contract for IvaSecuencialesComprobantes rows: the full list, filters by tax-credit
 * code or by receipt-type code, and the next primary key, which is returned as a String.
 */
package ec.gob.sri.anexo.ats.persistencia.dao;

import ec.gob.sri.anexo.ats.modelo.IvaSecuencialesComprobantes;

import java.util.List;

import javax.ejb.Local;

/**
 * Interfaz local de ListadoSecuencialesComprobantesDAO: secuenciales de comprobantes y credito tributario.
 */
@Local
public interface IListadoSecuencialesComprobantesDAO {

    List<IvaSecuencialesComprobantes> buscarTodasListado();

    List<IvaSecuencialesComprobantes> buscarListadoPorCreditoTributario(String creditoTributario);

    List<IvaSecuencialesComprobantes> buscarListadoPorTipoComprobante(String codigoTipoComprobante);

    String buscarPkSiguiente();
}
