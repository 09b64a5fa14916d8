/*
 * Maps one row of a percentage table: a decimal percentage with a validity window, running from a
 * required start timestamp to an optional end timestamp, and tied to exactly one parent row
 * through a four-column foreign key. The named queries give a lookup by id and an exact-match
 * lookup on each scalar column. Identity rests only on the numeric id, because equals and hashCode
 * ignore the percentage, the dates and the parent, so two objects with the same id are treated as
 * the same row whatever else differs. The class is also marked as a JAXB root element, so it can
 * be marshalled to XML on its own.
 */
package ec.gob.sri.anexo.ats.modelo.adm;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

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
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "ADM_PORCENT_FORMUL_CAMP_CONCEP", catalog = "", schema = "ADM")
@XmlRootElement
@NamedQueries({
    // Each filter is an equality match, so the date queries return only rows whose stored
    // timestamp equals the parameter, and none of them selects rows whose validity window covers a
    // given date.
    @NamedQuery(name = "AdmPorcentFormulCampConcep.findAll", query = "SELECT a FROM AdmPorcentFormulCampConcep a")
    , @NamedQuery(name = "AdmPorcentFormulCampConcep.findByCodigoPorcentCampoFormul", query = "SELECT a FROM AdmPorcentFormulCampConcep a WHERE a.codigoPorcentCampoFormul = :codigoPorcentCampoFormul")
    , @NamedQuery(name = "AdmPorcentFormulCampConcep.findByPorcentaje", query = "SELECT a FROM AdmPorcentFormulCampConcep a WHERE a.porcentaje = :porcentaje")
    , @NamedQuery(name = "AdmPorcentFormulCampConcep.findByFechaInicioVigencia", query = "SELECT a FROM AdmPorcentFormulCampConcep a WHERE a.fechaInicioVigencia = :fechaInicioVigencia")
    , @NamedQuery(name = "AdmPorcentFormulCampConcep.findByFechaFinVigencia", query = "SELECT a FROM AdmPorcentFormulCampConcep a WHERE a.fechaFinVigencia = :fechaFinVigencia")})
public class AdmPorcentFormulCampConcep implements Serializable {

    private static final long serialVersionUID = 1L;
    // No generation strategy is declared, so the caller assigns the id and must set it before the
    // entity is persisted.
    @Id
    @Basic(optional = false)
    @Column(name = "CODIGO_PORCENT_CAMPO_FORMUL", nullable = false)
    private Long codigoPorcentCampoFormul;
    // Precision 5 with scale 2 allows values up to 999.99 with two decimal places, for example
    // 12.50, while a value such as 12.505 exceeds the declared scale.
    @Basic(optional = false)
    @Column(nullable = false, precision = 5, scale = 2)
    private BigDecimal porcentaje;
    @Basic(optional = false)
    @Column(name = "FECHA_INICIO_VIGENCIA", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date fechaInicioVigencia;
    // Unlike the start date, this column carries no optional=false or nullable=false, so it may be
    // null.
    @Column(name = "FECHA_FIN_VIGENCIA")
    @Temporal(TemporalType.TIMESTAMP)
    private Date fechaFinVigencia;
    // The four join columns carry the same names as the four columns of
    // AdmFormulariosCamposConcepPK, so the reference spans that whole composite key, and with
    // every column non-null and optional=false a parent is required.
    @JoinColumns({        
        @JoinColumn(name = "NUMERO_CAMPO", referencedColumnName = "NUMERO_CAMPO", nullable = false)
        , @JoinColumn(name = "CODIGO_FORMULARIO", referencedColumnName = "CODIGO_FORMULARIO", nullable = false)
            
        , @JoinColumn(name = "CODIGO_CONCEPTO_FORMULARIO", referencedColumnName = "CODIGO_CONCEPTO_FORMULARIO", nullable=false)
        , @JoinColumn(name = "CODIGO_FORMULARIO_GENERICO", referencedColumnName = "CODIGO_FORMULARIO_GENERICO", nullable=false)})
    @ManyToOne(optional = false)
    private AdmFormulariosCamposConcep admFormulariosCamposConcep;

    public AdmPorcentFormulCampConcep() {
    }

    // Sets only the id, so the required porcentaje and fechaInicioVigencia columns still need
    // values before the row is written.
    public AdmPorcentFormulCampConcep(Long codigoPorcentCampoFormul) {
        this.codigoPorcentCampoFormul = codigoPorcentCampoFormul;
    }

    public AdmPorcentFormulCampConcep(Long codigoPorcentCampoFormul, BigDecimal porcentaje, Date fechaInicioVigencia) {
        this.codigoPorcentCampoFormul = codigoPorcentCampoFormul;
        this.porcentaje = porcentaje;
        this.fechaInicioVigencia = fechaInicioVigencia;
    }

    public Long getCodigoPorcentCampoFormul() {
        return codigoPorcentCampoFormul;
    }

    public void setCodigoPorcentCampoFormul(Long codigoPorcentCampoFormul) {
        this.codigoPorcentCampoFormul = codigoPorcentCampoFormul;
    }

    public BigDecimal getPorcentaje() {
        return porcentaje;
    }

    public void setPorcentaje(BigDecimal porcentaje) {
        this.porcentaje = porcentaje;
    }

    public Date getFechaInicioVigencia() {
        return fechaInicioVigencia;
    }

    public void setFechaInicioVigencia(Date fechaInicioVigencia) {
        this.fechaInicioVigencia = fechaInicioVigencia;
    }

    public Date getFechaFinVigencia() {
        return fechaFinVigencia;
    }

    public void setFechaFinVigencia(Date fechaFinVigencia) {
        this.fechaFinVigencia = fechaFinVigencia;
    }

    public AdmFormulariosCamposConcep getAdmFormulariosCamposConcep() {
        return admFormulariosCamposConcep;
    }

    public void setAdmFormulariosCamposConcep(AdmFormulariosCamposConcep admFormulariosCamposConcep) {
        this.admFormulariosCamposConcep = admFormulariosCamposConcep;
    }

    @Override
    public int hashCode() {
        // Hashes on the id alone to stay consistent with equals, and an instance with a null id
        // hashes to 0.
        int hash = 0;
        hash += (codigoPorcentCampoFormul != null ? codigoPorcentCampoFormul.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof AdmPorcentFormulCampConcep)) {
            return false;
        }
        AdmPorcentFormulCampConcep other = (AdmPorcentFormulCampConcep) object;
        // When both ids are null the instances compare equal, and when only one is null they
        // differ.
        if ((this.codigoPorcentCampoFormul == null && other.codigoPorcentCampoFormul != null) || (this.codigoPorcentCampoFormul != null && !this.codigoPorcentCampoFormul.equals(other.codigoPorcentCampoFormul))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.entity.AdmPorcentFormulCampConcep[ codigoPorcentCampoFormul=" + codigoPorcentCampoFormul + " ]";
    }
    
}
