/*
 * Maps one row of IVA_VENTAS, a sales detail of an anexo tied to a load header through
 * codigoCabecera and keyed by a caller-assigned hash. The class is a plain bean: each column has a
 * getter and a setter, and nothing is checked or computed here. The load state and detail hash
 * used by the named query and by the recarga are inherited from DetalleAnexo. The recarga reads
 * and writes hashVentas, codigoCabecera and the inherited history through these accessors by
 * reflection, so they must keep their bean names.
 */
package ec.gob.sri.anexo.ats.persistencia.api.modelo;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * Detalle de ventas (tabla IVA_VENTAS).
 */
@Entity
@Table(name = "IVA_VENTAS")
@NamedQueries({
	// Finds the rows of one header that have a given detail hash and load state. The hash and
	// state fields are mapped in DetalleAnexo. Results come back as a list: the id here is
	// hashVentas, not the detail hash, so several rows may match.
	@NamedQuery(name = "Venta.ObtenerPorHashEstado",
			query = "SELECT v FROM Venta v WHERE v.codigoCabecera = :codigoCabecera AND v.hashRegistroDetalle = :hash AND v.estadoCarga = :estadoCarga")
})
public class Venta extends DetalleAnexo
{
	private static final long serialVersionUID = 1L;

	// Primary key with no generator, so the caller must set hashVentas before persist. In a
	// recarga, a new sale may match a kept one. Its hashVentas is then mapped to the kept row's
	// hashVentas, and child records that point at the new value are redirected to the kept one.
	@Id
	@Column(name = "HASH_VENTAS")
	private String hashVentas;

	@Column(name = "RUC_CONTRIB_INFORMAN")
	private String rucContribInforman;

	@Column(name = "CODIGO_PERIODO_INFOR")
	private String codigoPeriodoInfor;

	@Column(name = "CODIGO_SECUENC_TRANS")
	private String codigoSecuencTrans;

	@Column(name = "NUMERO_DOCUMENTO")
	private String numeroDocumento;

	@Column(name = "CODIGO_TIPO_COMPROBA")
	private String codigoTipoComproba;

	// TemporalType.DATE keeps only the calendar date, so any time of day set on the Date is
	// dropped when stored.
	@Temporal(TemporalType.DATE)
	@Column(name = "FECHA_EMISION_COMPRO")
	private Date fechaEmisionCompro;

	// Same date-only mapping as the emission date.
	@Temporal(TemporalType.DATE)
	@Column(name = "FECHA_REGISTRO_CONTA")
	private Date fechaRegistroConta;

	@Column(name = "IDENTI_CREDITO_TRIBU")
	private String identiCreditoTribu;

	// Amounts are BigDecimal so they keep their exact scale. Unlike the primitive fields, each may
	// be null.
	@Column(name = "BASE_IMPONIBLE_GRABA")
	private BigDecimal baseImponibleGraba;

	// Primitive long: an unset value is 0, not null, so 0 cannot be told apart from a missing
	// code.
	@Column(name = "CODIGO_PORCENTAJ_IVA")
	private long codigoPorcentajIva;

	@Column(name = "BASE_IMPONIBLE_TARI0")
	private BigDecimal baseImponibleTari0;

	@Column(name = "MONTO_IVA")
	private BigDecimal montoIva;

	@Column(name = "MONTO_ICE")
	private BigDecimal montoIce;

	@Column(name = "TRANS_DERECHO_DEVOLU")
	private String transDerechoDevolu;

	// The month counts are mapped as text, so any sum or comparison on them needs parsing first.
	@Column(name = "CANT_COMP_VEN_EM_MES")
	private String cantCompVenEmMes;

	@Column(name = "CANT_NOT_DEB_EMI_MES")
	private String cantNotDebEmiMes;

	@Column(name = "CANT_NOT_CRE_EMI_MES")
	private String cantNotCreEmiMes;

	// estado is its own column, separate from the inherited estadoCarga that the named query and
	// the recarga filter on. Changing estado does not change which rows those queries treat as in
	// force.
	@Column(name = "ESTADO")
	private String estado;

	@Column(name = "MARCA_CGA")
	private String marcaCga;

	@Column(name = "IVA_PRESUNTIVO")
	private String ivaPresuntivo;

	@Column(name = "BASE_IMPONIBLE_ICE")
	private BigDecimal baseImponibleIce;

	@Column(name = "PORCENTAJE_ICE")
	private BigDecimal porcentajeIce;

	@Column(name = "MONTO_IVA_BIENES")
	private BigDecimal montoIvaBienes;

	@Column(name = "MONTO_IVA_SERVICIOS")
	private BigDecimal montoIvaServicios;

	@Column(name = "SECUENCIAL")
	private String secuencial;

	@Column(name = "ESTADO_WB")
	private String estadoWb;

