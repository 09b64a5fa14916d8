/*
 * Maps rows of ADM.ADM_CONCEPTOS_FORMULARIOS, each identified by the embedded pair of concept code
 * and form code in AdmConceptosFormulariosPK. The form code also serves as the foreign key to
 * AdmFormularios. That relationship is read-only, so the stored value always comes from the key
 * object. Each concept owns a lazily loaded collection of AdmFormulariosCamposConcep rows, and
 * every persistence operation cascades to them. Named queries filter on either key part or on a
 * single basic column, and equals and hashCode delegate to the key.
 */
package ec.gob.sri.anexo.ats.modelo.adm;

import java.io.Serializable;
import java.util.Collection;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@Table(name = "ADM_CONCEPTOS_FORMULARIOS", catalog = "", schema = "ADM")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "AdmConceptosFormularios.findAll", query = "SELECT a FROM AdmConceptosFormularios a"),
    @NamedQuery(name = "AdmConceptosFormularios.findByCodigoConceptoFormulario", query = "SELECT a FROM AdmConceptosFormularios a WHERE a.admConceptosFormulariosPK.codigoConceptoFormulario = :codigoConceptoFormulario"),
    @NamedQuery(name = "AdmConceptosFormularios.findByCodigoFormulario", query = "SELECT a FROM AdmConceptosFormularios a WHERE a.admConceptosFormulariosPK.codigoFormulario = :codigoFormulario"),
    @NamedQuery(name = "AdmConceptosFormularios.findByDescripcionConcepto", query = "SELECT a FROM AdmConceptosFormularios a WHERE a.descripcionConcepto = :descripcionConcepto"),
    @NamedQuery(name = "AdmConceptosFormularios.findByAbreviacionConcepto", query = "SELECT a FROM AdmConceptosFormularios a WHERE a.abreviacionConcepto = :abreviacionConcepto"),
    @NamedQuery(name = "AdmConceptosFormularios.findByTipoCampo", query = "SELECT a FROM AdmConceptosFormularios a WHERE a.tipoCampo = :tipoCampo"),
    @NamedQuery(name = "AdmConceptosFormularios.findByCodigoConceptoFormularioP", query = "SELECT a FROM AdmConceptosFormularios a WHERE a.codigoConceptoFormularioP = :codigoConceptoFormularioP"),
    @NamedQuery(name = "AdmConceptosFormularios.findByOperacion", query = "SELECT a FROM AdmConceptosFormularios a WHERE a.operacion = :operacion"),
    @NamedQuery(name = "AdmConceptosFormularios.findByJerarquia", query = "SELECT a FROM AdmConceptosFormularios a WHERE a.jerarquia = :jerarquia")})
public class AdmConceptosFormularios implements Serializable {

