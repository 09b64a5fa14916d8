/*
 * JPA entity combining a transaction type with an identification type, each loaded through a
 * many-to-one relation. findByCodigo fetches one row by its text key. buscarPkSiguiente returns
 * the largest key read as an integer plus one, or NULL on an empty table.
 */
package ec.gob.sri.anexo.ats.modelo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedNativeQuery;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * Combinacion de tipo de transaccion y tipo de identificacion, de
 * IVA_SECUENCIALES_TRANSACCIONES.
 */
@Entity
@Table(name = "IVA_SECUENCIALES_TRANSACCIONES")
@NamedQuery(name = "IvaSecuencialesTransacciones.findByCodigo", query = "SELECT i FROM IvaSecuencialesTransacciones i WHERE i.codigoSecuencTrans = :codigo")
@NamedNativeQuery(name = "IvaSecuencialesTransacciones.buscarPkSiguiente", query = "SELECT MAX(CAST(CODIGO_SECUENC_TRANS AS INTEGER)) + 1 FROM IVA_SECUENCIALES_TRANSACCIONES")
public class IvaSecuencialesTransacciones implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * findByCodigo matches this text key exactly, so "07" and "7" are different rows even though
     * the native query reads both as 7.
     */
    @Id
    @Column(name = "CODIGO_SECUENC_TRANS", nullable = false)
    private String codigoSecuencTrans;
    @ManyToOne
    @JoinColumn(name = "CODIGO_TIPO_TRANSACCION", referencedColumnName = "CODIGO_TIPO_TRANSACCION")
    private IvaTiposTransacciones ivaTiposTransacciones;
    @ManyToOne
    @JoinColumn(name = "CODIGO_IDENTIFICACION", referencedColumnName = "CODIGO_IDENTIFICACION")
    private TiposIdentificacion tiposIdentificacion;

    public IvaSecuencialesTransacciones() {
    }

    /**
     * The class has no setters, so this constructor is the only way code builds a row with a
     * chosen key and chosen relations.
     */
    public IvaSecuencialesTransacciones(String codigoSecuencTrans, IvaTiposTransacciones ivaTiposTransacciones,
            TiposIdentificacion tiposIdentificacion) {
        this.codigoSecuencTrans = codigoSecuencTrans;
        this.ivaTiposTransacciones = ivaTiposTransacciones;
        this.tiposIdentificacion = tiposIdentificacion;
    }

    public String getCodigoSecuencTrans() {
        return codigoSecuencTrans;
    }

    public IvaTiposTransacciones getIvaTiposTransacciones() {
        return ivaTiposTransacciones;
    }

    public TiposIdentificacion getTiposIdentificacion() {
        return tiposIdentificacion;
    }
}
