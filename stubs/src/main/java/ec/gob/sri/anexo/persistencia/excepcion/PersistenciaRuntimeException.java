/*
 * Reemplazo de la clase del mismo nombre del marco externo de anexos, que ningun registro publica.
 */
package ec.gob.sri.anexo.persistencia.excepcion;

/**
 * Error no controlado al leer o guardar informacion de un anexo.
 */
public class PersistenciaRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public PersistenciaRuntimeException(String mensaje, Throwable causa) {
		super(mensaje, causa);
	}
}
