/*
 * Reemplazo de la clase del mismo nombre del marco externo de anexos, que ningun registro publica.
 */
package ec.gob.sri.anexo.validacion.modelo;

import java.io.Serializable;

/**
 * Periodo fiscal (mes y anio) de un impuesto, con su codigo en la tabla SRI_PERIODOS.
 */
public class SriPeriodos implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long codigoPeriodo;
	private String impuesto;
	private Integer mes;
	private Integer anio;

	public Long getCodigoPeriodo() {
		return codigoPeriodo;
	}

	public void setCodigoPeriodo(Long codigoPeriodo) {
		this.codigoPeriodo = codigoPeriodo;
	}

	public String getImpuesto() {
		return impuesto;
	}

	public void setImpuesto(String impuesto) {
		this.impuesto = impuesto;
	}

	public Integer getMes() {
		return mes;
	}

	public void setMes(Integer mes) {
		this.mes = mes;
	}

	public Integer getAnio() {
		return anio;
	}

	public void setAnio(Integer anio) {
		this.anio = anio;
	}
}
