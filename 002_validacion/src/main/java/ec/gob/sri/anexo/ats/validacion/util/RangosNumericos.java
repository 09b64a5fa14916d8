package ec.gob.sri.anexo.ats.validacion.util;

import java.math.BigDecimal;

/**
 * Comparaciones de valores numericos con tolerancia.
 */
public final class RangosNumericos {

	private RangosNumericos() {
	}

	/**
	 * Indica si la diferencia entre valor y referencia no supera la tolerancia (limites incluidos).
	 */
	public static boolean valorEnRango(BigDecimal valor, BigDecimal referencia, BigDecimal tolerancia) {
		return valor.subtract(referencia).abs().compareTo(tolerancia) <= 0;
	}
}
