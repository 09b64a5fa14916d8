/*
 * Minimal JPA entity in the ADM schema that holds only the required two-character form code as its
 * key. The catalog is given as an empty string.
 */
package ec.gob.sri.anexo.ats.modelo.adm;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Entity row for ADM.ADM_FORMULARIOS, the form that AdmConceptosFormularios references through
 * CODIGO_FORMULARIO.
 */
@Entity
@Table(name = "ADM_FORMULARIOS", catalog = "", schema = "ADM")
public class AdmFormularios implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "CODIGO", nullable = false, length = 2)
    private String codigo;

    public AdmFormularios() {
    }

    public String getCodigo() {
        return codigo;
    }
}
