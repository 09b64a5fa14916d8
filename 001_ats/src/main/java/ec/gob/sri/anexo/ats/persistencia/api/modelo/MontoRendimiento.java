/*
 * Maps the amount rows of a financial yield to a JPA entity extending DetalleAnexo; each row holds
 * a total deposit and the yield it generated. A row is found by its yield code, its detail hash
 * and its load state, and it may also point to a ComprobanteRetencion. The three named queries
 * differ only in how they treat that link and the yield type.
 */
package ec.gob.sri.anexo.ats.persistencia.api.modelo;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * Montos de un rendimiento financiero (tabla RIG_ATS_MONTOS_RENDIMIENTO).
 */
@Entity
@Table(name = "RIG_ATS_MONTOS_RENDIMIENTO")
@NamedQueries({
	// The first query also filters on tipoRendimiento. The second goes through
	// comprobanteRetencion, which is an implicit inner join, so it skips rows whose link is null.
	// The third keeps only rows that have a linked comprobante.
	@NamedQuery(name = "MontoRendimiento.ObtenerPorRendimientoHashEstado",
			query = "SELECT m FROM MontoRendimiento m WHERE m.codigoIrfRendimientos = :hashRendimiento AND m.hashRegistroDetalle = :hash AND m.estadoCarga = :estadoCarga AND m.tipoRendimiento = :tipoRendimiento"),
	@NamedQuery(name = "MontoRendimiento.ObtenerPorComprobanteHashEstado",
			query = "SELECT m FROM MontoRendimiento m WHERE m.comprobanteRetencion.codigoComprobantesRetencion = :codigoComprobante AND m.hashRegistroDetalle = :hash AND m.estadoCarga = :estadoCarga"),
	@NamedQuery(name = "MontoRendimiento.ObtenerPorRendimientoHashEstadoComprobante",
			query = "SELECT m FROM MontoRendimiento m WHERE m.codigoIrfRendimientos = :hashRendimiento AND m.hashRegistroDetalle = :hash AND m.estadoCarga = :estadoCarga AND m.comprobanteRetencion IS NOT NULL")
})
public class MontoRendimiento extends DetalleAnexo
{
	private static final long serialVersionUID = 1L;

	// String key set by the caller; nothing generates it, so it must be unique before the row is
	// persisted.
	@Id
	@Column(name = "CODIGO_MONTOS_RENDIMIENTO")
	private String codigoMontosRendimiento;

	// Nullable link through CODIGO_COMPROBANTES_RETENCION. JPA loads a ManyToOne eagerly by
	// default, so reading a row also loads its comprobante.
	@ManyToOne
	@JoinColumn(name = "CODIGO_COMPROBANTES_RETENCION")
	private ComprobanteRetencion comprobanteRetencion;

	// The first and third queries bind their :hashRendimiento parameter to this column.
	@Column(name = "CODIGO_IRF_RENDIMIENTOS")
	private String codigoIrfRendimientos;

	@Column(name = "TIPO_RENDIMIENTO")
	private String tipoRendimiento;

	// Both amounts are BigDecimal and stay null when unset.
	@Column(name = "TOTAL_DEPOSITO")
	private BigDecimal totalDeposito;

	@Column(name = "RENDIMIENTO_GENERADO")
	private BigDecimal rendimientoGenerado;

	public String getCodigoMontosRendimiento()
	{
		return codigoMontosRendimiento;
	}

	public void setCodigoMontosRendimiento(String codigoMontosRendimiento)
	{
		this.codigoMontosRendimiento = codigoMontosRendimiento;
	}

	public ComprobanteRetencion getComprobanteRetencion()
	{
		return comprobanteRetencion;
	}

	public void setComprobanteRetencion(ComprobanteRetencion comprobanteRetencion)
	{
		this.comprobanteRetencion = comprobanteRetencion;
	}

	public String getCodigoIrfRendimientos()
	{
		return codigoIrfRendimientos;
	}

	public void setCodigoIrfRendimientos(String codigoIrfRendimientos)
	{
		this.codigoIrfRendimientos = codigoIrfRendimientos;
	}

	public String getTipoRendimiento()
	{
		return tipoRendimiento;
	}

	public void setTipoRendimiento(String tipoRendimiento)
	{
		this.tipoRendimiento = tipoRendimiento;
	}

	public BigDecimal getTotalDeposito()
	{
		return totalDeposito;
	}

	public void setTotalDeposito(BigDecimal totalDeposito)
	{
		this.totalDeposito = totalDeposito;
	}

	public BigDecimal getRendimientoGenerado()
	{
		return rendimientoGenerado;
	}

	public void setRendimientoGenerado(BigDecimal rendimientoGenerado)
	{
		this.rendimientoGenerado = rendimientoGenerado;
	}
}
