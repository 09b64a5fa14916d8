/*
 * Maps one voided-document range of table IVA_ANULADOS to a JPA entity that also inherits the load
 * state, detail hash and history columns of DetalleAnexo. Unlike the hash-keyed entities beside
 * it, its key comes from a database sequence. Callers leave codigoAnulado null, and the provider
 * fills it when the row is persisted. The other fields are copied in and out by plain accessors
 * with no checks.
 */
package ec.gob.sri.anexo.ats.persistencia.api.modelo;


import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Comprobantes anulados (tabla IVA_ANULADOS).
 */
@Entity
@Table(name = "IVA_ANULADOS")
public class ComprobanteAnulado extends DetalleAnexo
{
	private static final long serialVersionUID = 1L;

	/**
	 * allocationSize = 1 makes the provider fetch each id straight from RIG_SEQ_ATS_ANULADOS, one
	 * value per new row, with no block of values kept in memory. The boxed Long stays null until
	 * that happens.
	 */
	@Id
	@SequenceGenerator(name = "secComprobanteAnulado", sequenceName = "RIG_SEQ_ATS_ANULADOS", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "secComprobanteAnulado")
	@Column(name = "CODIGO_ANULADO")
	private Long codigoAnulado;

	/**
	 * Primitive long, so an unset header code is written as 0.
	 */
	@Column(name = "CODIGO_RIG_ATS_CABECERA")
	private long codigoCabecera;

	@Column(name = "RUC_CONTRIB_INFORMAN")
	private String rucContribInforman;

	@Column(name = "CODIGO_PERIODO_INFOR")
	private String codigoPeriodoInfor;

	@Column(name = "ANIO")
	private int anio;

	@Column(name = "PERIODO")
	private int periodo;

	/**
	 * Kept as a String here, while Compra maps the same column to an Integer.
	 */
	@Column(name = "CODIGO_TIPO_COMPROBA")
	private String codigoTipoComproba;

	@Column(name = "ESTABLECIMIENTO")
	private String establecimiento;

	@Column(name = "PUNTO_EMISION")
	private String puntoEmision;

	/**
	 * The start and end of the range are separate strings. The entity does not check that the
	 * start comes before the end or that both have the same length.
	 */
	@Column(name = "SECUENCIAL_INICIO")
	private String secuencialInicio;

	@Column(name = "SECUENCIAL_FIN")
	private String secuencialFin;

	@Column(name = "AUTORIZACION")
	private String autorizacion;

	public Long getCodigoAnulado()
	{
		return codigoAnulado;
	}

	public void setCodigoAnulado(Long codigoAnulado)
	{
		this.codigoAnulado = codigoAnulado;
	}

	public long getCodigoCabecera()
	{
		return codigoCabecera;
	}

	public void setCodigoCabecera(long codigoCabecera)
	{
		this.codigoCabecera = codigoCabecera;
	}

	public String getRucContribInforman()
	{
		return rucContribInforman;
	}

	public void setRucContribInforman(String rucContribInforman)
	{
		this.rucContribInforman = rucContribInforman;
	}

	public String getCodigoPeriodoInfor()
	{
		return codigoPeriodoInfor;
	}

	public void setCodigoPeriodoInfor(String codigoPeriodoInfor)
	{
		this.codigoPeriodoInfor = codigoPeriodoInfor;
	}

	public int getAnio()
	{
		return anio;
	}

	public void setAnio(int anio)
	{
		this.anio = anio;
	}

	public int getPeriodo()
	{
		return periodo;
	}

	public void setPeriodo(int periodo)
	{
		this.periodo = periodo;
	}

	public String getCodigoTipoComproba()
	{
		return codigoTipoComproba;
	}

	public void setCodigoTipoComproba(String codigoTipoComproba)
	{
		this.codigoTipoComproba = codigoTipoComproba;
	}

	public String getEstablecimiento()
	{
		return establecimiento;
	}

	public void setEstablecimiento(String establecimiento)
	{
		this.establecimiento = establecimiento;
	}

	public String getPuntoEmision()
	{
		return puntoEmision;
	}

	public void setPuntoEmision(String puntoEmision)
	{
		this.puntoEmision = puntoEmision;
	}

	public String getSecuencialInicio()
	{
		return secuencialInicio;
	}

	public void setSecuencialInicio(String secuencialInicio)
	{
		this.secuencialInicio = secuencialInicio;
	}

	public String getSecuencialFin()
	{
		return secuencialFin;
	}

	public void setSecuencialFin(String secuencialFin)
	{
		this.secuencialFin = secuencialFin;
	}

	public String getAutorizacion()
	{
		return autorizacion;
	}

	public void setAutorizacion(String autorizacion)
	{
		this.autorizacion = autorizacion;
	}
}
