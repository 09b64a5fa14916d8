/*
 * Maps one withholding row of RIG_ATS_RETENCIONES to a JPA entity extending DetalleAnexo. Each row
 * holds a withholding code with its base, percentage, withheld value and deposit. It refers to its
 * source only by value, through hashOrigen, modulo and the header number codigoCabecera. Its key
 * comes from a database sequence.
 */
package ec.gob.sri.anexo.ats.persistencia.api.modelo;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Retenciones en la fuente de compras, recaps y rendimientos (tabla RIG_ATS_RETENCIONES).
 */
@Entity
@Table(name = "RIG_ATS_RETENCIONES")
public class RetencionOtro extends DetalleAnexo
{
	private static final long serialVersionUID = 1L;

	/**
	 * Each insert takes one value from RIG_SEQ_ATS_RETENCIONES, because allocationSize is 1. The
	 * Long stays null until the entity is persisted.
	 */
	@Id
	@SequenceGenerator(name = "secRetencionOtro", sequenceName = "RIG_SEQ_ATS_RETENCIONES", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "secRetencionOtro")
	@Column(name = "CODIGO_RETENCION")
	private Long codigoRetencion;

	/**
	 * Primitive long, so a header that is never set is written as 0.
	 */
	@Column(name = "CODIGO_RIG_ATS_CABECERA")
	private long codigoCabecera;

	@Column(name = "CODIGO_PERIODO_INFOR")
	private String codigoPeriodoInfor;

	/**
	 * Holds the hash of a source row as text, stored beside the modulo string. No relation is
	 * mapped, so nothing loads, cascades to or checks that source.
	 */
	@Column(name = "HASH_ORIGEN")
	private String hashOrigen;

	@Column(name = "MODULO")
	private String modulo;

	@Column(name = "CODIGO_IDENTIFICACION")
	private String codigoIdentificacion;

	@Column(name = "ID_SUJETO")
	private String idSujeto;

	@Column(name = "CODIGO_RETENCION_AIR")
	private String codigoRetencionAir;

	/**
	 * The amounts are BigDecimal and null when unset. valorRetenido is stored as given; this class
	 * does not compute it from baseImponible and porcentaje.
	 */
	@Column(name = "BASE_IMPONIBLE")
	private BigDecimal baseImponible;

	@Column(name = "PORCENTAJE")
	private BigDecimal porcentaje;

	@Column(name = "VALOR_RETENIDO")
	private BigDecimal valorRetenido;

	/**
	 * Deposit amount, stored in its own column apart from valorRetenido.
	 */
	@Column(name = "DEPOSITO")
	private BigDecimal deposito;

	public Long getCodigoRetencion()
	{
		return codigoRetencion;
	}

	public void setCodigoRetencion(Long codigoRetencion)
	{
		this.codigoRetencion = codigoRetencion;
	}

	public long getCodigoCabecera()
	{
		return codigoCabecera;
	}

	public void setCodigoCabecera(long codigoCabecera)
	{
		this.codigoCabecera = codigoCabecera;
	}

	public String getCodigoPeriodoInfor()
	{
		return codigoPeriodoInfor;
	}

	public void setCodigoPeriodoInfor(String codigoPeriodoInfor)
	{
		this.codigoPeriodoInfor = codigoPeriodoInfor;
	}

	public String getHashOrigen()
	{
		return hashOrigen;
	}

	public void setHashOrigen(String hashOrigen)
	{
		this.hashOrigen = hashOrigen;
	}

	public String getModulo()
	{
		return modulo;
	}

	public void setModulo(String modulo)
	{
		this.modulo = modulo;
	}

	public String getCodigoIdentificacion()
	{
		return codigoIdentificacion;
	}

	public void setCodigoIdentificacion(String codigoIdentificacion)
	{
		this.codigoIdentificacion = codigoIdentificacion;
	}

	public String getIdSujeto()
	{
		return idSujeto;
	}

	public void setIdSujeto(String idSujeto)
	{
		this.idSujeto = idSujeto;
	}

	public String getCodigoRetencionAir()
	{
		return codigoRetencionAir;
	}

	public void setCodigoRetencionAir(String codigoRetencionAir)
	{
		this.codigoRetencionAir = codigoRetencionAir;
	}

	public BigDecimal getBaseImponible()
	{
		return baseImponible;
	}

	public void setBaseImponible(BigDecimal baseImponible)
	{
		this.baseImponible = baseImponible;
	}

	public BigDecimal getPorcentaje()
	{
		return porcentaje;
	}

	public void setPorcentaje(BigDecimal porcentaje)
	{
		this.porcentaje = porcentaje;
	}

	public BigDecimal getValorRetenido()
	{
		return valorRetenido;
	}

	public void setValorRetenido(BigDecimal valorRetenido)
	{
		this.valorRetenido = valorRetenido;
	}

	public BigDecimal getDeposito()
	{
		return deposito;
	}

	public void setDeposito(BigDecimal deposito)
	{
		this.deposito = deposito;
	}
}
