/*
 * Reemplazo de la clase del mismo nombre del marco externo de anexos, que ningun registro publica.
 */
package ec.gob.sri.anexo.texto.util;

/**
 * Utilitarios de texto.
 */
public final class StringUtil {

	private StringUtil() {
	}

	/**
	 * Verdadero si el texto es null o no tiene caracteres.
	 */
	public static boolean isNullOrEmpty(String texto) {
		return texto == null || texto.length() == 0;
	}
}
