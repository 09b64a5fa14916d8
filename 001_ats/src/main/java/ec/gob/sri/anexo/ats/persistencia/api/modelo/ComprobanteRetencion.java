/*
 * Maps one retention receipt of table RIG_ATS_COMPROBANTES_RETENCION, linked to a returns row
 * through codigoIrfRendimientos. It also inherits the load state, detail hash and history columns
 * of DetalleAnexo. Two named queries read these rows. One looks a row up by its sequence-generated
 * key, and the other by the linked code together with the inherited hash and load state.
 */
package ec.gob.sri.anexo.ats.persistencia.api.modelo;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Comprobantes de retencion de un rendimiento financiero (tabla RIG_ATS_COMPROBANTES_RETENCION).
 */
@Entity
@Table(name = "RIG_ATS_COMPROBANTES_RETENCION")
@NamedQueries({
	// The parameter named hashRendimiento is bound to codigoIrfRendimientos, not to a hash field
	// of this class. Callers must bind all three parameters, and the query returns several rows
	// when they share those values.
	@NamedQuery(name = "ComprobanteRetencion.ObtenerPorHashEstado",
			query = "SELECT c FROM ComprobanteRetencion c WHERE c.codigoIrfRendimientos = :hashRendimiento AND c.hashRegistroDetalle = :hash AND c.estadoCarga = :estadoCarga"),
	@NamedQuery(name = "ComprobanteRetencion.ObtenerPorCodigo",
			query = "SELECT c FROM ComprobanteRetencion c WHERE c.codigoComprobantesRetencion = :codigoComprobantesRetencion")
})
public class ComprobanteRetencion extends DetalleAnexo
{
	private static final long serialVersionUID = 1L;

	// allocationSize = 1 draws each key straight from RIG_SEQ_ATS_COMP_RETENCION. The key stays
	// null until the provider persists the row, and it is the value the ObtenerPorCodigo query
	// later looks up.
	@Id
	@SequenceGenerator(name = "secComprobanteRetencion", sequenceName = "RIG_SEQ_ATS_COMP_RETENCION", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "secComprobanteRetencion")
	@Column(name = "CODIGO_COMPROBANTES_RETENCION")
	private Long codigoComprobantesRetencion;

	@Column(name = "CODIGO_IRF_RENDIMIENTOS")
	private String codigoIrfRendimientos;

	// The four receipt codes are primitive longs, so unset values are 0 and leading zeros are not
	// kept. A printed code 001, for example, is stored and read back as 1.
	@Column(name = "ESTABLEC_RETENCION")
	private long establecRetencion;

	@Column(name = "PUNTO_EMI_RETENCION")
	private long puntoEmiRetencion;

	@Column(name = "SECUENCIAL_RETENCION")
	private long secuencialRetencion;

	@Column(name = "AUTORIZACION_RETENCION")
	private long autorizacionRetencion;

	@Temporal(TemporalType.DATE)
	@Column(name = "FECHA_EMI_RETENCION")
	private Date fechaEmiRetencion;

	public Long getCodigoComprobantesRetencion()
	{
		return codigoComprobantesRetencion;
	}

	public void setCodigoComprobantesRetencion(Long codigoComprobantesRetencion)
	{
		this.codigoComprobantesRetencion = codigoComprobantesRetencion;
	}

	public String getCodigoIrfRendimientos()
	{
		return codigoIrfRendimientos;
	}

	public void setCodigoIrfRendimientos(String codigoIrfRendimientos)
	{
		this.codigoIrfRendimientos = codigoIrfRendimientos;
	}

	public long getEstablecRetencion()
	{
		return establecRetencion;
	}

	public void setEstablecRetencion(long establecRetencion)
	{
		this.establecRetencion = establecRetencion;
	}

	public long getPuntoEmiRetencion()
	{
		return puntoEmiRetencion;
	}

	public void setPuntoEmiRetencion(long puntoEmiRetencion)
	{
		this.puntoEmiRetencion = puntoEmiRetencion;
	}

	public long getSecuencialRetencion()
	{
		return secuencialRetencion;
	}

	public void setSecuencialRetencion(long secuencialRetencion)
	{
		this.secuencialRetencion = secuencialRetencion;
	}

	public long getAutorizacionRetencion()
	{
		return autorizacionRetencion;
	}

	public void setAutorizacionRetencion(long autorizacionRetencion)
	{
		this.autorizacionRetencion = autorizacionRetencion;
	}

	public Date getFechaEmiRetencion()
	{
		return fechaEmiRetencion;
	}

	public void setFechaEmiRetencion(Date fechaEmiRetencion)
	{
		this.fechaEmiRetencion = fechaEmiRetencion;
	}
}
