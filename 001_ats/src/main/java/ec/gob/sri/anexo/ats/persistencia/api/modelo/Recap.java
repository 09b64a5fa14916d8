/*
 * Maps one credit card settlement row of IVA_RECAP to a JPA entity extending DetalleAnexo. It
 * declares no named queries. The key is a hash set by the caller, and the header is kept as the
 * number codigoCabecera. The remaining fields cover the reporting contributor and period, the
 * establishment, and the settlement document with its amounts.
 */
package ec.gob.sri.anexo.ats.persistencia.api.modelo;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Detalle de recaps (liquidaciones de tarjetas de credito) (tabla IVA_RECAP).
 */
@Entity
@Table(name = "IVA_RECAP")
public class Recap extends DetalleAnexo
{
	/**
	 * Fixes the serialization version, so instances serialized before a recompile still read back
	 * as long as the fields do not change.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Not generated: setHashRecaps must be called before persisting, and using the same hash twice
	 * collides on the primary key.
	 */
	@Id
	@Column(name = "HASH_RECAPS")
	private String hashRecaps;

	/**
	 * Header code held by value without a JPA relation; as a primitive long it is 0 until set.
	 */
	@Column(name = "CODIGO_RIG_ATS_CABECERA")
	private long codigoCabecera;

	@Column(name = "RUC_CONTRIB_INFORMAN")
	private String rucContribInforman;

	/**
	 * Period code kept as a string, separate from the numeric anio and periodo columns below;
	 * nothing in this class keeps them consistent.
	 */
	@Column(name = "CODIGO_PERIODO_INFOR")
	private String codigoPeriodoInfor;

	/**
	 * anio and periodo are primitive ints, so they are stored as 0 when not set.
	 */
	@Column(name = "ANIO")
	private int anio;

	@Column(name = "PERIODO")
	private int periodo;

	/**
	 * Establishment data follows: its code, RUC, related-party flag, type and business name, all
	 * strings that stay null when unset.
	 */
	@Column(name = "ESTABLECIMIENTO_RECAP")
	private String establecimientoRecap;

	@Column(name = "RUC_ESTABLECIMIENTO")
	private String rucEstablecimiento;

	@Column(name = "PARTE_RELACIONADA")
	private String parteRel;

	@Column(name = "TIPO_ESTABLECIMIENTO")
	private String tipoEstablecimiento;

	@Column(name = "RAZON_SOCIAL")
	private String razonSocial;

	/**
	 * Document type and settlement number are strings, so any leading zeros in them are kept as
	 * given.
	 */
	@Column(name = "CODIGO_TIPO_COMPROBA")
	private String codigoTipoComproba;

	@Column(name = "NUMERO_RECAP")
	private String numeroRecap;

	/**
	 * Both dates use TemporalType.DATE, so only the calendar date is written and any time part is
	 * lost.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "FECHA_PAGO")
	private Date fechaPago;

	@Column(name = "TARJETA_CREDITO")
	private String tarjetaCredito;

	@Temporal(TemporalType.DATE)
	@Column(name = "FECHA_EMISION_RECAP")
	private Date fechaEmisionRecap;

	/**
	 * The amount columns are BigDecimal and keep exact decimal values. This class computes no
	 * total, so totalConsumo is stored as given, not derived from consumoCero and consumoGravado.
	 */
	@Column(name = "CONSUMO_CERO")
	private BigDecimal consumoCero;

	@Column(name = "CONSUMO_GRAVADO")
	private BigDecimal consumoGravado;

	@Column(name = "TOTAL_CONSUMO")
	private BigDecimal totalConsumo;

	@Column(name = "MONTO_IVA")
	private BigDecimal montoIva;

	@Column(name = "PROPINA")
	private BigDecimal propina;

	@Column(name = "MONTO_ICE")
	private BigDecimal montoIce;

	/**
	 * Commission amount; like the other amounts it may be null.
	 */
	@Column(name = "COMISION")
	private BigDecimal comision;

	public String getHashRecaps()
	{
		return hashRecaps;
	}

	public void setHashRecaps(String hashRecaps)
	{
		this.hashRecaps = hashRecaps;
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

	public String getEstablecimientoRecap()
	{
		return establecimientoRecap;
	}

	public void setEstablecimientoRecap(String establecimientoRecap)
	{
		this.establecimientoRecap = establecimientoRecap;
	}

	public String getRucEstablecimiento()
	{
		return rucEstablecimiento;
	}

	public void setRucEstablecimiento(String rucEstablecimiento)
	{
		this.rucEstablecimiento = rucEstablecimiento;
	}

	public String getParteRel()
	{
		return parteRel;
	}

	public void setParteRel(String parteRel)
	{
		this.parteRel = parteRel;
	}

	public String getTipoEstablecimiento()
	{
		return tipoEstablecimiento;
	}

	public void setTipoEstablecimiento(String tipoEstablecimiento)
	{
		this.tipoEstablecimiento = tipoEstablecimiento;
	}

	public String getRazonSocial()
	{
		return razonSocial;
	}

	public void setRazonSocial(String razonSocial)
	{
		this.razonSocial = razonSocial;
	}

	public String getCodigoTipoComproba()
	{
		return codigoTipoComproba;
	}

	public void setCodigoTipoComproba(String codigoTipoComproba)
	{
		this.codigoTipoComproba = codigoTipoComproba;
	}

	public String getNumeroRecap()
	{
		return numeroRecap;
	}

	public void setNumeroRecap(String numeroRecap)
	{
		this.numeroRecap = numeroRecap;
	}

	public Date getFechaPago()
	{
		return fechaPago;
	}

	public void setFechaPago(Date fechaPago)
	{
		this.fechaPago = fechaPago;
	}

	public String getTarjetaCredito()
	{
		return tarjetaCredito;
	}

	public void setTarjetaCredito(String tarjetaCredito)
	{
		this.tarjetaCredito = tarjetaCredito;
	}

	public Date getFechaEmisionRecap()
	{
		return fechaEmisionRecap;
	}

	public void setFechaEmisionRecap(Date fechaEmisionRecap)
	{
		this.fechaEmisionRecap = fechaEmisionRecap;
	}

	public BigDecimal getConsumoCero()
	{
		return consumoCero;
	}

	public void setConsumoCero(BigDecimal consumoCero)
	{
		this.consumoCero = consumoCero;
	}

	public BigDecimal getConsumoGravado()
	{
		return consumoGravado;
	}

	public void setConsumoGravado(BigDecimal consumoGravado)
	{
		this.consumoGravado = consumoGravado;
	}

	public BigDecimal getTotalConsumo()
	{
		return totalConsumo;
	}

	public void setTotalConsumo(BigDecimal totalConsumo)
	{
		this.totalConsumo = totalConsumo;
	}

	public BigDecimal getMontoIva()
	{
		return montoIva;
	}

	public void setMontoIva(BigDecimal montoIva)
	{
		this.montoIva = montoIva;
	}

	public BigDecimal getPropina()
	{
		return propina;
	}

	public void setPropina(BigDecimal propina)
	{
		this.propina = propina;
	}

	public BigDecimal getMontoIce()
	{
		return montoIce;
	}

	public void setMontoIce(BigDecimal montoIce)
	{
		this.montoIce = montoIce;
	}

	public BigDecimal getComision()
	{
		return comision;
	}

	public void setComision(BigDecimal comision)
	{
		this.comision = comision;
	}
}
