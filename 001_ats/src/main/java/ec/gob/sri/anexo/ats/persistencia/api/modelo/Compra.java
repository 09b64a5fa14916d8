/*
 * Maps one purchase row of table IVA_COMPRAS to a JPA entity, adding its own columns to the load
 * state, detail hash and history columns it inherits from DetalleAnexo. The object only carries
 * data: each field is read and written through a plain getter and setter with no checks, copies or
 * derived values. Any rule about the values therefore has to be kept by the code that fills the
 * entity. Its key, hashCompras, is not generated, so a caller sets it before the entity is
 * persisted.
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
 * Detalle de compras (tabla IVA_COMPRAS).
 */
@Entity
@Table(name = "IVA_COMPRAS")
public class Compra extends DetalleAnexo
{
	/**
	 * Fixed value for Java serialization, which the entity takes on through DetalleAnexo. While it
	 * stays 1, objects serialized by a build with compatible field changes, such as added fields,
	 * are still accepted rather than rejected with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "HASH_COMPRAS")
	private String hashCompras;

	/**
	 * Primitive long, so an entity whose header code was never set carries 0 rather than null and
	 * is written with 0.
	 */
	@Column(name = "CODIGO_RIG_ATS_CABECERA")
	private long codigoCabecera;

	@Column(name = "RUC_CONTRIB_INFORMAN")
	private String rucContribInforman;

	@Column(name = "CODIGO_PERIODO_INFOR")
	private String codigoPeriodoInfor;

	/**
	 * Year and period are primitive ints, so unset values are 0. The entity does not check that
	 * the period falls within any range.
	 */
	@Column(name = "ANIO")
	private int anio;

	@Column(name = "PERIODO")
	private int periodo;

	@Column(name = "CODIGO_SUSTENTO")
	private String codigoSustento;

	@Column(name = "CODIGO_SECUENC_TRANS")
	private String codigoSecuencTrans;

	@Column(name = "NUMERO_DOCUMENTO")
	private String numeroDocumento;

	@Column(name = "TIPO_PROVEEDOR")
	private String tipoProveedor;

	@Column(name = "RAZON_SOCIAL")
	private String razonSocial;

	/**
	 * Boxed Integer here, so it can stay null. ComprobanteAnulado, DebitoCredito and Exportacion
	 * map a column of the same name to a String, so code copying this value between those entities
	 * must convert it.
	 */
	@Column(name = "CODIGO_TIPO_COMPROBA")
	private Integer codigoTipoComproba;

	@Column(name = "PARTE_RELACIONADA")
	private String parteRel;

	/**
	 * TemporalType.DATE keeps only the calendar date. A Date set to 14:30 on some day is stored
	 * without that time and reads back at the start of that day.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "FECHA_REGISTRO_CONTA")
	private Date fechaRegistroConta;

	@Column(name = "ESTABLECIMIENTO")
	private String establecimiento;

	@Column(name = "PUNTO_EMISION")
	private String puntoEmision;

	@Column(name = "SECUENCIAL")
	private String secuencial;

	@Temporal(TemporalType.DATE)
	@Column(name = "FECHA_EMISION_COMPRO")
	private Date fechaEmisionCompro;

	@Column(name = "AUTORIZACION")
	private String autorizacion;

	/**
	 * Amounts are BigDecimal, so the scale is kept as given and any column may be null when not
	 * set. BigDecimal equals counts scale, so 10.5 and 10.50 are not equal by equals.
	 */
	@Column(name = "BASE_NO_GRAVA_IVA")
	private BigDecimal baseNoGravaIva;

	@Column(name = "BASE_IMPONIBLE")
	private BigDecimal baseImponible;

	@Column(name = "BASE_IMPONIBLE_GRABA")
	private BigDecimal baseImponibleGraba;

	@Column(name = "BASE_IMPONIBLE_EXENTA")
	private BigDecimal baseImponibleExenta;

	@Column(name = "MONTO_ICE")
	private BigDecimal montoIce;

	@Column(name = "MONTO_IVA")
	private BigDecimal montoIva;

	/**
	 * Each kind of retention sits in its own column. Nothing in the entity adds these up or ties
	 * them to montoIva, so any total is computed by the caller.
	 */
	@Column(name = "VALOR_RET_BIENES_10")
	private BigDecimal valorRetBienes10;

	@Column(name = "VALOR_RET_SERVICIOS_20")
	private BigDecimal valorRetServicios20;

	@Column(name = "VALOR_RET_BIENES")
	private BigDecimal valorRetBienes;

	@Column(name = "VALOR_RET_SERVICIOS_50")
	private BigDecimal valorRetServicios50;

