/*
 * Maps one export row of table IVA_EXPORTACIONES to a JPA entity that inherits the load state,
 * detail hash and history columns of DetalleAnexo. It also declares the named query that looks
 * such rows up by header code, detail hash and load state. The key hashExportaciones is assigned
 * by the caller. Every field but one maps to a column: paisEfectuaExportacion is kept only in
 * memory and is lost whenever the entity is read back from the database. Accessors copy values in
 * and out with no checks.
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
 * Detalle de exportaciones (tabla IVA_EXPORTACIONES).
 */
@Entity
@Table(name = "IVA_EXPORTACIONES")
@NamedQueries({
	// JPQL names fields, not columns. codigoCabecera is the field mapped to
	// CODIGO_RIG_ATS_CABECERA further down, and hashRegistroDetalle and estadoCarga come from
	// DetalleAnexo. Callers bind all three parameters. Several rows match when they share a
	// header, hash and load state, and in that case getSingleResult throws
	// NonUniqueResultException.
	@NamedQuery(name = "Exportacion.ObtenerPorHashEstado",
			query = "SELECT e FROM Exportacion e WHERE e.codigoCabecera = :codigoCabecera AND e.hashRegistroDetalle = :hash AND e.estadoCarga = :estadoCarga")
})
public class Exportacion extends DetalleAnexo
{
	private static final long serialVersionUID = 1L;

	// Primary key supplied by the caller with no generator. It must be set before persist, and
	// equal hashes give the same identity.
	@Id
	@Column(name = "HASH_EXPORTACIONES")
	private String hashExportaciones;

	@Column(name = "RUC_CONTRIB_INFORMAN")
	private String rucContribInforman;

	@Column(name = "CODIGO_PERIODO_INFOR")
	private String codigoPeriodoInfor;

	@Column(name = "CODIGO_SECUEN_TRANSA")
	private String codigoSecuenTransa;

	// This date and the ones below are TemporalType.DATE, so a time of day such as 18:45 is
	// dropped when stored and reads back as the start of that day.
	@Temporal(TemporalType.DATE)
	@Column(name = "FECHA_COMPROBANTE")
	private Date fechaComprobante;

	@Column(name = "CODIGO_TIPO_COMPROBA")
	private String codigoTipoComproba;

	@Column(name = "NUMERO_COMPROBANTE")
	private String numeroComprobante;

	@Column(name = "NUMERO_REFRENDO_COMP")
	private String numeroRefrendoComp;

	@Column(name = "CONVENIO_INTERNACION")
	private String convenioInternacion;

	@Column(name = "TRANSAC_DEREC_DEVOLU")
	private String transacDerecDevolu;

	@Temporal(TemporalType.DATE)
	@Column(name = "FECHA_EMI_COMPROBANT")
	private Date fechaEmiComprobant;

	// A further type code stored apart from codigoTipoComproba. The series, sequence and
	// authorization fields after it sit beside it with no link enforced by the entity.
	@Column(name = "CODIGO_TIPO_COMPRO2")
	private String codigoTipoCompro2;

	@Column(name = "NUMERO_SER_COMPROBAN")
	private String numeroSerComproban;

	@Column(name = "NUMERO_SEC_COMPROBAN")
	private String numeroSecComproban;

	@Column(name = "NUMERO_AUT_COMPROBAN")
	private String numeroAutComproban;

	// The two FOB amounts are kept in separate BigDecimal columns, and nothing here sums or
	// compares them. BigDecimal equals counts scale, so 100.0 and 100.00 are not equal by equals.
	@Column(name = "VALOR_FOB_DOLARES")
	private BigDecimal valorFobDolares;

	// ESTADO, ESTADO_WB and the inherited ESTADO_CARGA are three independent columns. The named
	// query above filters on estadoCarga only.
	@Column(name = "ESTADO")
	private String estado;

	@Column(name = "MARCA_CGA")
	private String marcaCga;

	@Column(name = "MONTO_TOTAL_FOB")
	private BigDecimal montoTotalFob;

	// Primitive int, so an unset value is written as 0 rather than null. The same holds for
	// tipoSujeto below.
	@Column(name = "EXPORTACION_DE")
	private int exportacionDe;

