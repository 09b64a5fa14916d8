package ec.gob.sri.anexo.ats.persistencia.api.excepciones;

/**
 * Excepcion lanzada cuando falla el analisis de la cabecera del anexo.
 *
 */
public class AnalisisCabeceraRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public AnalisisCabeceraRuntimeException(String mensaje) {
        super(mensaje);
    }

    public AnalisisCabeceraRuntimeException(String mensaje, Throwable causa) {
        super(mensaje, causa);
    }
}
