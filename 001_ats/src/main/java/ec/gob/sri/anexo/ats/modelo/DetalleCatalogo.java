/*
 * Maps one row of the general catalog table as a JPA entity that exposes getters only, so its
 * fields are filled by the persistence provider when it loads a row. The named query findByCodigo
 * looks a row up by its numeric primary key, so it returns at most one match.
 */
package ec.gob.sri.anexo.ats.modelo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * Valor de un catalogo general, de RIG_DETALLE_CATALOGO (el tipo 18 son los tipos de
 * transaccion).
 */
@Entity
@Table(name = "RIG_DETALLE_CATALOGO")
@NamedQuery(name = "DetalleCatalogo.findByCodigo", query = "SELECT d FROM DetalleCatalogo d WHERE d.codigoDetalleCatalogo = :codigo")
public class DetalleCatalogo implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The key is a Long, so the :codigo parameter of findByCodigo should be bound with a Long
     * value.
     */
    @Id
    @Column(name = "CODIGO_DETALLE_CATALOGO", nullable = false)
    private Long codigoDetalleCatalogo;
    @Column(name = "NOMBRE_DETALLE_CATALOGO")
    private String nombreDetalleCatalogo;
    @Column(name = "VALOR_CATALOGO")
    private String valorCatalogo;
    @Column(name = "CODIGO_CATALOGO_TIPO")
    private Long codigoCatalogoTipo;

    public DetalleCatalogo() {
    }

    public Long getCodigoDetalleCatalogo() {
        return codigoDetalleCatalogo;
    }

    public String getNombreDetalleCatalogo() {
        return nombreDetalleCatalogo;
    }

    public String getValorCatalogo() {
        return valorCatalogo;
    }

    public Long getCodigoCatalogoTipo() {
        return codigoCatalogoTipo;
    }
}
