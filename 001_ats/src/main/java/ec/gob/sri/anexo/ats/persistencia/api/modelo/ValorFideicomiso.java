/*
 * Maps one row of IVA_VALORES_FIDEICOMISO, a value line tied to a parent fideicomiso through
 * hashFideicomiso and to a load header through codigoCabecera. The load state and the detail hash
 * come from DetalleAnexo. The class only holds columns behind getters and setters and checks no
 * values. The recarga reads and writes these properties by their bean names through reflection.
 */
package ec.gob.sri.anexo.ats.persistencia.api.modelo;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Valores de un fideicomiso (tabla IVA_VALORES_FIDEICOMISO).
 */
@Entity
@Table(name = "IVA_VALORES_FIDEICOMISO")
public class ValorFideicomiso extends DetalleAnexo
{
	private static final long serialVersionUID = 1L;

	/**
	 * The key has no generator, so the caller must assign hashValorFideicomiso before persist.
	 */
	@Id
	@Column(name = "HASH_VALOR_FIDEICOMISO")
	private String hashValorFideicomiso;

	/**
	 * In a recarga, a row kept from the old load gets this rewritten to the substitute anexo's
	 * header code, so the row then belongs to the new load.
	 */
	@Column(name = "CODIGO_RIG_ATS_CABECERA")
	private long codigoCabecera;

	/**
	 * Points to the parent fideicomiso. In a recarga it is part of the match against the old load.
	 * If the new parent was set aside, this is first redirected to the kept parent's hash, so a
	 * value line matches only under the same kept parent.
	 */
	@Column(name = "HASH_FIDEICOMISO")
	private String hashFideicomiso;

	@Column(name = "CODIGO_PERIODO_INFOR")
	private String codigoPeriodoInfor;

	@Column(name = "TIPO_FIDEICOMISO")
	private String tipoFideicomiso;

	@Column(name = "TOTAL_F")
	private BigDecimal totalF;

	@Column(name = "INDIVIDUAL_F")
	private BigDecimal individualF;

	@Column(name = "PORCENTAJE_RETENCION")
	private BigDecimal porcentajeRetencion;

	@Column(name = "VALOR_RETENCION")
	private BigDecimal valorRetencion;

	public String getHashValorFideicomiso()
	{
		return hashValorFideicomiso;
	}

	public void setHashValorFideicomiso(String hashValorFideicomiso)
	{
		this.hashValorFideicomiso = hashValorFideicomiso;
	}

	public long getCodigoCabecera()
	{
		return codigoCabecera;
	}

	public void setCodigoCabecera(long codigoCabecera)
	{
		this.codigoCabecera = codigoCabecera;
	}

	public String getHashFideicomiso()
	{
		return hashFideicomiso;
	}

	public void setHashFideicomiso(String hashFideicomiso)
	{
		this.hashFideicomiso = hashFideicomiso;
	}

	public String getCodigoPeriodoInfor()
	{
		return codigoPeriodoInfor;
	}

	public void setCodigoPeriodoInfor(String codigoPeriodoInfor)
	{
		this.codigoPeriodoInfor = codigoPeriodoInfor;
	}

	public String getTipoFideicomiso()
	{
		return tipoFideicomiso;
	}

	public void setTipoFideicomiso(String tipoFideicomiso)
	{
		this.tipoFideicomiso = tipoFideicomiso;
	}

	public BigDecimal getTotalF()
	{
		return totalF;
	}

	public void setTotalF(BigDecimal totalF)
	{
		this.totalF = totalF;
	}

	public BigDecimal getIndividualF()
	{
		return individualF;
	}

	public void setIndividualF(BigDecimal individualF)
	{
		this.individualF = individualF;
	}

	public BigDecimal getPorcentajeRetencion()
	{
		return porcentajeRetencion;
	}

	public void setPorcentajeRetencion(BigDecimal porcentajeRetencion)
	{
		this.porcentajeRetencion = porcentajeRetencion;
	}

	public BigDecimal getValorRetencion()
	{
		return valorRetencion;
	}

	public void setValorRetencion(BigDecimal valorRetencion)
	{
		this.valorRetencion = valorRetencion;
	}
}
