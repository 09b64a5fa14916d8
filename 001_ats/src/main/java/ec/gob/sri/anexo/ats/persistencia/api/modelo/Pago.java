/*
 * Maps a payment row of RIG_ATS_PAGOS to a JPA entity extending DetalleAnexo; the row holds the
 * destination, country and tax-regime data of one detail. Its key comes from a database sequence.
 * origenPago and codigoOrigen point to the owning record by value, with no mapped relation. The
 * one named query finds payments by detail hash, by load state and by a pattern over the record
 * history.
 */
package ec.gob.sri.anexo.ats.persistencia.api.modelo;


import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Pagos al exterior o locales de un detalle (tabla RIG_ATS_PAGOS).
 */
@Entity
@Table(name = "RIG_ATS_PAGOS")
@NamedQueries({
	// historialRegistroAnexo is compared with LIKE, so :codigoAnexoAnterior works as a pattern.
	// The caller adds any % wildcards, and a value without them matches only the exact text.
	@NamedQuery(name = "Pago.ObtenerPorHashEstado",
			query = "SELECT p FROM Pago p WHERE p.hashRegistroDetalle = :hash AND p.estadoCarga = :estadoCarga AND p.historialRegistroAnexo LIKE :codigoAnexoAnterior")
})
public class Pago extends DetalleAnexo
{
	private static final long serialVersionUID = 1L;

	// Each insert draws one value from RIG_SEQ_ATS_PAGOS, because allocationSize 1 caches no block
	// of ids. The Long stays null until the entity is persisted.
	@Id
	@SequenceGenerator(name = "secPago", sequenceName = "RIG_SEQ_ATS_PAGOS", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "secPago")
	@Column(name = "CODIGO_PAGOS")
	private Long codigoPagos;

	// Primitive long, so an origin that is never set reads and writes as 0.
	@Column(name = "ORIGEN_PAGO")
	private long origenPago;

	@Column(name = "CODIGO_ORIGEN")
	private String codigoOrigen;

	@Column(name = "TIPO_DESTINO_PAGO")
	private int tipoDestinoPago;

	@Column(name = "PAIS_PAGO")
	private String paisPago;

	@Column(name = "DOBLE_TRIBUTACION")
	private String dobleTributacion;

	@Column(name = "SUJETO_RETENCION")
	private String sujetoRetencion;

	@Column(name = "TIPO_REGIMEN_EXTERIOR")
	private String tipoRegimenExterior;

	// paisRegimenGeneral and paraisoFiscal are ints that default to 0, while the other regime
	// fields are strings that stay null when unset.
	@Column(name = "PAIS_REGIMEN_GENERAL")
	private int paisRegimenGeneral;

	@Column(name = "PARAISO_FISCAL")
	private int paraisoFiscal;

	@Column(name = "DENOMINACION_REGIMEN")
	private String denominacionRegimen;

	public Long getCodigoPagos()
	{
		return codigoPagos;
	}

	public void setCodigoPagos(Long codigoPagos)
	{
		this.codigoPagos = codigoPagos;
	}

	public long getOrigenPago()
	{
		return origenPago;
	}

	public void setOrigenPago(long origenPago)
	{
		this.origenPago = origenPago;
	}

	public String getCodigoOrigen()
	{
		return codigoOrigen;
	}

	public void setCodigoOrigen(String codigoOrigen)
	{
		this.codigoOrigen = codigoOrigen;
	}

	public int getTipoDestinoPago()
	{
		return tipoDestinoPago;
	}

	public void setTipoDestinoPago(int tipoDestinoPago)
	{
		this.tipoDestinoPago = tipoDestinoPago;
	}

	public String getPaisPago()
	{
		return paisPago;
	}

	public void setPaisPago(String paisPago)
	{
		this.paisPago = paisPago;
	}

	public String getDobleTributacion()
	{
		return dobleTributacion;
	}

	public void setDobleTributacion(String dobleTributacion)
	{
		this.dobleTributacion = dobleTributacion;
	}

	public String getSujetoRetencion()
	{
		return sujetoRetencion;
	}

	public void setSujetoRetencion(String sujetoRetencion)
	{
		this.sujetoRetencion = sujetoRetencion;
	}

	public String getTipoRegimenExterior()
	{
		return tipoRegimenExterior;
	}

	public void setTipoRegimenExterior(String tipoRegimenExterior)
	{
		this.tipoRegimenExterior = tipoRegimenExterior;
	}

	public int getPaisRegimenGeneral()
	{
		return paisRegimenGeneral;
	}

	public void setPaisRegimenGeneral(int paisRegimenGeneral)
	{
		this.paisRegimenGeneral = paisRegimenGeneral;
	}

	public int getParaisoFiscal()
	{
		return paraisoFiscal;
	}

	public void setParaisoFiscal(int paraisoFiscal)
	{
		this.paraisoFiscal = paraisoFiscal;
	}

	public String getDenominacionRegimen()
	{
		return denominacionRegimen;
	}

	public void setDenominacionRegimen(String denominacionRegimen)
	{
		this.denominacionRegimen = denominacionRegimen;
	}
}