	@Temporal(TemporalType.DATE)
	@Column(name = "FECHA_REGISTRO")
	private Date fechaRegistro;

	@Column(name = "SECUENCIAL")
	private String secuencial;

	@Column(name = "ESTADO_WB")
	private String estadoWb;

	// The five REF_ fields are stored as separate strings. The entity neither joins them into one
	// reference nor checks their lengths.
	@Column(name = "REF_DIST_ADUANERO")
	private String refDistAduanero;

	@Column(name = "REF_ANIO")
	private String refAnio;

	@Column(name = "REF_REGIMEN")
	private String refRegimen;

	@Column(name = "REF_CORRELATIVO")
	private String refCorrelativo;

	@Column(name = "REF_VERIFICADOR")
	private String refVerificador;

	@Column(name = "DOC_TRANSPORTE")
	private String docTransporte;

	@Column(name = "ID_FISCAL_CLI")
	private String idFiscalCli;

	@Column(name = "RAZON_SOCIAL_CLI")
	private String razonSocialCli;

	@Column(name = "TIPO_SUJETO")
	private int tipoSujeto;

	// Primitive long mapped to the header column and used by the ObtenerPorHashEstado query. An
	// unset value is 0, which that query would then match against.
	@Column(name = "CODIGO_RIG_ATS_CABECERA")
	private long codigoCabecera;

	@Column(name = "TIPO_EXPORTADOR")
	private String tipoExportador;

	@Column(name = "RAZON_SOCIAL")
	private String razonSocial;

	// @Transient keeps this field out of every insert, update and query, so it holds only what was
	// set on this instance. Java serialization still writes it, because the field does not use the
	// Java transient keyword.
	@Transient
	private String paisEfectuaExportacion;

	public String getHashExportaciones()
	{
		return hashExportaciones;
	}

