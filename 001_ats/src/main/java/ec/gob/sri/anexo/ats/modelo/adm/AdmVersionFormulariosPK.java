/*
 * Holds the two-string composite key of a form version, the version code and the form code, as an
 * embeddable value that AdmVersionFormularios uses as its embedded id. Equality and hashing cover
 * both strings, with null-safe comparisons.
 */
package ec.gob.sri.anexo.ats.modelo.adm;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class AdmVersionFormulariosPK implements Serializable {

    /**
     * The column lengths cap version codes at 16 characters and form codes at 10, and this class
     * does not check either length.
     */
    @Basic(optional = false)
    @Column(name = "CODIGO_VERSION_FORMULARIO", nullable = false, length = 16)
    private String codigoVersionFormulario;
    @Basic(optional = false)
    @Column(name = "CODIGO_FORMULARIO", nullable = false, length = 10)
    private String codigoFormulario;

    public AdmVersionFormulariosPK() {
    }

    public AdmVersionFormulariosPK(String codigoVersionFormulario, String codigoFormulario) {
        this.codigoVersionFormulario = codigoVersionFormulario;
        this.codigoFormulario = codigoFormulario;
    }

    public String getCodigoVersionFormulario() {
        return codigoVersionFormulario;
    }

    public void setCodigoVersionFormulario(String codigoVersionFormulario) {
        this.codigoVersionFormulario = codigoVersionFormulario;
    }

    public String getCodigoFormulario() {
        return codigoFormulario;
    }

    public void setCodigoFormulario(String codigoFormulario) {
        this.codigoFormulario = codigoFormulario;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Summing the two hashes makes the result independent of which string sits in which field,
        // so the keys ("A","B") and ("B","A") hash alike, though equals still tells them apart.
        hash += (codigoVersionFormulario != null ? codigoVersionFormulario.hashCode() : 0);
        hash += (codigoFormulario != null ? codigoFormulario.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof AdmVersionFormulariosPK)) {
            return false;
        }
        AdmVersionFormulariosPK other = (AdmVersionFormulariosPK) object;
        // Both parts must match, and a null part equals only a null part in the other key.
        if ((this.codigoVersionFormulario == null && other.codigoVersionFormulario != null) || (this.codigoVersionFormulario != null && !this.codigoVersionFormulario.equals(other.codigoVersionFormulario))) {
            return false;
        }
        if ((this.codigoFormulario == null && other.codigoFormulario != null) || (this.codigoFormulario != null && !this.codigoFormulario.equals(other.codigoFormulario))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.entity.AdmVersionFormulariosPK[ codigoVersionFormulario=" + codigoVersionFormulario + ", codigoFormulario=" + codigoFormulario + " ]";
    }
    
}
