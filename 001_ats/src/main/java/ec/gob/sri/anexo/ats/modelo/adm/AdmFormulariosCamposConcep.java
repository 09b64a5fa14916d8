/*
 * Maps rows of ADM.ADM_FORMULARIOS_CAMPOS_CONCEP, which tie a form concept to a field number
 * within a form version, keyed by the four-part AdmFormulariosCamposConcepPK. Its two many-to-one
 * links, to AdmConceptosFormularios and to AdmVersionFormularios, are read-only views over columns
 * of that key, so the key alone decides what is stored. Two lazily loaded, fully cascaded child
 * collections hang off it, percentage rows and annex-concept rows, and each is owned from the
 * child side. Named queries select by single key parts, by form code and generic form code
 * together, or by the CODIGO_FORMULARIO_UNICO column.
 */
package ec.gob.sri.anexo.ats.modelo.adm;

import java.io.Serializable;
import java.util.Collection;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@Table(name = "ADM_FORMULARIOS_CAMPOS_CONCEP", catalog = "", schema = "ADM")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "AdmFormulariosCamposConcep.findAll", query = "SELECT a FROM AdmFormulariosCamposConcep a"),
    @NamedQuery(name = "AdmFormulariosCamposConcep.findByCodigoConceptoFormulario", query = "SELECT a FROM AdmFormulariosCamposConcep a WHERE a.admFormulariosCamposConcepPK.codigoConceptoFormulario = :codigoConceptoFormulario"),
    @NamedQuery(name = "AdmFormulariosCamposConcep.findByNumeroCampo", query = "SELECT a FROM AdmFormulariosCamposConcep a WHERE a.admFormulariosCamposConcepPK.numeroCampo = :numeroCampo"),
    @NamedQuery(name = "AdmFormulariosCamposConcep.findByCodigoFormulario", query = "SELECT a FROM AdmFormulariosCamposConcep a WHERE a.admFormulariosCamposConcepPK.codigoFormulario = :codigoFormulario"),
    @NamedQuery(name = "AdmFormulariosCamposConcep.findByCodigoFormularioGenerico", query = "SELECT a FROM AdmFormulariosCamposConcep a WHERE a.admFormulariosCamposConcepPK.codigoFormularioGenerico = :codigoFormularioGenerico"),
    @NamedQuery(name = "AdmFormulariosCamposConcep.findByCodigoFormularioUnico", query = "SELECT a FROM AdmFormulariosCamposConcep a WHERE a.codigoFormularioUnico = :codigoFormularioUnico"),
    @NamedQuery(name = "AdmFormulariosCamposConcep.findByCodigoFormularioYgenerico", query = "SELECT a FROM AdmFormulariosCamposConcep a WHERE a.admFormulariosCamposConcepPK.codigoFormulario = :codigoFormulario AND a.admFormulariosCamposConcepPK.codigoFormularioGenerico = :codigoFormularioGenerico")})
public class AdmFormulariosCamposConcep implements Serializable {

    private static final long serialVersionUID = 1L;
    @EmbeddedId
    protected AdmFormulariosCamposConcepPK admFormulariosCamposConcepPK;
    @Column(name = "CODIGO_FORMULARIO_UNICO", length = 8)
    private String codigoFormularioUnico;
    // Inverse of AdmPorcentFormulCampConcep.admFormulariosCamposConcep. Entity operations on this
    // row cascade to every element, and the collection loads on first access.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "admFormulariosCamposConcep", fetch = FetchType.LAZY)
    private Collection<AdmPorcentFormulCampConcep> admPorcentFormulCampConcepCollection;
    // Read-only join on CODIGO_CONCEPTO_FORMULARIO and CODIGO_FORMULARIO, which are also key
    // columns. Their values come from admFormulariosCamposConcepPK, so setting this field alone
    // changes nothing in the table.
    @JoinColumns({
        @JoinColumn(name = "CODIGO_CONCEPTO_FORMULARIO", referencedColumnName = "CODIGO_CONCEPTO_FORMULARIO", nullable = false, insertable = false, updatable = false),
        @JoinColumn(name = "CODIGO_FORMULARIO", referencedColumnName = "CODIGO_FORMULARIO", nullable = false, insertable = false, updatable = false)})
    @ManyToOne(optional = false)
    private AdmConceptosFormularios admConceptosFormularios;
    // Inverse of AdmConcepFormulariosAnexos.admFormulariosCamposConcep, whose four writable join
    // columns carry this row's key. Because of CascadeType.ALL, removing this row through the
    // entity manager also removes those annex rows.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "admFormulariosCamposConcep", fetch = FetchType.LAZY)
    private Collection<AdmConcepFormulariosAnexos> admConcepFormulariosAnexosCollection;
    // Also read-only. CODIGO_FORMULARIO_GENERICO is matched against the version table's
    // CODIGO_VERSION_FORMULARIO, and CODIGO_FORMULARIO is shared with the concept join, so both
    // parents must agree on the same form code.
    @JoinColumns({
        @JoinColumn(name = "CODIGO_FORMULARIO_GENERICO", referencedColumnName = "CODIGO_VERSION_FORMULARIO", nullable = false, insertable = false, updatable = false),
        @JoinColumn(name = "CODIGO_FORMULARIO", referencedColumnName = "CODIGO_FORMULARIO", nullable = false, insertable = false, updatable = false)})
    @ManyToOne(optional = false)
    private AdmVersionFormularios admVersionFormularios;

