package ec.gob.sri.anexo.ats.persistencia.api.excepciones;

/**
 * Excepcion lanzada cuando falla la verificacion del contenido del anexo.
 *
 */
public class VerificacionContenidoRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public VerificacionContenidoRuntimeException(String mensaje) {
        super(mensaje);
    }

    public VerificacionContenidoRuntimeException(String mensaje, Throwable causa) {
        super(mensaje, causa);
    }
}
