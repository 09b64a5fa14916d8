/*
 * Reemplazo de la clase del mismo nombre del marco externo de anexos, que ningun registro publica.
 */
package ec.gob.sri.anexo.exceptions;

/**
 * Se lanza cuando una validacion supera el maximo de errores permitido.
 */
public class ExcepcionErroresExcedidos extends Exception {

	private static final long serialVersionUID = 1L;

	public ExcepcionErroresExcedidos(String mensaje) {
		super(mensaje);
	}
}
