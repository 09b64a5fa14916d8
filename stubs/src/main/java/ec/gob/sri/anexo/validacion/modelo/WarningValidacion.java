/*
 * Reemplazo de la clase del mismo nombre del marco externo de anexos, que ningun registro publica.
 */
package ec.gob.sri.anexo.validacion.modelo;

/**
 * Una advertencia de validacion. Dos advertencias con la misma descripcion, severidad y codigo
 * son iguales, de modo que un conjunto las reporta una sola vez.
 */
public class WarningValidacion extends ErrorValidacion {

	private static final long serialVersionUID = 1L;

	private final String codigo;

	public WarningValidacion(String descripcion, Severidad severidad, String codigo) {
		super(descripcion, severidad);
		this.codigo = codigo;
	}

	public String getCodigo() {
		return codigo;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof WarningValidacion)) {
			return false;
		}
		WarningValidacion otra = (WarningValidacion) obj;
		return iguales(getDescripcion(), otra.getDescripcion()) && getSeveridad() == otra.getSeveridad()
				&& iguales(codigo, otra.codigo);
	}

	@Override
	public int hashCode() {
		int resultado = getDescripcion() == null ? 0 : getDescripcion().hashCode();
		resultado = 31 * resultado + (getSeveridad() == null ? 0 : getSeveridad().hashCode());
		return 31 * resultado + (codigo == null ? 0 : codigo.hashCode());
	}

	private static boolean iguales(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
