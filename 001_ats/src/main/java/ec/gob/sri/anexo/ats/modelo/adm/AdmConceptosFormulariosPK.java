/*
 * Composite key embedded in AdmConceptosFormularios, combining the integer concept code with the
 * two-character form code. Its equals and hashCode compare both parts, and entity identity and
 * lookups by key depend on them.
 */
package ec.gob.sri.anexo.ats.modelo.adm;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class AdmConceptosFormulariosPK implements Serializable {

    private static final long serialVersionUID = 7961745019285009226L;
    @Basic(optional = false)
    @Column(name = "CODIGO_CONCEPTO_FORMULARIO", nullable = false)
    private int codigoConceptoFormulario;
    @Basic(optional = false)
    @Column(name = "CODIGO_FORMULARIO", nullable = false, length = 2)
    private String codigoFormulario;

    public AdmConceptosFormulariosPK() {
    }

    public AdmConceptosFormulariosPK(int codigoConceptoFormulario, String codigoFormulario) {
        this.codigoConceptoFormulario = codigoConceptoFormulario;
        this.codigoFormulario = codigoFormulario;
    }

    public int getCodigoConceptoFormulario() {
        return codigoConceptoFormulario;
    }

    public void setCodigoConceptoFormulario(int codigoConceptoFormulario) {
        this.codigoConceptoFormulario = codigoConceptoFormulario;
    }

    public String getCodigoFormulario() {
        return codigoFormulario;
    }

    public void setCodigoFormulario(String codigoFormulario) {
        this.codigoFormulario = codigoFormulario;
    }

    /**
     * Adds the concept code to the form code's String hash. For example, with (5, "01"),
     * "01".hashCode() is 48*31+49 = 1537, so the result is 1542; int overflow wraps around.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += codigoConceptoFormulario;
        hash += (codigoFormulario != null ? codigoFormulario.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof AdmConceptosFormulariosPK)) {
            return false;
        }
        AdmConceptosFormulariosPK other = (AdmConceptosFormulariosPK) object;
        // The primitive part is compared with ==. The form code is then compared null-safely with
        // String.equals, so case and spacing matter.
        if (this.codigoConceptoFormulario != other.codigoConceptoFormulario) {
            return false;
        }
        if ((this.codigoFormulario == null && other.codigoFormulario != null) || (this.codigoFormulario != null && !this.codigoFormulario.equals(other.codigoFormulario))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.entity.AdmConceptosFormulariosPK[ codigoConceptoFormulario=" + codigoConceptoFormulario + ", codigoFormulario=" + codigoFormulario + " ]";
    }
    
}