	@Column(name = "RETENCION_PRESUNTIVA")
	private String retencionPresuntiva;

	// Retention percentage and retention value are separate columns, and nothing here derives one
	// from the other.
	@Column(name = "POR_RET_BIENES")
	private BigDecimal porRetBienes;

	@Column(name = "VALOR_RET_BIENES")
	private BigDecimal valorRetBienes;

	@Column(name = "POR_RET_SERVICIOS")
	private BigDecimal porRetServicios;

	@Column(name = "VALOR_RET_SERVICIOS")
	private BigDecimal valorRetServicios;

	@Column(name = "BASE_NO_GRAVA_IVA")
	private BigDecimal baseNoGravaIva;

	@Column(name = "VALOR_RET_RENTA")
	private BigDecimal valorRetRenta;

	@Column(name = "VALOR_RET_IVA")
	private BigDecimal valorRetIva;

	// Year and period are primitive ints, so an unset value is 0.
	@Column(name = "ANIO")
	private int anio;

	@Column(name = "PERIODO")
	private int periodo;

	// Header code of the load this row belongs to. The named query filters on it. In a recarga, a
	// kept row gets it rewritten to the substitute anexo's header, so the same row then answers
	// for the new load.
	@Column(name = "CODIGO_RIG_ATS_CABECERA")
	private long codigoCabecera;

	// The field is parteRel though the column is PARTE_RELACIONADA, and JPQL must use the field
	// name.
	@Column(name = "PARTE_RELACIONADA")
	private String parteRel;

	@Column(name = "TIPO_CLIENTE")
	private String tipoCliente;

	@Column(name = "RAZON_SOCIAL")
	private String razonSocial;

	// @Transient means this field maps to no column. A value set here lasts only on this object
	// and is null on every row read back from the database.
	@Transient
	private String formasPago;

	public String getHashVentas()
	{
		return hashVentas;
	}

