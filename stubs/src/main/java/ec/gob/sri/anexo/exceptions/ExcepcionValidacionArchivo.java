/*
 * Reemplazo de la clase del mismo nombre del marco externo de anexos, que ningun registro publica.
 */
package ec.gob.sri.anexo.exceptions;

/**
 * Se lanza cuando el archivo de un anexo no tiene la forma esperada (por ejemplo, un zip que no
 * contiene exactamente un archivo).
 */
public class ExcepcionValidacionArchivo extends Exception {

	private static final long serialVersionUID = 1L;

	public ExcepcionValidacionArchivo(String mensaje) {
		super(mensaje);
	}

	public ExcepcionValidacionArchivo(String mensaje, Throwable causa) {
		super(mensaje, causa);
	}
}
