/*
 * Plain holder with the same nine properties, names and types as AtsCabecera but no JPA mapping,
 * id generation or queries, so values can be moved between the two by matching getters and
 * setters.
 */
package ec.gob.sri.anexo.ats.persistencia.api.modelo;

import java.math.BigDecimal;

/**
 * Cabecera leida por JDBC (columnas de RIG_ATS_CABECERA) antes de copiarla a una AtsCabecera; no es
 * una entidad.
 */
public class AtsCabeceraTmp
{
	/**
	 * codigoCabecera is an ordinary field here; nothing generates it, so it holds whatever was
	 * set.
	 */
	private Long codigoCabecera;
	private Long codigoRigRegistroAnexo;
	private String idInformante;
	/**
	 * All fields use wrapper types, so a missing value stays null instead of becoming 0.
	 */
	private Integer anio;
	private Integer mes;
	private Integer numEstablecimientosRuc;
	/**
	 * BigDecimal keeps the exact amount and scale, with no rounding through double.
	 */
	private BigDecimal totalVentasEstablec;
	private String registrosPorModulo;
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

	public void setRegistrosPorModulo(String registrosPorModulo)
	{
		this.registrosPorModulo = registrosPorModulo;
	}

	public String getRegistrosPersistidos()
	{
		return registrosPersistidos;
	}

	/**
	 * Setters store values without checks, and nothing here ties registrosPersistidos to
	 * registrosPorModulo.
	 */
	public void setRegistrosPersistidos(String registrosPersistidos)
	{
		this.registrosPersistidos = registrosPersistidos;
	}
}