	// JPA does not allow changing the id of a row already persisted, so set it once before
	// persist.
	public void setHashVentas(String hashVentas)
	{
		this.hashVentas = hashVentas;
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

	public String getCodigoTipoComproba()
	{
		return codigoTipoComproba;
	}

	public void setCodigoTipoComproba(String codigoTipoComproba)
	{
		this.codigoTipoComproba = codigoTipoComproba;
	}

	public Date getFechaEmisionCompro()
	{
		return fechaEmisionCompro;
	}

	public void setFechaEmisionCompro(Date fechaEmisionCompro)
	{
		this.fechaEmisionCompro = fechaEmisionCompro;
	}

	public Date getFechaRegistroConta()
	{
		return fechaRegistroConta;
	}

	public void setFechaRegistroConta(Date fechaRegistroConta)
	{
		this.fechaRegistroConta = fechaRegistroConta;
	}

	public String getIdentiCreditoTribu()
	{
		return identiCreditoTribu;
	}

	public void setIdentiCreditoTribu(String identiCreditoTribu)
	{
		this.identiCreditoTribu = identiCreditoTribu;
	}

	public BigDecimal getBaseImponibleGraba()
	{
		return baseImponibleGraba;
	}

	public void setBaseImponibleGraba(BigDecimal baseImponibleGraba)
	{
		this.baseImponibleGraba = baseImponibleGraba;
	}

	public long getCodigoPorcentajIva()
	{
		return codigoPorcentajIva;
	}

	public void setCodigoPorcentajIva(long codigoPorcentajIva)
	{
		this.codigoPorcentajIva = codigoPorcentajIva;
	}

	public BigDecimal getBaseImponibleTari0()
	{
		return baseImponibleTari0;
	}

	public void setBaseImponibleTari0(BigDecimal baseImponibleTari0)
	{
		this.baseImponibleTari0 = baseImponibleTari0;
	}

	public BigDecimal getMontoIva()
	{
		return montoIva;
	}

	public void setMontoIva(BigDecimal montoIva)
	{
		this.montoIva = montoIva;
	}

	public BigDecimal getMontoIce()
	{
		return montoIce;
	}

	public void setMontoIce(BigDecimal montoIce)
	{
		this.montoIce = montoIce;
	}

	public String getTransDerechoDevolu()
	{
		return transDerechoDevolu;
	}

	public void setTransDerechoDevolu(String transDerechoDevolu)
	{
		this.transDerechoDevolu = transDerechoDevolu;
	}

	public String getCantCompVenEmMes()
	{
		return cantCompVenEmMes;
	}

	public void setCantCompVenEmMes(String cantCompVenEmMes)
	{
		this.cantCompVenEmMes = cantCompVenEmMes;
	}

	public String getCantNotDebEmiMes()
	{
		return cantNotDebEmiMes;
	}

	public void setCantNotDebEmiMes(String cantNotDebEmiMes)
	{
		this.cantNotDebEmiMes = cantNotDebEmiMes;
	}

	public String getCantNotCreEmiMes()
	{
		return cantNotCreEmiMes;
	}

	public void setCantNotCreEmiMes(String cantNotCreEmiMes)
	{
		this.cantNotCreEmiMes = cantNotCreEmiMes;
	}

	public String getEstado()
	{
		return estado;
	}

	public void setEstado(String estado)
	{
		this.estado = estado;
	}

	public String getMarcaCga()
	{
		return marcaCga;
	}

	public void setMarcaCga(String marcaCga)
	{
		this.marcaCga = marcaCga;
	}

	public String getIvaPresuntivo()
	{
		return ivaPresuntivo;
	}

	public void setIvaPresuntivo(String ivaPresuntivo)
	{
		this.ivaPresuntivo = ivaPresuntivo;
	}

	public BigDecimal getBaseImponibleIce()
	{
		return baseImponibleIce;
	}

	public void setBaseImponibleIce(BigDecimal baseImponibleIce)
	{
		this.baseImponibleIce = baseImponibleIce;
	}

	public BigDecimal getPorcentajeIce()
	{
		return porcentajeIce;
	}

	public void setPorcentajeIce(BigDecimal porcentajeIce)
	{
		this.porcentajeIce = porcentajeIce;
	}

	public BigDecimal getMontoIvaBienes()
	{
		return montoIvaBienes;
	}

	public void setMontoIvaBienes(BigDecimal montoIvaBienes)
	{
		this.montoIvaBienes = montoIvaBienes;
	}

	public BigDecimal getMontoIvaServicios()
	{
		return montoIvaServicios;
	}

	public void setMontoIvaServicios(BigDecimal montoIvaServicios)
	{
		this.montoIvaServicios = montoIvaServicios;
	}

	public String getSecuencial()
	{
		return secuencial;
	}

	public void setSecuencial(String secuencial)
	{
		this.secuencial = secuencial;
	}

	public String getEstadoWb()
	{
		return estadoWb;
	}

	public void setEstadoWb(String estadoWb)
	{
		this.estadoWb = estadoWb;
	}

	public String getRetencionPresuntiva()
	{
		return retencionPresuntiva;
	}

	public void setRetencionPresuntiva(String retencionPresuntiva)
	{
		this.retencionPresuntiva = retencionPresuntiva;
	}

	public BigDecimal getPorRetBienes()
	{
		return porRetBienes;
	}

	public void setPorRetBienes(BigDecimal porRetBienes)
	{
		this.porRetBienes = porRetBienes;
	}

	public BigDecimal getValorRetBienes()
	{
		return valorRetBienes;
	}

	public void setValorRetBienes(BigDecimal valorRetBienes)
	{
		this.valorRetBienes = valorRetBienes;
	}

	public BigDecimal getPorRetServicios()
	{
		return porRetServicios;
	}

	public void setPorRetServicios(BigDecimal porRetServicios)
	{
		this.porRetServicios = porRetServicios;
	}

	public BigDecimal getValorRetServicios()
	{
		return valorRetServicios;
	}

	public void setValorRetServicios(BigDecimal valorRetServicios)
	{
		this.valorRetServicios = valorRetServicios;
	}

	public BigDecimal getBaseNoGravaIva()
	{
		return baseNoGravaIva;
	}

	public void setBaseNoGravaIva(BigDecimal baseNoGravaIva)
	{
		this.baseNoGravaIva = baseNoGravaIva;
	}

	public BigDecimal getValorRetRenta()
	{
		return valorRetRenta;
	}

	public void setValorRetRenta(BigDecimal valorRetRenta)
	{
		this.valorRetRenta = valorRetRenta;
	}

	public BigDecimal getValorRetIva()
	{
		return valorRetIva;
	}

	public void setValorRetIva(BigDecimal valorRetIva)
	{
		this.valorRetIva = valorRetIva;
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

	public long getCodigoCabecera()
	{
		return codigoCabecera;
	}

	// The recarga finds this setter by the property name codigoCabecera through a
	// PropertyDescriptor, which needs both the getter and the setter. Renaming either makes that
	// lookup fail with IllegalArgumentException.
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

	public String getTipoCliente()
	{
		return tipoCliente;
	}

	public void setTipoCliente(String tipoCliente)
	{
		this.tipoCliente = tipoCliente;
	}

	public String getRazonSocial()
	{
		return razonSocial;
	}

	public void setRazonSocial(String razonSocial)
	{
		this.razonSocial = razonSocial;
	}

	// Returns null for any row loaded from the database unless it was set on that object.
	public String getFormasPago()
	{
		return formasPago;
	}

	public void setFormasPago(String formasPago)
	{
		this.formasPago = formasPago;
	}
}
