/*
 * JPA entity for one header row of a loaded annex, keyed by a sequence-generated code and linked
 * to its registro anexo through codigoRigRegistroAnexo. AyudanteEntidades fills it from the header
 * tags, mapping numEstabRuc and totalVentas to differently named properties. The named query finds
 * headers by that link.
 */
package ec.gob.sri.anexo.ats.persistencia.api.modelo;

import java.io.Serializable;
import java.math.BigDecimal;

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
 * Cabecera de un anexo ATS cargado (tabla RIG_ATS_CABECERA).
 */
@Entity
@Table(name = "RIG_ATS_CABECERA")
@NamedQueries({
	// Parameter codAnexo is compared with the codigoRigRegistroAnexo field, not with the column
	// name.
	@NamedQuery(name = "AtsCabecera.ObtenerPorCodigoAnexo",
			query = "SELECT c FROM AtsCabecera c WHERE c.codigoRigRegistroAnexo = :codAnexo")
})
public class AtsCabecera implements Serializable
{
	private static final long serialVersionUID = 1L;

	// allocationSize 1 draws one sequence value per insert, which needs a database sequence that
	// increments by 1; the code stays null until the provider assigns it at persist or flush.
	@Id
	@SequenceGenerator(name = "secAtsCabecera", sequenceName = "RIG_SEQ_ATS_CABECERA", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "secAtsCabecera")
	@Column(name = "CODIGO_RIG_ATS_CABECERA")
	private Long codigoCabecera;

	@Column(name = "CODIGO_RIG_REGISTRO_ANEXO")
	private Long codigoRigRegistroAnexo;

	@Column(name = "ID_INFORMANTE")
	private String idInformante;

	// anio and mes are Integer, so a header tag with empty text stores null in them.
	@Column(name = "ANIO")
	private Integer anio;

	@Column(name = "MES")
	private Integer mes;

	// Filled from the numEstabRuc tag; as a wrapper, an empty tag stores null rather than keeping
	// an old value.
	@Column(name = "NUM_ESTABLECIMIENTOS_RUC")
	private Integer numEstablecimientosRuc;

	// Filled from the totalVentas tag, keeping the scale written in the XML.
	@Column(name = "TOTAL_VENTAS_ESTABLEC")
	private BigDecimal totalVentasEstablec;

	@Column(name = "REGISTROS_POR_MODULO")
	private String registrosPorModulo;

	@Column(name = "REGISTROS_PERSISTIDOS")
	private String registrosPersistidos;

	public Long getCodigoCabecera()
	{
		return codigoCabecera;
	}

	public void setCodigoCabecera(Long codigoCabecera)
	{
		this.codigoCabecera = codigoCabecera;
	}

	public Long getCodigoRigRegistroAnexo()
	{
		return codigoRigRegistroAnexo;
	}

	public void setCodigoRigRegistroAnexo(Long codigoRigRegistroAnexo)
	{
		this.codigoRigRegistroAnexo = codigoRigRegistroAnexo;
	}

	public String getIdInformante()
	{
		return idInformante;
	}

	public void setIdInformante(String idInformante)
	{
		this.idInformante = idInformante;
	}

	public Integer getAnio()
	{
		return anio;
	}

	public void setAnio(Integer anio)
	{
		this.anio = anio;
	}

	public Integer getMes()
	{
		return mes;
	}

	public void setMes(Integer mes)
	{
		this.mes = mes;
	}

	public Integer getNumEstablecimientosRuc()
	{
		return numEstablecimientosRuc;
	}

	public void setNumEstablecimientosRuc(Integer numEstablecimientosRuc)
	{
		this.numEstablecimientosRuc = numEstablecimientosRuc;
	}

	public BigDecimal getTotalVentasEstablec()
	{
		return totalVentasEstablec;
	}

	public void setTotalVentasEstablec(BigDecimal totalVentasEstablec)
	{
		this.totalVentasEstablec = totalVentasEstablec;
	}

	public String getRegistrosPorModulo()
	{
		return registrosPorModulo;
	}

	// Setters store values as given, with no checks; trimming and conversion happen in
	// AyudanteEntidades.
	public void setRegistrosPorModulo(String registrosPorModulo)
	{
		this.registrosPorModulo = registrosPorModulo;
	}

	public String getRegistrosPersistidos()
	{
		return registrosPersistidos;
	}

	public void setRegistrosPersistidos(String registrosPersistidos)
	{
		this.registrosPersistidos = registrosPersistidos;
	}
}
