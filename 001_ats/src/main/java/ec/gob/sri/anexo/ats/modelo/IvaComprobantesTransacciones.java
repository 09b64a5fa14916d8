/*
 * JPA entity linking a transaction sequence row to a receipt type, with an estado flag stored as
 * text. Two many-to-one joins load the IvaSecuencialesTransacciones and TiposDocumentos rows,
 * while the transaction type and identification type live only in memory. buscarPkSiguiente casts
 * the text keys to integers before taking the maximum. With keys "9" and "10" it yields 11, where
 * the string maximum would have been "9". On an empty table MAX is NULL, and so is the result.
 */
package ec.gob.sri.anexo.ats.modelo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedNativeQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Tipo de comprobante permitido para un secuencial de transaccion, de
 * IVA_COMPROBANTES_TRANSACCIONES.
 */
@Entity
@Table(name = "IVA_COMPROBANTES_TRANSACCIONES")
@NamedNativeQuery(name = "IvaComprobantesTransacciones.buscarPkSiguiente", query = "SELECT MAX(CAST(CODIGO_COMPROBANTE_TRANSACCION AS INTEGER)) + 1 FROM IVA_COMPROBANTES_TRANSACCIONES")
public class IvaComprobantesTransacciones implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Column(name = "CODIGO_COMPROBANTE_TRANSACCION", nullable = false)
    private String codigoComprobanteTransaccion;
    @ManyToOne
    @JoinColumn(name = "CODIGO_SECUENC_TRANS", referencedColumnName = "CODIGO_SECUENC_TRANS")
    private IvaSecuencialesTransacciones ivaSecuencialesTransacciones;
    // La tabla no guarda el tipo de transaccion ni la identificacion: llegan por el secuencial
    // y el listado los deja aqui.
    @Transient
    private DetalleCatalogo tipoTransaccion;
    @Transient
    private TiposIdentificacion tiposIdentificacion;
    /**
     * Joins on CODIGO, the identifier column of TiposDocumentos.
     */
    @ManyToOne
    @JoinColumn(name = "CODIGO_TIPO_COMPROBANTE", referencedColumnName = "CODIGO")
    private TiposDocumentos tipoComprobante;
    @Column(name = "ESTADO")
    private String estado;

    public IvaComprobantesTransacciones() {
    }

    /**
     * This constructor is the only place the two transient fields are set. Rows loaded through JPA
     * keep tipoTransaccion and tiposIdentificacion null, because the provider never fills
     * transient fields and the class has no setters.
     */
    public IvaComprobantesTransacciones(String codigoComprobanteTransaccion,
            IvaSecuencialesTransacciones ivaSecuencialesTransacciones, DetalleCatalogo tipoTransaccion,
            TiposIdentificacion tiposIdentificacion, TiposDocumentos tipoComprobante, String estado) {
        this.codigoComprobanteTransaccion = codigoComprobanteTransaccion;
        this.ivaSecuencialesTransacciones = ivaSecuencialesTransacciones;
        this.tipoTransaccion = tipoTransaccion;
        this.tiposIdentificacion = tiposIdentificacion;
        this.tipoComprobante = tipoComprobante;
        this.estado = estado;
    }

    public String getCodigoComprobanteTransaccion() {
        return codigoComprobanteTransaccion;
    }

    public IvaSecuencialesTransacciones getIvaSecuencialesTransacciones() {
        return ivaSecuencialesTransacciones;
    }

    public DetalleCatalogo getTipoTransaccion() {
        return tipoTransaccion;
    }

    public TiposIdentificacion getTiposIdentificacion() {
        return tiposIdentificacion;
    }

    public TiposDocumentos getTipoComprobante() {
        return tipoComprobante;
    }

    public String getEstado() {
        return estado;
    }
}