	@Column(name = "VALOR_RET_SERVICIOS")
	private BigDecimal valorRetServicios;

	@Column(name = "VALOR_RET_SERVICIOS_100")
	private BigDecimal valorRetServicios100;

	@Column(name = "TOTAL_BASES_REEMBOLSO")
	private BigDecimal totalBasesReembolso;

	/**
	 * Payment forms are held in one string column, and the entity does not split it or check its
	 * format.
	 */
	@Column(name = "FORMAS_PAGO")
	private String formasPago;

	public String getHashCompras()
	{
		return hashCompras;
	}

	/**
	 * Set this once, before persist, because the value is the row's identity for the provider.
	 */
	public void setHashCompras(String hashCompras)
	{
		this.hashCompras = hashCompras;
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

	public String getCodigoSustento()
	{
		return codigoSustento;
	}

	public void setCodigoSustento(String codigoSustento)
	{
		this.codigoSustento = codigoSustento;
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

	public String getTipoProveedor()
	{
		return tipoProveedor;
	}

	public void setTipoProveedor(String tipoProveedor)
	{
		this.tipoProveedor = tipoProveedor;
	}

	public String getRazonSocial()
	{
		return razonSocial;
	}

	public void setRazonSocial(String razonSocial)
	{
		this.razonSocial = razonSocial;
	}

	public Integer getCodigoTipoComproba()
	{
		return codigoTipoComproba;
	}

	public void setCodigoTipoComproba(Integer codigoTipoComproba)
	{
		this.codigoTipoComproba = codigoTipoComproba;
	}

	public String getParteRel()
	{
		return parteRel;
	}

	public void setParteRel(String parteRel)
	{
		this.parteRel = parteRel;
	}

	public Date getFechaRegistroConta()
	{
		return fechaRegistroConta;
	}

	public void setFechaRegistroConta(Date fechaRegistroConta)
	{
		this.fechaRegistroConta = fechaRegistroConta;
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

	public Date getFechaEmisionCompro()
	{
		return fechaEmisionCompro;
	}

	public void setFechaEmisionCompro(Date fechaEmisionCompro)
	{
		this.fechaEmisionCompro = fechaEmisionCompro;
	}

	public String getAutorizacion()
	{
		return autorizacion;
	}

	public void setAutorizacion(String autorizacion)
	{
		this.autorizacion = autorizacion;
	}

	public BigDecimal getBaseNoGravaIva()
	{
		return baseNoGravaIva;
	}

	public void setBaseNoGravaIva(BigDecimal baseNoGravaIva)
	{
		this.baseNoGravaIva = baseNoGravaIva;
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

	public BigDecimal getValorRetBienes10()
	{
		return valorRetBienes10;
	}

	public void setValorRetBienes10(BigDecimal valorRetBienes10)
	{
		this.valorRetBienes10 = valorRetBienes10;
	}

	public BigDecimal getValorRetServicios20()
	{
		return valorRetServicios20;
	}

	public void setValorRetServicios20(BigDecimal valorRetServicios20)
	{
		this.valorRetServicios20 = valorRetServicios20;
	}

	public BigDecimal getValorRetBienes()
	{
		return valorRetBienes;
	}

	public void setValorRetBienes(BigDecimal valorRetBienes)
	{
		this.valorRetBienes = valorRetBienes;
	}

	public BigDecimal getValorRetServicios50()
	{
		return valorRetServicios50;
	}

	public void setValorRetServicios50(BigDecimal valorRetServicios50)
	{
		this.valorRetServicios50 = valorRetServicios50;
	}

	public BigDecimal getValorRetServicios()
	{
		return valorRetServicios;
	}

	public void setValorRetServicios(BigDecimal valorRetServicios)
	{
		this.valorRetServicios = valorRetServicios;
	}

	public BigDecimal getValorRetServicios100()
	{
		return valorRetServicios100;
	}

	public void setValorRetServicios100(BigDecimal valorRetServicios100)
	{
		this.valorRetServicios100 = valorRetServicios100;
	}

	public BigDecimal getTotalBasesReembolso()
	{
		return totalBasesReembolso;
	}

	public void setTotalBasesReembolso(BigDecimal totalBasesReembolso)
	{
		this.totalBasesReembolso = totalBasesReembolso;
	}

	public String getFormasPago()
	{
		return formasPago;
	}

	/**
	 * Like every other setter here, this stores the reference as given, so a null is written as a
	 * null FORMAS_PAGO.
	 */
	public void setFormasPago(String formasPago)
	{
		this.formasPago = formasPago;
	}
}
