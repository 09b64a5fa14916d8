/*
 * Maps one financial-yield detail row of RIG_ATS_RENDIMIENTOS to a JPA entity extending
 * DetalleAnexo. The row holds the reporting contributor, the period, the client identification and
 * the related-party flag. The key is a hash set by the caller, and the header is held by value in
 * codigoCabecera. MontoRendimiento queries bind a parameter named hashRendimiento to their
 * codigoIrfRendimientos column.
 */
package ec.gob.sri.anexo.ats.persistencia.api.modelo;


import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Detalle de rendimientos financieros (tabla RIG_ATS_RENDIMIENTOS).
 */
@Entity
@Table(name = "RIG_ATS_RENDIMIENTOS")
public class Rendimiento extends DetalleAnexo
{
	private static final long serialVersionUID = 1L;

	/**
	 * Not generated, so it must be set before persisting and be unique across the table.
	 */
	@Id
	@Column(name = "HASH_RENDIMIENTO")
	private String hashRendimiento;

	/**
	 * Primitive long with no JPA relation, so a header that is never set is stored as 0.
	 */
	@Column(name = "CODIGO_RIG_ATS_CABECERA")
	private long codigoCabecera;

	@Column(name = "RUC_CONTRIB_INFORMAN")
	private String rucContribInforman;

	/**
	 * anio and periodo are ints that default to 0, and this class checks no range for the period.
	 */
	@Column(name = "ANIO")
	private int anio;

	@Column(name = "PERIODO")
	private int periodo;

	@Column(name = "CODIGO_SECUENC_TRANS")
	private String codigoSecuencTrans;

	@Column(name = "CODIGO_IDENTIFICACION")
	private String codigoIdentificacion;

	@Column(name = "TIPO_RETENIDO")
	private String tipoRetenido;

	/**
	 * Client RUC or ID number kept as a string, so any leading zeros are kept as given.
	 */
	@Column(name = "RUC_CI_CLIENTE")
	private String rucCiCliente;

	@Column(name = "PARTE_RELACIONADA")
	private String parteRel;

	public String getHashRendimiento()
	{
		return hashRendimiento;
	}

	public void setHashRendimiento(String hashRendimiento)
	{
		this.hashRendimiento = hashRendimiento;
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

	public String getCodigoSecuencTrans()
	{
		return codigoSecuencTrans;
	}

	public void setCodigoSecuencTrans(String codigoSecuencTrans)
	{
		this.codigoSecuencTrans = codigoSecuencTrans;
	}

	public String getCodigoIdentificacion()
	{
		return codigoIdentificacion;
	}

	public void setCodigoIdentificacion(String codigoIdentificacion)
	{
		this.codigoIdentificacion = codigoIdentificacion;
	}

	public String getTipoRetenido()
	{
		return tipoRetenido;
	}

	public void setTipoRetenido(String tipoRetenido)
	{
		this.tipoRetenido = tipoRetenido;
	}

	public String getRucCiCliente()
	{
		return rucCiCliente;
	}

	public void setRucCiCliente(String rucCiCliente)
	{
		this.rucCiCliente = rucCiCliente;
	}

	public String getParteRel()
	{
		return parteRel;
	}

	public void setParteRel(String parteRel)
	{
		this.parteRel = parteRel;
	}
}
