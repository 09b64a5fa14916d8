/*
 * Maps rows of ADM.ADM_CONCEP_FORMULARIOS_ANEXOS to a JPA entity that JAXB can also marshal as an
 * XML root element. Each row has a single Long key and points, through a required four-column
 * foreign key, to one AdmFormulariosCamposConcep, which holds the inverse collection of these
 * rows. The named queries find rows by the key or by one basic column at a time. equals and
 * hashCode look only at the key, so two instances with the same key are equal whatever their other
 * fields hold.
 */
package ec.gob.sri.anexo.ats.modelo.adm;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "ADM_CONCEP_FORMULARIOS_ANEXOS", catalog = "", schema = "ADM")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "AdmConcepFormulariosAnexos.findAll", query = "SELECT a FROM AdmConcepFormulariosAnexos a"),
    @NamedQuery(name = "AdmConcepFormulariosAnexos.findByCodigoConcepFormulAnex", query = "SELECT a FROM AdmConcepFormulariosAnexos a WHERE a.codigoConcepFormulAnex = :codigoConcepFormulAnex"),
    @NamedQuery(name = "AdmConcepFormulariosAnexos.findByNumeroCampoAnexo", query = "SELECT a FROM AdmConcepFormulariosAnexos a WHERE a.numeroCampoAnexo = :numeroCampoAnexo"),
    @NamedQuery(name = "AdmConcepFormulariosAnexos.findByMarcaPorcentajeLibre", query = "SELECT a FROM AdmConcepFormulariosAnexos a WHERE a.marcaPorcentajeLibre = :marcaPorcentajeLibre"),
    @NamedQuery(name = "AdmConcepFormulariosAnexos.findByNombreCampo", query = "SELECT a FROM AdmConcepFormulariosAnexos a WHERE a.nombreCampo = :nombreCampo")})
public class AdmConcepFormulariosAnexos implements Serializable {

    private static final long serialVersionUID = 1L;
    // No generation strategy is declared, so the caller must assign this key before persist.
    @Id
    @Basic(optional = false)
    @Column(name = "CODIGO_CONCEP_FORMUL_ANEX", nullable = false)
    private Long codigoConcepFormulAnex;
    @Basic(optional = false)
    @Column(name = "NUMERO_CAMPO_ANEXO", nullable = false, length = 10)
    private String numeroCampoAnexo;
    @Basic(optional = false)
    @Column(name = "MARCA_PORCENTAJE_LIBRE", nullable = false, length = 1)
    private String marcaPorcentajeLibre;
    @Column(name = "NOMBRE_CAMPO", length = 130)
    private String nombreCampo;
    // This is the owning side of the link. Unlike the other joins in this package, these four
    // columns are insertable and updatable, so NUMERO_CAMPO, CODIGO_FORMULARIO,
    // CODIGO_CONCEPTO_FORMULARIO and CODIGO_FORMULARIO_GENERICO are written from the referenced
    // entity's composite key. Because optional = false, a parent must be set before the row is
    // persisted.
    @JoinColumns({
        @JoinColumn(name = "NUMERO_CAMPO", referencedColumnName = "NUMERO_CAMPO", nullable = false),
        @JoinColumn(name = "CODIGO_FORMULARIO", referencedColumnName = "CODIGO_FORMULARIO", nullable = false),
        @JoinColumn(name = "CODIGO_CONCEPTO_FORMULARIO", referencedColumnName = "CODIGO_CONCEPTO_FORMULARIO", nullable = false),
        @JoinColumn(name = "CODIGO_FORMULARIO_GENERICO", referencedColumnName = "CODIGO_FORMULARIO_GENERICO", nullable = false)})
    @ManyToOne(optional = false)
    private AdmFormulariosCamposConcep admFormulariosCamposConcep;

    public AdmConcepFormulariosAnexos() {
    }

    // Sets only the key. The two non-null basic columns and the required parent stay null and must
    // be filled before persist.
    public AdmConcepFormulariosAnexos(Long codigoConcepFormulAnex) {
        this.codigoConcepFormulAnex = codigoConcepFormulAnex;
    }

    // Covers every non-null basic column, but the required parent relationship still has to be set
    // separately.
    public AdmConcepFormulariosAnexos(Long codigoConcepFormulAnex, String numeroCampoAnexo, String marcaPorcentajeLibre) {
        this.codigoConcepFormulAnex = codigoConcepFormulAnex;
        this.numeroCampoAnexo = numeroCampoAnexo;
        this.marcaPorcentajeLibre = marcaPorcentajeLibre;
    }

    public Long getCodigoConcepFormulAnex() {
        return codigoConcepFormulAnex;
    }

    public void setCodigoConcepFormulAnex(Long codigoConcepFormulAnex) {
        this.codigoConcepFormulAnex = codigoConcepFormulAnex;
    }

    public String getNumeroCampoAnexo() {
        return numeroCampoAnexo;
    }

    public void setNumeroCampoAnexo(String numeroCampoAnexo) {
        this.numeroCampoAnexo = numeroCampoAnexo;
    }

    public String getMarcaPorcentajeLibre() {
        return marcaPorcentajeLibre;
    }

    public void setMarcaPorcentajeLibre(String marcaPorcentajeLibre) {
        this.marcaPorcentajeLibre = marcaPorcentajeLibre;
    }

    public String getNombreCampo() {
        return nombreCampo;
    }

    public void setNombreCampo(String nombreCampo) {
        this.nombreCampo = nombreCampo;
    }

    public AdmFormulariosCamposConcep getAdmFormulariosCamposConcep() {
        return admFormulariosCamposConcep;
    }

    // On a managed instance, changing this rewrites the four foreign-key columns at flush. The
    // parent's inverse collection is not touched here, so code that reads that collection in the
    // same context must add the row to it as well.
    public void setAdmFormulariosCamposConcep(AdmFormulariosCamposConcep admFormulariosCamposConcep) {
        this.admFormulariosCamposConcep = admFormulariosCamposConcep;
    }

    // Hashes the key alone and gives 0 when the key is null, which keeps it consistent with
    // equals.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (codigoConcepFormulAnex != null ? codigoConcepFormulAnex.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof AdmConcepFormulariosAnexos)) {
            return false;
        }
        AdmConcepFormulariosAnexos other = (AdmConcepFormulariosAnexos) object;
        // Returns false when exactly one key is null, or when both are set and differ; a null key
        // on both sides falls through to true.
        if ((this.codigoConcepFormulAnex == null && other.codigoConcepFormulAnex != null) || (this.codigoConcepFormulAnex != null && !this.codigoConcepFormulAnex.equals(other.codigoConcepFormulAnex))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.entity.AdmConcepFormulariosAnexos[ codigoConcepFormulAnex=" + codigoConcepFormulAnex + " ]";
    }
    
}
