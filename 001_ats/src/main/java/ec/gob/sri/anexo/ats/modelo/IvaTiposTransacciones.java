/*
 * JPA entity for a transaction type code and its description, exposing getters only. findByCodigo
 * matches the text key exactly, and IvaSecuencialesTransacciones joins to this row through
 * CODIGO_TIPO_TRANSACCION, so both sides must use identical strings.
 */
package ec.gob.sri.anexo.ats.modelo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * Tipo de transaccion de IVA_TIPOS_TRANSACCIONES.
 */
@Entity
@Table(name = "IVA_TIPOS_TRANSACCIONES")
@NamedQuery(name = "IvaTiposTransacciones.findByCodigo", query = "SELECT i FROM IvaTiposTransacciones i WHERE i.codigoTipoTransaccion = :codigo")
public class IvaTiposTransacciones implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Column(name = "CODIGO_TIPO_TRANSACCION", nullable = false)
    private String codigoTipoTransaccion;
    @Column(name = "DESCRIPCION")
    private String descripcion;

    public IvaTiposTransacciones() {
    }

    public String getCodigoTipoTransaccion() {
        return codigoTipoTransaccion;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
