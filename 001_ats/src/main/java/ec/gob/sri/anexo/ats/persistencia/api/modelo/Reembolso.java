/*
 * Maps one reimbursement row of IVA_REEMBOLSOS to a JPA entity extending DetalleAnexo; each row is
 * one voucher behind a purchase. The key comes from a database sequence. hashCompras names the
 * owning purchase and codigoCabecera names the header, both as plain values with no mapped
 * relation, so the mapping neither loads nor checks them. The remaining fields describe the
 * reimbursed voucher, its authorization and its tax bases.
 */
package ec.gob.sri.anexo.ats.persistencia.api.modelo;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Reembolsos de una compra (tabla IVA_REEMBOLSOS).
 */
@Entity
@Table(name = "IVA_REEMBOLSOS")
public class Reembolso extends DetalleAnexo
{
	private static final long serialVersionUID = 1L;

	/**
	 * Each insert draws one value from RIG_SEQ_ATS_REEMBOLSOS, because allocationSize 1 caches no
	 * block of ids. The Long stays null until the entity is persisted.
	 */
	@Id
	@SequenceGenerator(name = "secReembolso", sequenceName = "RIG_SEQ_ATS_REEMBOLSOS", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "secReembolso")
	@Column(name = "CODIGO_REEMBOLSO")
	private Long codigoReembolso;

	/**
	 * Primitive long, so a header code that is never set is stored as 0.
	 */
	@Column(name = "CODIGO_RIG_ATS_CABECERA")
	private long codigoCabecera;

	/**
	 * Purchase hash stored as text. No relation or cascade is mapped, so deleting or changing the
	 * purchase does not touch this row.
	 */
	@Column(name = "HASH_COMPRAS")
	private String hashCompras;

	@Column(name = "CODIGO_PERIODO_INFOR")
	private String codigoPeriodoInfor;

	@Column(name = "CODIGO_TIPO_COMPROBA")
	private String codigoTipoComproba;

	@Column(name = "CODIGO_SECUENC_TRANS")
	private String codigoSecuencTrans;

	/**
	 * numeroDocumento and the establishment, emission point and sequential codes are separate
	 * string columns, and this class does not build one from the others.
	 */
	@Column(name = "NUMERO_DOCUMENTO")
	private String numeroDocumento;

	@Column(name = "ESTABLECIMIENTO")
	private String establecimiento;

	@Column(name = "PUNTO_EMISION")
	private String puntoEmision;

	@Column(name = "SECUENCIAL")
	private String secuencial;

	/**
	 * TemporalType.DATE stores the emission date without its time of day.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "FECHA_EMISION")
	private Date fechaEmision;

	/**
	 * Authorization number kept as a string; no format is checked here.
	 */
	@Column(name = "AUTORIZACION")
	private String autorizacion;

	/**
	 * The tax bases are split into taxable, IVA-taxed, non-IVA and exempt parts, followed by the
	 * ICE and IVA amounts. All are BigDecimal and null when unset, and this class computes no sum
	 * among them.
	 */
	@Column(name = "BASE_IMPONIBLE")
	private BigDecimal baseImponible;

	@Column(name = "BASE_IMPONIBLE_GRABA")
	private BigDecimal baseImponibleGraba;

	@Column(name = "BASE_NO_GRAVA_IVA")
	private BigDecimal baseNoGravaIva;

	@Column(name = "BASE_IMPONIBLE_EXENTA")
	private BigDecimal baseImponibleExenta;

	@Column(name = "MONTO_ICE")
	private BigDecimal montoIce;

	@Column(name = "MONTO_IVA")
	private BigDecimal montoIva;

	public Long getCodigoReembolso()
	{
		return codigoReembolso;
	}

	public void setCodigoReembolso(Long codigoReembolso)
	{
		this.codigoReembolso = codigoReembolso;
	}

	public long getCodigoCabecera()
	{
		return codigoCabecera;
	}

	public void setCodigoCabecera(long codigoCabecera)
	{
		this.codigoCabecera = codigoCabecera;
	}

	public String getHashCompras()
	{
		return hashCompras;
	}

	public void setHashCompras(String hashCompras)
	{
		this.hashCompras = hashCompras;
	}

	public String getCodigoPeriodoInfor()
	{
		return codigoPeriodoInfor;
	}

	public void setCodigoPeriodoInfor(String codigoPeriodoInfor)
	{
		this.codigoPeriodoInfor = codigoPeriodoInfor;
	}

	public String getCodigoTipoComproba()
	{
		return codigoTipoComproba;
	}

	public void setCodigoTipoComproba(String codigoTipoComproba)
	{
		this.codigoTipoComproba = codigoTipoComproba;
	}

	public String getCodigoSecuencTrans()
	{
		return codigoSecuencTrans;
	}

	public void setCodigoSecuencTrans(String codigoSecuencTrans)
	{
		this.codigoSecuencTrans = codigoSecuencTrans;
	}

	public String getNumeroDocumento()
	{
		return numeroDocumento;
	}

	public void setNumeroDocumento(String numeroDocumento)
	{
		this.numeroDocumento = numeroDocumento;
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

	public String getSecuencial()
	{
		return secuencial;
	}

	public void setSecuencial(String secuencial)
	{
		this.secuencial = secuencial;
	}

	public Date getFechaEmision()
	{
		return fechaEmision;
	}

	public void setFechaEmision(Date fechaEmision)
	{
		this.fechaEmision = fechaEmision;
	}

	public String getAutorizacion()
	{
		return autorizacion;
	}

	public void setAutorizacion(String autorizacion)
	{
		this.autorizacion = autorizacion;
	}

	public BigDecimal getBaseImponible()
	{
		return baseImponible;
	}

	public void setBaseImponible(BigDecimal baseImponible)
	{
		this.baseImponible = baseImponible;
	}

	public BigDecimal getBaseImponibleGraba()
	{
		return baseImponibleGraba;
	}

	public void setBaseImponibleGraba(BigDecimal baseImponibleGraba)
	{
		this.baseImponibleGraba = baseImponibleGraba;
	}

	public BigDecimal getBaseNoGravaIva()
	{
		return baseNoGravaIva;
	}

	public void setBaseNoGravaIva(BigDecimal baseNoGravaIva)
	{
		this.baseNoGravaIva = baseNoGravaIva;
	}

	public BigDecimal getBaseImponibleExenta()
	{
		return baseImponibleExenta;
	}

	public void setBaseImponibleExenta(BigDecimal baseImponibleExenta)
	{
		this.baseImponibleExenta = baseImponibleExenta;
	}

	public BigDecimal getMontoIce()
	{
		return montoIce;
	}

	public void setMontoIce(BigDecimal montoIce)
	{
		this.montoIce = montoIce;
	}

	public BigDecimal getMontoIva()
	{
		return montoIva;
	}

	public void setMontoIva(BigDecimal montoIva)
	{
		this.montoIva = montoIva;
	}
}
