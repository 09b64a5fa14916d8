/*
 * Maps one debit or credit note of table IVA_DEBITOS_CREDITOS to a JPA entity that inherits the
 * load state, detail hash and history columns of DetalleAnexo. Its key is a caller-supplied hash
 * rather than a sequence value. Unlike Compra and Exportacion, it maps no CODIGO_RIG_ATS_CABECERA
 * column. Every field is moved by a plain getter and setter with no checks.
 */
package ec.gob.sri.anexo.ats.persistencia.api.modelo;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Notas de debito y credito de compras y ventas (tabla IVA_DEBITOS_CREDITOS).
 */
@Entity
@Table(name = "IVA_DEBITOS_CREDITOS")
public class DebitoCredito extends DetalleAnexo
{
	private static final long serialVersionUID = 1L;

	/**
	 * Assigned by the caller, not generated. It must be set before persist, and a second entity
	 * with the same hash has the same identity as the first.
	 */
	@Id
	@Column(name = "HASH_DEBITOS_CREDITOS")
	private String hashDebitosCreditos;

	@Column(name = "RUC_CONTRIB_INFORMAN")
	private String rucContribInforman;

	@Column(name = "CODIGO_PERIODO_INFOR")
	private String codigoPeriodoInfor;

	@Column(name = "CODIGO_SECUENC_TRANS")
	private String codigoSecuencTrans;

	@Column(name = "NUMERO_DOCUMENTO")
	private String numeroDocumento;

	/**
	 * Kept as a String, while Compra maps a column of the same name to an Integer.
	 */
	@Column(name = "CODIGO_TIPO_COMPROBA")
	private String codigoTipoComproba;

	/**
	 * All three dates here use TemporalType.DATE, so any time of day is dropped when stored. For
	 * example, 09:15 on a given day reads back as the start of that day.
	 */
	@Temporal(TemporalType.DATE)
	@Column(name = "FECHA_EMISION_COMPRO")
	private Date fechaEmisionCompro;

	@Temporal(TemporalType.DATE)
	@Column(name = "FECHA_REGISTRO_CONTA")
	private Date fechaRegistroConta;

	@Column(name = "NUMERO_SERIE_COMPROB")
	private String numeroSerieComprob;

	@Column(name = "NUMERO_SECUENC_COMPR")
	private String numeroSecuencCompr;

	/**
	 * This field and the four after it form a second set of type, emission date, series, sequence
	 * and authorization columns beside the ones above. The entity does not require the two sets to
	 * be filled together.
	 */
	@Column(name = "CODIGO_TIP_COMP_MODI")
	private String codigoTipCompModi;

	@Temporal(TemporalType.DATE)
	@Column(name = "FECHA_EMI_COMP_MODIF")
	private Date fechaEmiCompModif;

	@Column(name = "NUMERO_SER_COMP_MODI")
	private String numeroSerCompModi;

	@Column(name = "NUMERO_SEC_COMP_MODI")
	private String numeroSecCompModi;

	@Column(name = "NUMERO_AUT_COMP_MODI")
	private String numeroAutCompModi;

	/**
	 * ESTADO is a column of its own, separate from the estadoCarga value inherited from
	 * DetalleAnexo. Setting one does not change the other.
	 */
	@Column(name = "ESTADO")
	private String estado;

	@Column(name = "SECUENCIAL")
	private String secuencial;

	/**
	 * Primitive int, so an unset origin is written as 0. The entity does not restrict it to any
	 * particular values.
	 */
	@Column(name = "ORIGEN_DEBITO_CREDITO")
	private int origenDebitoCredito;

	/**
	 * Stored apart from origenDebitoCredito, and nothing here keeps the two consistent.
	 */
	@Column(name = "CODIGO_ORIGEN")
	private String codigoOrigen;

	public String getHashDebitosCreditos()
	{
		return hashDebitosCreditos;
	}

	public void setHashDebitosCreditos(String hashDebitosCreditos)
	{
		this.hashDebitosCreditos = hashDebitosCreditos;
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

	public String getNumeroSerieComprob()
	{
		return numeroSerieComprob;
	}

	public void setNumeroSerieComprob(String numeroSerieComprob)
	{
		this.numeroSerieComprob = numeroSerieComprob;
	}

	public String getNumeroSecuencCompr()
	{
		return numeroSecuencCompr;
	}

	public void setNumeroSecuencCompr(String numeroSecuencCompr)
	{
		this.numeroSecuencCompr = numeroSecuencCompr;
	}

	public String getCodigoTipCompModi()
	{
		return codigoTipCompModi;
	}

	public void setCodigoTipCompModi(String codigoTipCompModi)
	{
		this.codigoTipCompModi = codigoTipCompModi;
	}

	public Date getFechaEmiCompModif()
	{
		return fechaEmiCompModif;
	}

	public void setFechaEmiCompModif(Date fechaEmiCompModif)
	{
		this.fechaEmiCompModif = fechaEmiCompModif;
	}

	public String getNumeroSerCompModi()
	{
		return numeroSerCompModi;
	}

	public void setNumeroSerCompModi(String numeroSerCompModi)
	{
		this.numeroSerCompModi = numeroSerCompModi;
	}

	public String getNumeroSecCompModi()
	{
		return numeroSecCompModi;
	}

	public void setNumeroSecCompModi(String numeroSecCompModi)
	{
		this.numeroSecCompModi = numeroSecCompModi;
	}

	public String getNumeroAutCompModi()
	{
		return numeroAutCompModi;
	}

	public void setNumeroAutCompModi(String numeroAutCompModi)
	{
		this.numeroAutCompModi = numeroAutCompModi;
	}

	public String getEstado()
	{
		return estado;
	}

	public void setEstado(String estado)
	{
		this.estado = estado;
	}

	public String getSecuencial()
	{
		return secuencial;
	}

	public void setSecuencial(String secuencial)
	{
		this.secuencial = secuencial;
	}

	public int getOrigenDebitoCredito()
	{
		return origenDebitoCredito;
	}

	public void setOrigenDebitoCredito(int origenDebitoCredito)
	{
		this.origenDebitoCredito = origenDebitoCredito;
	}

	public String getCodigoOrigen()
	{
		return codigoOrigen;
	}

	public void setCodigoOrigen(String codigoOrigen)
	{
		this.codigoOrigen = codigoOrigen;
	}
}
