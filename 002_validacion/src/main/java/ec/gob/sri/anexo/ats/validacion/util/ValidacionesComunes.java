package ec.gob.sri.anexo.ats.validacion.util;

import ec.gob.sri.anexo.ats.persistencia.api.modelo.FechaAnexo;

import java.util.Date;

import org.joda.time.LocalDate;

/**
 * Clase que sirve para realizar validaciones comunes en el sistema ATS.
 */
public final class ValidacionesComunes {

    /** Evita que crear una instancia de una clase con características similares a una función global. */
    private ValidacionesComunes() {
    }

    /**
     * Valida si se ingresa SI o NO y devuelve un boolena de acuerdo a lo leido.
     * 
     * @param valor SI o NO
     * @return booleano de acuerdo a la entrada
     * @throws IllegalArgumentException si se recibe un valor distinto a "SI" o "NO".
     */
    public static boolean validarSiNo(final String valor) throws IllegalArgumentException {
        // Comparing from the constant lets a null valor reach the exception instead of failing
        // with NullPointerException. Case is ignored, so si and No are accepted, but spaces are
        // not trimmed, so " SI" is rejected.
        if (Constantes.SI.equalsIgnoreCase(valor)) {
            return true;
        }
        if (Constantes.NO.equalsIgnoreCase(valor)) {
            return false;
        }
        throw new IllegalArgumentException(
                new StringBuilder("El valor recibido es '").append(valor).append("' pero debe ser 'SI' o 'NO'.").toString());
    }

    /**
     * Indica si una fecha corresponde pertenece a un anexo (es posterior o igual a la fecha del anexo, y, si no es el último, que
     * sea anterior a la fecha del siguiente anexo).
     *
     * @param fecha              la fecha en LocalDate de Joda.
     * @param fechaAnexo         la fecha de inicio del anexo.
     * @param fechaSiguienteAnexo la fecha de inicio del siguiente anexo (si el anexo es el más reciente, debe contener null).
     * @return true si la fecha pertenece al anexo, o false en caso contrario.
     */
    public static boolean fechaEnPeriodo(final LocalDate fecha, final FechaAnexo fechaAnexo, final FechaAnexo fechaSiguienteAnexo) {
        // fechaAnexo must not be null. Only the next annex may be null, which means the period has
        // no end.
        return fechaEnPeriodo(fecha, fechaAnexo.asLocalDate(),
                fechaSiguienteAnexo == null ? null : fechaSiguienteAnexo.asLocalDate());
    }

    /**
     * Indica si una fecha corresponde pertenece a un anexo (es posterior o igual a la fecha del anexo, y, si no es el último, que
     * sea anterior a la fecha del siguiente anexo).
     *
     * @param fecha              la fecha en LocalDate de Joda.
     * @param fechaAnexo         la fecha de inicio del anexo en LocalDate de Joda.
     * @param fechaSiguienteAnexo la fecha de inicio del siguiente anexo en LocalDate de Joda (si es el anexo más reciente, contiene
     *                           null).
     * @return true si la fecha pertenece al anexo, o false en caso contrario.
     */
    public static boolean fechaEnPeriodo(final LocalDate fecha, final LocalDate fechaAnexo, final LocalDate fechaSiguienteAnexo) {
        if (fechaSiguienteAnexo == null) {
            // The period is half-open: its start day belongs to it, the next start day does not.
            // With start 2015-03-01 and next 2015-08-01, 2015-07-31 is inside and 2015-08-01 is
            // not.
            return !fecha.isBefore(fechaAnexo);
        }
        return fecha.isBefore(fechaSiguienteAnexo) && !(fecha.isBefore(fechaAnexo));
    }

    /**
     * Indica si una fecha corresponde pertenece a un periodo (es posterior o igual a la fecha de inicio del periodo, y, si no es
     * el último, que sea anterior a la fecha de inicio del siguiente periodo).
     *
     * @param fecha                       la fecha.
     * @param fechaInicioPeriodo          la fecha de inicio del periodo.
     * @param fechaInicioSiguientePeriodo la fecha de inicio del siguiente periodo (si el periodo es el más reciente, debe
     *                                    contener null).
     * @return true si la fecha pertenece al periodo, o false en caso contrario.
     */
    public static boolean fechaEnPeriodo(final Date fecha, final Date fechaInicioPeriodo, final Date fechaInicioSiguientePeriodo) {
        // Date comparison includes the time of day, to the millisecond. With the next period
        // starting at midnight on 01/08/2015, 01/08/2015 00:00:00.001 already falls outside.
        if (fechaInicioSiguientePeriodo == null) {
            return !fecha.before(fechaInicioPeriodo);
        }
        return fecha.before(fechaInicioSiguientePeriodo) && !(fecha.before(fechaInicioPeriodo));
    }
}
