/*
 * JPA entity for a document type, with an Integer key, a description and a one-character activo
 * flag, exposing getters only. findByCodigo should be bound with an Integer.
 * IvaComprobantesTransacciones joins to this row through its CODIGO column.
 */
package ec.gob.sri.anexo.ats.modelo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * Tipo de documento (comprobante) de ADM_TIPOS_DOCUMENTOS.
 */
@Entity
@Table(name = "ADM_TIPOS_DOCUMENTOS")
@NamedQuery(name = "TiposDocumentos.findByCodigo", query = "SELECT t FROM TiposDocumentos t WHERE t.codigo = :codigo")
public class TiposDocumentos implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Column(name = "CODIGO", nullable = false)
    private Integer codigo;
    @Column(name = "DESCRIPCION")
    private String descripcion;
    @Column(name = "ACTIVO", length = 1)
    private String activo;

    public TiposDocumentos() {
    }

    public Integer getCodigo() {
        return codigo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getActivo() {
        return activo;
    }
}
