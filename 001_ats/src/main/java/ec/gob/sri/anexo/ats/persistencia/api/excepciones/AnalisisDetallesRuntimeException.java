package ec.gob.sri.anexo.ats.persistencia.api.excepciones;

/**
 * Excepcion lanzada cuando falla el analisis de los detalles del anexo.
 *
 */
public class AnalisisDetallesRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public AnalisisDetallesRuntimeException(String mensaje, Throwable causa) {
        super(mensaje, causa);
    }
}
