/*
 * JPA entity for an identification type, holding a text key and a description. findByCodigo
 * matches the key exactly. IvaSecuencialesTransacciones joins to it through CODIGO_IDENTIFICACION
 * and loads the row into its tiposIdentificacion field.
 */
package ec.gob.sri.anexo.ats.modelo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * Tipo de identificacion del sujeto, de ADM_TIPOS_IDENTIFICACION.
 */
@Entity
@Table(name = "ADM_TIPOS_IDENTIFICACION")
@NamedQuery(name = "TiposIdentificacion.findByCodigo", query = "SELECT t FROM TiposIdentificacion t WHERE t.codigoIdentificacion = :codigo")
public class TiposIdentificacion implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Column(name = "CODIGO_IDENTIFICACION", nullable = false)
    private String codigoIdentificacion;
    @Column(name = "DESCRIPCION")
    private String descripcion;

    public TiposIdentificacion() {
    }

    public String getCodigoIdentificacion() {
        return codigoIdentificacion;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
