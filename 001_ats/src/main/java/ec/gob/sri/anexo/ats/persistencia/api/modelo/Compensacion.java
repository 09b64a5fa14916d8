/*
 * JPA entity for one compensation row, keyed by a sequence-generated code. AyudanteEntidades fills
 * it, mapping the tipoCompe tag to tipo; other tags go to properties of the same name. The origin
 * module, origin hash, period and informant fields are plain columns set by callers.
 */
package ec.gob.sri.anexo.ats.persistencia.api.modelo;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Compensaciones de ventas y recaps (tabla RIG_ATS_COMPENSACION).
 */
@Entity
@Table(name = "RIG_ATS_COMPENSACION")
public class Compensacion implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * With allocationSize 1 each insert takes one sequence value; the code is null until persist
	 * or flush assigns it.
	 */
	@Id
	@SequenceGenerator(name = "secCompensacion", sequenceName = "RIG_SEQ_ATS_COMPENSACION", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "secCompensacion")
	@Column(name = "CODIGO_RIG_ATS_COMPENSACION")
	private Long codigoCompensacion;

	/**
	 * This is a primitive int, so AyudanteEntidades does not assign an empty value and it stays 0
	 * on a new object.
	 */
	@Column(name = "MODULO_ORIGEN")
	private int moduloOrigen;

	@Column(name = "HASH_ORIGEN")
	private String hashOrigen;

	/**
	 * Also a primitive int, with the same rule for empty values.
	 */
	@Column(name = "CODIGO_PERIODO")
	private int codigoPeriodo;

	@Column(name = "RUC_INFORMANTE")
	private String rucInformante;

	@Column(name = "ESTADO_CARGA")
	private String estadoCarga;

	/**
	 * Filled from the tipoCompe tag.
	 */
	@Column(name = "TIPO")
	private String tipo;

	/**
	 * The amount is a BigDecimal that keeps the scale of the source text, e.g. 12.30 keeps two
	 * decimals.
	 */
	@Column(name = "MONTO")
	private BigDecimal monto;

	@Column(name = "HISTORIAL_REGISTRO_ANEXO")
	private String historialRegistroAnexo;

	public Long getCodigoCompensacion()
	{
		return codigoCompensacion;
	}

	public void setCodigoCompensacion(Long codigoCompensacion)
	{
		this.codigoCompensacion = codigoCompensacion;
	}

	public int getModuloOrigen()
	{
		return moduloOrigen;
	}

	public void setModuloOrigen(int moduloOrigen)
	{
		this.moduloOrigen = moduloOrigen;
	}

	public String getHashOrigen()
	{
		return hashOrigen;
	}

	public void setHashOrigen(String hashOrigen)
	{
		this.hashOrigen = hashOrigen;
	}

	public int getCodigoPeriodo()
	{
		return codigoPeriodo;
	}

	public void setCodigoPeriodo(int codigoPeriodo)
	{
		this.codigoPeriodo = codigoPeriodo;
	}

	public String getRucInformante()
	{
		return rucInformante;
	}

	public void setRucInformante(String rucInformante)
	{
		this.rucInformante = rucInformante;
	}

	public String getEstadoCarga()
	{
		return estadoCarga;
	}

	public void setEstadoCarga(String estadoCarga)
	{
		this.estadoCarga = estadoCarga;
	}

	public String getTipo()
	{
		return tipo;
	}

	public void setTipo(String tipo)
	{
		this.tipo = tipo;
	}

	public BigDecimal getMonto()
	{
		return monto;
	}

	/**
	 * Null is accepted and stored as given.
	 */
	public void setMonto(BigDecimal monto)
	{
		this.monto = monto;
	}

	public String getHistorialRegistroAnexo()
	{
		return historialRegistroAnexo;
	}

	public void setHistorialRegistroAnexo(String historialRegistroAnexo)
	{
		this.historialRegistroAnexo = historialRegistroAnexo;
	}
}
