/*
 * JPA entity for a receipt type code and its description, exposing getters only. findByCodigo
 * matches the text key exactly, and IvaSecuencialesComprobantes joins to this row on the same key
 * column, so both sides must use identical strings.
 */
package ec.gob.sri.anexo.ats.modelo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * Tipo de comprobante de IVA_TIPOS_COMPROBANTES.
 */
@Entity
@Table(name = "IVA_TIPOS_COMPROBANTES")
@NamedQuery(name = "IvaTiposComprobantes.findByCodigo", query = "SELECT i FROM IvaTiposComprobantes i WHERE i.codigoTipoComprobante = :codigo")
public class IvaTiposComprobantes implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Column(name = "CODIGO_TIPO_COMPROBANTE", nullable = false)
    private String codigoTipoComprobante;
    @Column(name = "DESCRIPCION")
    private String descripcion;

    public IvaTiposComprobantes() {
    }

    public String getCodigoTipoComprobante() {
        return codigoTipoComprobante;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
