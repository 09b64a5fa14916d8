/*
 * Reemplazo de la clase del mismo nombre del marco externo de anexos, que ningun registro publica.
 */
package ec.gob.sri.anexo.validacion.modelo;

import java.io.Serializable;

/**
 * Un mensaje de validacion con su severidad.
 */
public class ErrorValidacion implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum Severidad {
		ERROR, WARN
	}

	private final String descripcion;
	private final Severidad severidad;

	public ErrorValidacion(String descripcion, Severidad severidad) {
		this.descripcion = descripcion;
		this.severidad = severidad;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public Severidad getSeveridad() {
		return severidad;
	}

	@Override
	public String toString() {
		return descripcion;
	}
}
