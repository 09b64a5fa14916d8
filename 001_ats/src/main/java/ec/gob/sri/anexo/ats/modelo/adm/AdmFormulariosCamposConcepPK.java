/*
 * Holds the four-column composite key (concept code, field number, form code, generic form code)
 * as an embeddable value, so that JPA can identify a row by all four columns together. Instances
 * are mutable beans. JPA builds them through the no-argument constructor and then fills the
 * fields, while the four-argument constructor sets every part at once. Equality and hashing cover
 * all four parts, which lets keys work in hash-based collections and in the persistence context's
 * identity lookups.
 */
package ec.gob.sri.anexo.ats.modelo.adm;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Being embeddable, the class has no table of its own, and its four columns are mapped into the
 * table of whichever entity embeds it.
 */
@Embeddable
public class AdmFormulariosCamposConcepPK implements Serializable {

    /**
     * The two numeric parts are primitives, so an unset key holds 0 for each rather than null, and
     * only the two string parts can be null.
     */
    @Basic(optional = false)
    @Column(name = "CODIGO_CONCEPTO_FORMULARIO", nullable = false)
    private int codigoConceptoFormulario;
    @Basic(optional = false)
    @Column(name = "NUMERO_CAMPO", nullable = false)
    private long numeroCampo;
    /**
     * Column lengths cap the form code at 2 characters and the generic form code at 8, and this
     * class does not check either length.
     */
    @Basic(optional = false)
    @Column(name = "CODIGO_FORMULARIO", nullable = false, length = 2)
    private String codigoFormulario;
    @Basic(optional = false)
    @Column(name = "CODIGO_FORMULARIO_GENERICO", nullable = false, length = 8)
    private String codigoFormularioGenerico;

    public AdmFormulariosCamposConcepPK() {
    }

    public AdmFormulariosCamposConcepPK(int codigoConceptoFormulario, long numeroCampo, String codigoFormulario, String codigoFormularioGenerico) {
        this.codigoConceptoFormulario = codigoConceptoFormulario;
        this.numeroCampo = numeroCampo;
        this.codigoFormulario = codigoFormulario;
        this.codigoFormularioGenerico = codigoFormularioGenerico;
    }

    public int getCodigoConceptoFormulario() {
        return codigoConceptoFormulario;
    }

    public void setCodigoConceptoFormulario(int codigoConceptoFormulario) {
        this.codigoConceptoFormulario = codigoConceptoFormulario;
    }

    public long getNumeroCampo() {
        return numeroCampo;
    }

    public void setNumeroCampo(long numeroCampo) {
        this.numeroCampo = numeroCampo;
    }

    public String getCodigoFormulario() {
        return codigoFormulario;
    }

    public void setCodigoFormulario(String codigoFormulario) {
        this.codigoFormulario = codigoFormulario;
    }

    public String getCodigoFormularioGenerico() {
        return codigoFormularioGenerico;
    }

    public void setCodigoFormularioGenerico(String codigoFormularioGenerico) {
        this.codigoFormularioGenerico = codigoFormularioGenerico;
    }

    @Override
    public int hashCode() {
        // Sums the parts' hashes so that keys equal under equals give equal hashes, and int
        // addition wraps silently on overflow, which does no harm to a hash.
        int hash = 0;
        hash += codigoConceptoFormulario;
        // The cast keeps only the low 32 bits of the long, so a field number of 4294967301 (2^32 +
        // 5) adds the same 5 as a field number of 5.
        hash += (int) numeroCampo;
        hash += (codigoFormulario != null ? codigoFormulario.hashCode() : 0);
        hash += (codigoFormularioGenerico != null ? codigoFormularioGenerico.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // A null argument fails instanceof and yields false.
        if (!(object instanceof AdmFormulariosCamposConcepPK)) {
            return false;
        }
        AdmFormulariosCamposConcepPK other = (AdmFormulariosCamposConcepPK) object;
        
        if(this.codigoConceptoFormulario != other.codigoConceptoFormulario)
            return false;
        
        if(this.numeroCampo != other.numeroCampo)
            return false;
        
        
          // String parts compare null-safely, so two nulls count as equal, while a null against a
          // value, or two different values, end the check with false.
          if ((this.codigoFormulario == null && other.codigoFormulario != null) || (this.codigoFormulario != null && !this.codigoFormulario.equals(other.codigoFormulario))) {
            return false;
        }
        
        if ((this.codigoFormularioGenerico == null && other.codigoFormularioGenerico != null) || (this.codigoFormularioGenerico != null && !this.codigoFormularioGenerico.equals(other.codigoFormularioGenerico))) {
            return false;
        }
        
        return true;
               

    }

    @Override
    public String toString() {
        return "com.entity.AdmFormulariosCamposConcepPK[ codigoConceptoFormulario=" + codigoConceptoFormulario + ", numeroCampo=" + numeroCampo + ", codigoFormulario=" + codigoFormulario + ", codigoFormularioGenerico=" + codigoFormularioGenerico + " ]";
    }

}