    private static final long serialVersionUID = 1L;
    // Both key parts are stored as columns of the row. Its CODIGO_FORMULARIO part is also the
    // column that the admFormularios join reads.
    @EmbeddedId
    protected AdmConceptosFormulariosPK admConceptosFormulariosPK;
    @Basic(optional = false)
    @Column(name = "DESCRIPCION_CONCEPTO", nullable = false, length = 130)
    private String descripcionConcepto;
    @Column(name = "ABREVIACION_CONCEPTO", length = 32)
    private String abreviacionConcepto;
    @Basic(optional = false)
    @Column(name = "TIPO_CAMPO", nullable = false, length = 1)
    private String tipoCampo;
    // Boxed so that a missing value stays null instead of becoming 0.
    @Column(name = "CODIGO_CONCEPTO_FORMULARIO_P")
    private Integer codigoConceptoFormularioP;
    @Column(length = 10)
    private String operacion;
    @Column(length = 30)
    private String jerarquia;
    // This is the inverse side: AdmFormulariosCamposConcep.admConceptosFormularios owns the link,
    // so adding to this collection alone writes no foreign key. CascadeType.ALL applies persist,
    // merge, remove and refresh on a concept to every element, so removing a concept also removes
    // its field rows. Lazy fetch defers loading until first access.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "admConceptosFormularios", fetch = FetchType.LAZY)
    private Collection<AdmFormulariosCamposConcep> admFormulariosCamposConcepCollection;
    // Read-only join: insertable and updatable are false, so setting this field never changes
    // CODIGO_FORMULARIO. That column is written from admConceptosFormulariosPK.codigoFormulario,
    // and the two should name the same form; optional = false declares the form required.
    @JoinColumn(name = "CODIGO_FORMULARIO", referencedColumnName = "CODIGO", nullable = false, insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private AdmFormularios admFormularios;

    public AdmConceptosFormularios() {
    }

    public AdmConceptosFormularios(AdmConceptosFormulariosPK admConceptosFormulariosPK) {
        this.admConceptosFormulariosPK = admConceptosFormulariosPK;
    }

    public AdmConceptosFormularios(AdmConceptosFormulariosPK admConceptosFormulariosPK, String descripcionConcepto, String tipoCampo) {
        this.admConceptosFormulariosPK = admConceptosFormulariosPK;
        this.descripcionConcepto = descripcionConcepto;
        this.tipoCampo = tipoCampo;
    }

    // Builds the key from its two parts. For example, (3, "01") gives concept 3 of form "01". The
    // non-null description and field type are left null and must be set before persist.
    public AdmConceptosFormularios(int codigoConceptoFormulario, String codigoFormulario) {
        this.admConceptosFormulariosPK = new AdmConceptosFormulariosPK(codigoConceptoFormulario, codigoFormulario);
    }

    public AdmConceptosFormulariosPK getAdmConceptosFormulariosPK() {
        return admConceptosFormulariosPK;
    }

    // Replacing the key changes what equals and hashCode return, so an instance already held in a
    // hash-based set or map will no longer be found in its old bucket.
    public void setAdmConceptosFormulariosPK(AdmConceptosFormulariosPK admConceptosFormulariosPK) {
        this.admConceptosFormulariosPK = admConceptosFormulariosPK;
    }

    public String getDescripcionConcepto() {
        return descripcionConcepto;
    }

    public void setDescripcionConcepto(String descripcionConcepto) {
        this.descripcionConcepto = descripcionConcepto;
    }

    public String getAbreviacionConcepto() {
        return abreviacionConcepto;
    }

    public void setAbreviacionConcepto(String abreviacionConcepto) {
        this.abreviacionConcepto = abreviacionConcepto;
    }

    public String getTipoCampo() {
        return tipoCampo;
    }

    public void setTipoCampo(String tipoCampo) {
        this.tipoCampo = tipoCampo;
    }

    public Integer getCodigoConceptoFormularioP() {
        return codigoConceptoFormularioP;
    }

    public void setCodigoConceptoFormularioP(Integer codigoConceptoFormularioP) {
        this.codigoConceptoFormularioP = codigoConceptoFormularioP;
    }

    public String getOperacion() {
        return operacion;
    }

    public void setOperacion(String operacion) {
        this.operacion = operacion;
    }

    public String getJerarquia() {
        return jerarquia;
    }

    public void setJerarquia(String jerarquia) {
        this.jerarquia = jerarquia;
    }

    // Kept out of JAXB output, so marshalling a concept does not descend into its field rows.
    @XmlTransient
    public Collection<AdmFormulariosCamposConcep> getAdmFormulariosCamposConcepCollection() {
        return admFormulariosCamposConcepCollection;
    }

    public void setAdmFormulariosCamposConcepCollection(Collection<AdmFormulariosCamposConcep> admFormulariosCamposConcepCollection) {
        this.admFormulariosCamposConcepCollection = admFormulariosCamposConcepCollection;
    }

    public AdmFormularios getAdmFormularios() {
        return admFormularios;
    }

    // Only updates the in-memory reference; because the join is read-only, the stored form code
    // still follows the key.
    public void setAdmFormularios(AdmFormularios admFormularios) {
        this.admFormularios = admFormularios;
    }

    // Delegates to the key's hash, or gives 0 when the key is null.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (admConceptosFormulariosPK != null ? admConceptosFormulariosPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof AdmConceptosFormularios)) {
            return false;
        }
        AdmConceptosFormularios other = (AdmConceptosFormularios) object;
        // Compares only the keys through AdmConceptosFormulariosPK.equals; description, field type
        // and relations are ignored.
        if ((this.admConceptosFormulariosPK == null && other.admConceptosFormulariosPK != null) || (this.admConceptosFormulariosPK != null && !this.admConceptosFormulariosPK.equals(other.admConceptosFormulariosPK))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.entity.AdmConceptosFormularios[ admConceptosFormulariosPK=" + admConceptosFormulariosPK + " ]";
    }
    
}
