/*
 * Maps one version of a form, keyed by a composite of version code and form code held in an
 * embedded key object. Each row carries a description, a required start timestamp and an optional
 * end timestamp, an XML template stored as a large object, and several short code and text
 * columns. The named queries reach the key parts through the embedded key's path and match every
 * other column by equality. Equals and hashCode delegate entirely to the embedded key, so the key
 * must be set, through a constructor or setAdmVersionFormulariosPK, before instances are compared
 * or placed in hash-based collections.
 */
package ec.gob.sri.anexo.ats.modelo.adm;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "ADM_VERSION_FORMULARIOS", catalog = "", schema = "ADM")
@XmlRootElement
@NamedQueries({
    // Queries on key parts navigate through admVersionFormulariosPK because those columns belong
    // to the embedded key rather than to the entity's own fields. Since the key is composite,
    // filtering on codigoFormulario alone can return several versions of the same form.
    @NamedQuery(name = "AdmVersionFormularios.findAll", query = "SELECT a FROM AdmVersionFormularios a")
    , @NamedQuery(name = "AdmVersionFormularios.findByCodigoVersionFormulario", query = "SELECT a FROM AdmVersionFormularios a WHERE a.admVersionFormulariosPK.codigoVersionFormulario = :codigoVersionFormulario")
    , @NamedQuery(name = "AdmVersionFormularios.findByCodigoFormulario", query = "SELECT a FROM AdmVersionFormularios a WHERE a.admVersionFormulariosPK.codigoFormulario = :codigoFormulario")
    , @NamedQuery(name = "AdmVersionFormularios.findByDescripcionFormulario", query = "SELECT a FROM AdmVersionFormularios a WHERE a.descripcionFormulario = :descripcionFormulario")
    , @NamedQuery(name = "AdmVersionFormularios.findByFechaInicio", query = "SELECT a FROM AdmVersionFormularios a WHERE a.fechaInicio = :fechaInicio")
    , @NamedQuery(name = "AdmVersionFormularios.findByFechaFin", query = "SELECT a FROM AdmVersionFormularios a WHERE a.fechaFin = :fechaFin")
    , @NamedQuery(name = "AdmVersionFormularios.findByVersionTctr", query = "SELECT a FROM AdmVersionFormularios a WHERE a.versionTctr = :versionTctr")
    , @NamedQuery(name = "AdmVersionFormularios.findByColorFormulario", query = "SELECT a FROM AdmVersionFormularios a WHERE a.colorFormulario = :colorFormulario")
    , @NamedQuery(name = "AdmVersionFormularios.findByResolucion", query = "SELECT a FROM AdmVersionFormularios a WHERE a.resolucion = :resolucion")
    , @NamedQuery(name = "AdmVersionFormularios.findByTaimCodImp", query = "SELECT a FROM AdmVersionFormularios a WHERE a.taimCodImp = :taimCodImp")})
public class AdmVersionFormularios implements Serializable {

