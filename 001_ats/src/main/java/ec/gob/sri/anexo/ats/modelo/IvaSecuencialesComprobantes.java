/*
 * JPA entity pairing a receipt type with a tax credit, each loaded through a many-to-one join,
 * plus a text estado flag. Keys are strings, and buscarPkSiguiente derives the next one
 * numerically. Keys "8" and "12" give 13, and an empty table gives NULL.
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

/**
 * Combinacion permitida de tipo de comprobante y credito tributario, de
 * IVA_SECUENCIALES_COMPROBANTES.
 */
@Entity
@Table(name = "IVA_SECUENCIALES_COMPROBANTES")
@NamedNativeQuery(name = "IvaSecuencialesComprobantes.buscarPkSiguiente", query = "SELECT MAX(CAST(CODIGO_SECUENC_COMPRO AS INTEGER)) + 1 FROM IVA_SECUENCIALES_COMPROBANTES")
public class IvaSecuencialesComprobantes implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Column(name = "CODIGO_SECUENC_COMPRO", nullable = false)
    private String codigoSecuencCompro;
    /**
     * Both joins point at the key columns of IvaTiposComprobantes and IvaCreditosTributario, so
     * each row references at most one of each.
     */
    @ManyToOne
    @JoinColumn(name = "CODIGO_TIPO_COMPROBANTE", referencedColumnName = "CODIGO_TIPO_COMPROBANTE")
    private IvaTiposComprobantes ivaTiposComprobantes;
    @ManyToOne
    @JoinColumn(name = "CODIGO_CREDITO_TRIBUTARIO", referencedColumnName = "CODIGO_CREDITO_TRIBUTARIO")
    private IvaCreditosTributario ivaCreditosTributario;
    @Column(name = "ESTADO")
    private String estado;

    public IvaSecuencialesComprobantes() {
    }

    /**
     * Sets every field, including the key. Code creating a new row must supply that key itself,
     * for example the number from buscarPkSiguiente turned into text.
     */
    public IvaSecuencialesComprobantes(String codigoSecuencCompro, IvaTiposComprobantes ivaTiposComprobantes,
            IvaCreditosTributario ivaCreditosTributario, String estado) {
        this.codigoSecuencCompro = codigoSecuencCompro;
        this.ivaTiposComprobantes = ivaTiposComprobantes;
        this.ivaCreditosTributario = ivaCreditosTributario;
        this.estado = estado;
    }

    public String getCodigoSecuencCompro() {
        return codigoSecuencCompro;
    }

    public IvaTiposComprobantes getIvaTiposComprobantes() {
        return ivaTiposComprobantes;
    }

    public IvaCreditosTributario getIvaCreditosTributario() {
        return ivaCreditosTributario;
    }

    public String getEstado() {
        return estado;
    }
}