	public void setHashExportaciones(String hashExportaciones)
	{
		this.hashExportaciones = hashExportaciones;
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

	public String getCodigoSecuenTransa()
	{
		return codigoSecuenTransa;
	}

	public void setCodigoSecuenTransa(String codigoSecuenTransa)
	{
		this.codigoSecuenTransa = codigoSecuenTransa;
	}

	public Date getFechaComprobante()
	{
		return fechaComprobante;
	}

	public void setFechaComprobante(Date fechaComprobante)
	{
		this.fechaComprobante = fechaComprobante;
	}

	public String getCodigoTipoComproba()
	{
		return codigoTipoComproba;
	}

	public void setCodigoTipoComproba(String codigoTipoComproba)
	{
		this.codigoTipoComproba = codigoTipoComproba;
	}

	public String getNumeroComprobante()
	{
		return numeroComprobante;
	}

	public void setNumeroComprobante(String numeroComprobante)
	{
		this.numeroComprobante = numeroComprobante;
	}

	public String getNumeroRefrendoComp()
	{
		return numeroRefrendoComp;
	}

	public void setNumeroRefrendoComp(String numeroRefrendoComp)
	{
		this.numeroRefrendoComp = numeroRefrendoComp;
	}

	public String getConvenioInternacion()
	{
		return convenioInternacion;
	}

	public void setConvenioInternacion(String convenioInternacion)
	{
		this.convenioInternacion = convenioInternacion;
	}

	public String getTransacDerecDevolu()
	{
		return transacDerecDevolu;
	}

	public void setTransacDerecDevolu(String transacDerecDevolu)
	{
		this.transacDerecDevolu = transacDerecDevolu;
	}

	public Date getFechaEmiComprobant()
	{
		return fechaEmiComprobant;
	}

	public void setFechaEmiComprobant(Date fechaEmiComprobant)
	{
		this.fechaEmiComprobant = fechaEmiComprobant;
	}

	public String getCodigoTipoCompro2()
	{
		return codigoTipoCompro2;
	}

	public void setCodigoTipoCompro2(String codigoTipoCompro2)
	{
		this.codigoTipoCompro2 = codigoTipoCompro2;
	}

	public String getNumeroSerComproban()
	{
		return numeroSerComproban;
	}

	public void setNumeroSerComproban(String numeroSerComproban)
	{
		this.numeroSerComproban = numeroSerComproban;
	}

	public String getNumeroSecComproban()
	{
		return numeroSecComproban;
	}

	public void setNumeroSecComproban(String numeroSecComproban)
	{
		this.numeroSecComproban = numeroSecComproban;
	}

	public String getNumeroAutComproban()
	{
		return numeroAutComproban;
	}

	public void setNumeroAutComproban(String numeroAutComproban)
	{
		this.numeroAutComproban = numeroAutComproban;
	}

	public BigDecimal getValorFobDolares()
	{
		return valorFobDolares;
	}

	public void setValorFobDolares(BigDecimal valorFobDolares)
	{
		this.valorFobDolares = valorFobDolares;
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

	public BigDecimal getMontoTotalFob()
	{
		return montoTotalFob;
	}

	public void setMontoTotalFob(BigDecimal montoTotalFob)
	{
		this.montoTotalFob = montoTotalFob;
	}

	public int getExportacionDe()
	{
		return exportacionDe;
	}

	public void setExportacionDe(int exportacionDe)
	{
		this.exportacionDe = exportacionDe;
	}

	public Date getFechaRegistro()
	{
		return fechaRegistro;
	}

	public void setFechaRegistro(Date fechaRegistro)
	{
		this.fechaRegistro = fechaRegistro;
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

	public String getRefDistAduanero()
	{
		return refDistAduanero;
	}

	public void setRefDistAduanero(String refDistAduanero)
	{
		this.refDistAduanero = refDistAduanero;
	}

	public String getRefAnio()
	{
		return refAnio;
	}

	public void setRefAnio(String refAnio)
	{
		this.refAnio = refAnio;
	}

	public String getRefRegimen()
	{
		return refRegimen;
	}

	public void setRefRegimen(String refRegimen)
	{
		this.refRegimen = refRegimen;
	}

	public String getRefCorrelativo()
	{
		return refCorrelativo;
	}

	public void setRefCorrelativo(String refCorrelativo)
	{
		this.refCorrelativo = refCorrelativo;
	}

	public String getRefVerificador()
	{
		return refVerificador;
	}

	public void setRefVerificador(String refVerificador)
	{
		this.refVerificador = refVerificador;
	}

	public String getDocTransporte()
	{
		return docTransporte;
	}

	public void setDocTransporte(String docTransporte)
	{
		this.docTransporte = docTransporte;
	}

	public String getIdFiscalCli()
	{
		return idFiscalCli;
	}

	public void setIdFiscalCli(String idFiscalCli)
	{
		this.idFiscalCli = idFiscalCli;
	}

	public String getRazonSocialCli()
	{
		return razonSocialCli;
	}

	public void setRazonSocialCli(String razonSocialCli)
	{
		this.razonSocialCli = razonSocialCli;
	}

	public int getTipoSujeto()
	{
		return tipoSujeto;
	}

	public void setTipoSujeto(int tipoSujeto)
	{
		this.tipoSujeto = tipoSujeto;
	}

	public long getCodigoCabecera()
	{
		return codigoCabecera;
	}

	// Once flushed, changing this moves the row to another header as far as the
	// ObtenerPorHashEstado query is concerned.
	public void setCodigoCabecera(long codigoCabecera)
	{
		this.codigoCabecera = codigoCabecera;
	}

	public String getTipoExportador()
	{
		return tipoExportador;
	}

	public void setTipoExportador(String tipoExportador)
	{
		this.tipoExportador = tipoExportador;
	}

	public String getRazonSocial()
	{
		return razonSocial;
	}

	public void setRazonSocial(String razonSocial)
	{
		this.razonSocial = razonSocial;
	}

	public String getPaisEfectuaExportacion()
	{
		return paisEfectuaExportacion;
	}

	// Setting this value changes nothing in the database, even inside a transaction.
	public void setPaisEfectuaExportacion(String paisEfectuaExportacion)
	{
		this.paisEfectuaExportacion = paisEfectuaExportacion;
	}
}