    private static final long serialVersionUID = 1L;
    // The field is protected rather than private, and it stays null after the no-argument
    // constructor until a key is supplied.
    @EmbeddedId
    protected AdmVersionFormulariosPK admVersionFormulariosPK;
    @Basic(optional = false)
    @Column(name = "DESCRIPCION_FORMULARIO", nullable = false, length = 60)
    private String descripcionFormulario;
    // The start date is required while fechaFin below may be null, and the findByFechaInicio and
    // findByFechaFin queries match these timestamps exactly rather than by range.
    @Basic(optional = false)
    @Column(name = "FECHA_INICIO", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date fechaInicio;
    @Column(name = "FECHA_FIN")
    @Temporal(TemporalType.TIMESTAMP)
    private Date fechaFin;
    // @Lob maps the template to a large-object column, so unlike the other string columns it has
    // no declared length limit.
    @Lob
    @Column(name = "PLANTILLA_XML")
    private String plantillaXml;
    // These three optional text columns are limited to 2, 15 and 20 characters, and this class
    // does not check those limits.
    @Column(name = "VERSION_TCTR", length = 2)
    private String versionTctr;
    @Column(name = "COLOR_FORMULARIO", length = 15)
    private String colorFormulario;
    @Column(length = 20)
    private String resolucion;
    // As a primitive int, taimCodImp cannot hold null and defaults to 0 if never set, so a 0 is
    // written rather than a missing value.
    @Basic(optional = false)
    @Column(name = "TAIM_COD_IMP", nullable = false)
    private int taimCodImp;

    public AdmVersionFormularios() {
    }

    public AdmVersionFormularios(AdmVersionFormulariosPK admVersionFormulariosPK) {
        this.admVersionFormulariosPK = admVersionFormulariosPK;
    }

    public AdmVersionFormularios(AdmVersionFormulariosPK admVersionFormulariosPK, String descripcionFormulario, Date fechaInicio, int taimCodImp, String codigoFormulario1, String codigoFormulario2, int taimCodImp1) {
        this.admVersionFormulariosPK = admVersionFormulariosPK;
        this.descripcionFormulario = descripcionFormulario;
        this.fechaInicio = fechaInicio;
        this.taimCodImp = taimCodImp;
    }

    // Builds the embedded key from its two parts and leaves every other column unset, including
    // the required description and start date.
    public AdmVersionFormularios(String codigoVersionFormulario, String codigoFormulario) {
        this.admVersionFormulariosPK = new AdmVersionFormulariosPK(codigoVersionFormulario, codigoFormulario);
    }

    public AdmVersionFormulariosPK getAdmVersionFormulariosPK() {
        return admVersionFormulariosPK;
    }

    public void setAdmVersionFormulariosPK(AdmVersionFormulariosPK admVersionFormulariosPK) {
        this.admVersionFormulariosPK = admVersionFormulariosPK;
    }

    public String getDescripcionFormulario() {
        return descripcionFormulario;
    }

    public void setDescripcionFormulario(String descripcionFormulario) {
        this.descripcionFormulario = descripcionFormulario;
    }

    public Date getFechaInicio() {
        return fechaInicio;
    }

    public void setFechaInicio(Date fechaInicio) {
        this.fechaInicio = fechaInicio;
    }

    public Date getFechaFin() {
        return fechaFin;
    }

    public void setFechaFin(Date fechaFin) {
        this.fechaFin = fechaFin;
    }

    public String getPlantillaXml() {
        return plantillaXml;
    }

    public void setPlantillaXml(String plantillaXml) {
        this.plantillaXml = plantillaXml;
    }

    public String getVersionTctr() {
        return versionTctr;
    }

    public void setVersionTctr(String versionTctr) {
        this.versionTctr = versionTctr;
    }

    public String getColorFormulario() {
        return colorFormulario;
    }

    public void setColorFormulario(String colorFormulario) {
        this.colorFormulario = colorFormulario;
    }

    public String getResolucion() {
        return resolucion;
    }

    public void setResolucion(String resolucion) {
        this.resolucion = resolucion;
    }

    public int getTaimCodImp() {
        return taimCodImp;
    }

    public void setTaimCodImp(int taimCodImp) {
        this.taimCodImp = taimCodImp;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Delegates to the key's hash, which is the sum of the two key strings' hashes, and with a
        // null key the hash is 0.
        hash += (admVersionFormulariosPK != null ? admVersionFormulariosPK.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof AdmVersionFormularios)) {
            return false;
        }
        AdmVersionFormularios other = (AdmVersionFormularios) object;
        // Equality compares the embedded keys through AdmVersionFormulariosPK.equals, so two
        // versions match when both code strings match, and two entities whose keys are both null
        // compare equal.
        if ((this.admVersionFormulariosPK == null && other.admVersionFormulariosPK != null) || (this.admVersionFormulariosPK != null && !this.admVersionFormulariosPK.equals(other.admVersionFormulariosPK))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Only the key appears in the text, and the descriptive columns are left out.
        return "com.entity.AdmVersionFormularios[ admVersionFormulariosPK=" + admVersionFormulariosPK + " ]";
    }
    
}
