package ec.gob.sri.anexo.ats.validacion.excepciones;

/**
 * Falla inesperada durante la validacion de un anexo ATS.
 */
public class ValidacionATSRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ValidacionATSRuntimeException(String mensaje, Throwable causa) {
		super(mensaje, causa);
	}
}