    public AdmVersionFormularios getAdmVersionFormularios() {
        return admVersionFormularios;
    }

    public void setAdmVersionFormularios(AdmVersionFormularios admVersionFormularios) {
        this.admVersionFormularios = admVersionFormularios;
    }

    public AdmFormulariosCamposConcep() {
    }

    public AdmFormulariosCamposConcep(AdmFormulariosCamposConcepPK admFormulariosCamposConcepPK) {
        this.admFormulariosCamposConcepPK = admFormulariosCamposConcepPK;
    }

    // Builds the key from its four parts in the order concept code, field number, form code,
    // generic form code. For example, (3, 10L, "01", "A") makes field 10 of concept 3 in form "01"
    // with generic code "A".
    public AdmFormulariosCamposConcep(int codigoConceptoFormulario, long numeroCampo, String codigoFormulario, String codigoFormularioGenerico) {
        this.admFormulariosCamposConcepPK = new AdmFormulariosCamposConcepPK(codigoConceptoFormulario, numeroCampo, codigoFormulario, codigoFormularioGenerico);
    }

    public AdmFormulariosCamposConcepPK getAdmFormulariosCamposConcepPK() {
        return admFormulariosCamposConcepPK;
    }

    public void setAdmFormulariosCamposConcepPK(AdmFormulariosCamposConcepPK admFormulariosCamposConcepPK) {
        this.admFormulariosCamposConcepPK = admFormulariosCamposConcepPK;
    }

    public String getCodigoFormularioUnico() {
        return codigoFormularioUnico;
    }

    public void setCodigoFormularioUnico(String codigoFormularioUnico) {
        this.codigoFormularioUnico = codigoFormularioUnico;
    }

    // Both child collections are @XmlTransient, so JAXB output of this row leaves out the child
    // rows.
    @XmlTransient
    public Collection<AdmPorcentFormulCampConcep> getAdmPorcentFormulCampConcepCollection() {
        return admPorcentFormulCampConcepCollection;
    }

    public void setAdmPorcentFormulCampConcepCollection(Collection<AdmPorcentFormulCampConcep> admPorcentFormulCampConcepCollection) {
        this.admPorcentFormulCampConcepCollection = admPorcentFormulCampConcepCollection;
    }

    public AdmConceptosFormularios getAdmConceptosFormularios() {
        return admConceptosFormularios;
    }

    public void setAdmConceptosFormularios(AdmConceptosFormularios admConceptosFormularios) {
        this.admConceptosFormularios = admConceptosFormularios;
    }

    @XmlTransient
    public Collection<AdmConcepFormulariosAnexos> getAdmConcepFormulariosAnexosCollection() {
        return admConcepFormulariosAnexosCollection;
    }

    public void setAdmConcepFormulariosAnexosCollection(Collection<AdmConcepFormulariosAnexos> admConcepFormulariosAnexosCollection) {
        this.admConcepFormulariosAnexosCollection = admConcepFormulariosAnexosCollection;
    }

    // Hash of the composite key, or 0 when no key is set; consistent with equals.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (admFormulariosCamposConcepPK != null ? admFormulariosCamposConcepPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof AdmFormulariosCamposConcep)) {
            return false;
        }
        AdmFormulariosCamposConcep other = (AdmFormulariosCamposConcep) object;
        // Identity is the four-part key only, so two rows that differ just in
        // codigoFormularioUnico or in their collections still compare equal.
        if ((this.admFormulariosCamposConcepPK == null && other.admFormulariosCamposConcepPK != null) || (this.admFormulariosCamposConcepPK != null && !this.admFormulariosCamposConcepPK.equals(other.admFormulariosCamposConcepPK))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.entity.AdmFormulariosCamposConcep[ admFormulariosCamposConcepPK=" + admFormulariosCamposConcepPK + " ]";
    }
    
}
