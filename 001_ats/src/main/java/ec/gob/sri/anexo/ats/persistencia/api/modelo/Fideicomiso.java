/*
 * Maps one trust detail row of the IVA_FIDEICOMISOS table to a JPA entity that extends
 * DetalleAnexo, from which it takes the hashRegistroDetalle and estadoCarga attributes that its
 * only named query filters on. The primary key is a hash string set by the caller, so
 * setHashFideicomiso must run before the row is persisted. The header is kept as the plain number
 * codigoCabecera, not as a mapped relation. Lookups go through the named query, which needs the
 * header code, the detail hash and the load state together.
 */
package ec.gob.sri.anexo.ats.persistencia.api.modelo;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Detalle de fideicomisos (tabla IVA_FIDEICOMISOS).
 */
@Entity
@Table(name = "IVA_FIDEICOMISOS")
@NamedQueries({
	// Returns the trust rows of one header whose detail hash and load state both match, and all
	// three parameters must be bound. The hash is not the key and the query is not limited to one
	// result, so a caller that expects a single row must handle zero or several.
	@NamedQuery(name = "Fideicomiso.ObtenerPorHashEstado",
			query = "SELECT f FROM Fideicomiso f WHERE f.codigoCabecera = :codigoCabecera AND f.hashRegistroDetalle = :hash AND f.estadoCarga = :estadoCarga")
})
public class Fideicomiso extends DetalleAnexo
{
	private static final long serialVersionUID = 1L;

	// Not generated, so JPA writes whatever string is set here, and two rows with the same hash
	// collide on the primary key.
	@Id
	@Column(name = "HASH_FIDEICOMISO")
	private String hashFideicomiso;

	@Column(name = "CODIGO_SECUENC_TRANS")
	private String codigoSecuencTrans;

	@Column(name = "ID_BENEFICIARIO")
	private String idBeneficiario;

	@Column(name = "RUC_FIDEICOMISO")
	private String rucFideicomiso;

	@Column(name = "INFORMANTE")
	private String informante;

	// anio and periodo are primitive ints, so a value that is never set reads as 0 and is written
	// as 0, never as null.
	@Column(name = "ANIO")
	private int anio;

	// TemporalType.DATE keeps only the calendar date, so any time of day in the Date is dropped on
	// write.
	@Temporal(TemporalType.DATE)
	@Column(name = "FECHA_CARGA")
	private Date fechaCarga;

	@Column(name = "CODIGO_OPERATIVO")
	private String codigoOperativo;

	@Column(name = "SECUENCIAL")
	private String secuencial;

	@Column(name = "PERIODO")
	private int periodo;

	@Column(name = "ESTADO")
	private String estado;

	// Holds the header code by value with no JPA relation, so the mapping does not check that the
	// header exists. As a primitive it stays 0 until set, and it is the field compared with
	// :codigoCabecera in the named query.
	@Column(name = "CODIGO_RIG_ATS_CABECERA")
	private long codigoCabecera;

	@Column(name = "PARTE_RELACIONADA")
	private String parteRel;

	@Column(name = "TIPO_BENEFICIARIO")
	private String tipoBeneficiario;

	@Column(name = "RAZON_SOCIAL")
	private String razonSocial;

	public String getHashFideicomiso()
	{
		return hashFideicomiso;
	}

	public void setHashFideicomiso(String hashFideicomiso)
	{
		this.hashFideicomiso = hashFideicomiso;
	}

	public String getCodigoSecuencTrans()
	{
		return codigoSecuencTrans;
	}

	public void setCodigoSecuencTrans(String codigoSecuencTrans)
	{
		this.codigoSecuencTrans = codigoSecuencTrans;
	}

	public String getIdBeneficiario()
	{
		return idBeneficiario;
	}

	public void setIdBeneficiario(String idBeneficiario)
	{
		this.idBeneficiario = idBeneficiario;
	}

	public String getRucFideicomiso()
	{
		return rucFideicomiso;
	}

	public void setRucFideicomiso(String rucFideicomiso)
	{
		this.rucFideicomiso = rucFideicomiso;
	}

	public String getInformante()
	{
		return informante;
	}

	public void setInformante(String informante)
	{
		this.informante = informante;
	}

	public int getAnio()
	{
		return anio;
	}

	public void setAnio(int anio)
	{
		this.anio = anio;
	}

	public Date getFechaCarga()
	{
		return fechaCarga;
	}

	public void setFechaCarga(Date fechaCarga)
	{
		this.fechaCarga = fechaCarga;
	}

	public String getCodigoOperativo()
	{
		return codigoOperativo;
	}

	public void setCodigoOperativo(String codigoOperativo)
	{
		this.codigoOperativo = codigoOperativo;
	}

	public String getSecuencial()
	{
		return secuencial;
	}

	public void setSecuencial(String secuencial)
	{
		this.secuencial = secuencial;
	}

	public int getPeriodo()
	{
		return periodo;
	}

	public void setPeriodo(int periodo)
	{
		this.periodo = periodo;
	}

	public String getEstado()
	{
		return estado;
	}

	public void setEstado(String estado)
	{
		this.estado = estado;
	}

	public long getCodigoCabecera()
	{
		return codigoCabecera;
	}

	public void setCodigoCabecera(long codigoCabecera)
	{
		this.codigoCabecera = codigoCabecera;
	}

	public String getParteRel()
	{
		return parteRel;
	}

	public void setParteRel(String parteRel)
	{
		this.parteRel = parteRel;
	}

	public String getTipoBeneficiario()
	{
		return tipoBeneficiario;
	}

	public void setTipoBeneficiario(String tipoBeneficiario)
	{
		this.tipoBeneficiario = tipoBeneficiario;
	}

	public String getRazonSocial()
	{
		return razonSocial;
	}

	public void setRazonSocial(String razonSocial)
	{
		this.razonSocial = razonSocial;
	}
}
