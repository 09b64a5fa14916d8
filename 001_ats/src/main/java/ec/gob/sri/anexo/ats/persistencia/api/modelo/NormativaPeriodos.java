package ec.gob.sri.anexo.ats.persistencia.api.modelo;

import org.joda.time.LocalDate;

/**
 * Periodo de vigencia de una normativa: desde la fecha de inicio (incluida) hasta la fecha de fin
 * (excluida); sin fecha de fin el periodo sigue vigente.
 *
 */
public class NormativaPeriodos {

    /** Desde el cambio de numeracion de la SENAE (octubre 2012). */
    public static final NormativaPeriodos FECHA_CAMBIO_NUM_SENAE_OCTUBRE_2012 = new NormativaPeriodos(new LocalDate(2012, 10, 1), null);
    public static final NormativaPeriodos ENERO_2013 = new NormativaPeriodos(new LocalDate(2013, 1, 1), null);
    /** Enero 2013 a septiembre 2014. */
    public static final NormativaPeriodos ENERO_2013_SEPTIEMBRE_2014 = new NormativaPeriodos(new LocalDate(2013, 1, 1), new LocalDate(2014, 10, 1));
    /** Enero 2013 a diciembre 2014. */
    public static final NormativaPeriodos ENERO_2013_ENERO_2015 = new NormativaPeriodos(new LocalDate(2013, 1, 1), new LocalDate(2015, 1, 1));
    /** Octubre 2014 a febrero 2015. */
    public static final NormativaPeriodos OCTUBRE_2014_MARZO_2015 = new NormativaPeriodos(new LocalDate(2014, 10, 1), new LocalDate(2015, 3, 1));
    /** Enero 2015 a febrero 2015. */
    public static final NormativaPeriodos ENERO_2015_MARZO_2015 = new NormativaPeriodos(new LocalDate(2015, 1, 1), new LocalDate(2015, 3, 1));
    public static final NormativaPeriodos MARZO_2015 = new NormativaPeriodos(new LocalDate(2015, 3, 1), null);
    /** Marzo 2015 a julio 2015. */
    public static final NormativaPeriodos MARZO_2015_AGOSTO_2015 = new NormativaPeriodos(new LocalDate(2015, 3, 1), new LocalDate(2015, 8, 1));
    public static final NormativaPeriodos JUNIO_2015 = new NormativaPeriodos(new LocalDate(2015, 6, 1), null);
    public static final NormativaPeriodos AGOSTO_2015 = new NormativaPeriodos(new LocalDate(2015, 8, 1), null);
    public static final NormativaPeriodos ENERO_2016 = new NormativaPeriodos(new LocalDate(2016, 1, 1), null);
    public static final NormativaPeriodos MAYO_2016 = new NormativaPeriodos(new LocalDate(2016, 5, 1), null);
    public static final NormativaPeriodos JUNIO_2016 = new NormativaPeriodos(new LocalDate(2016, 6, 1), null);

    private final LocalDate fechaInicio;
    private final LocalDate fechaFin;

    /**
     * @param fechaInicio primer dia del periodo.
     * @param fechaFin primer dia fuera del periodo, o null si no termina.
     */
    public NormativaPeriodos(LocalDate fechaInicio, LocalDate fechaFin) {
        this.fechaInicio = fechaInicio;
        this.fechaFin = fechaFin;
    }

    public LocalDate getFechaInicio() {
        return fechaInicio;
    }

    /**
     * @return true si la fecha no es anterior al inicio y es anterior al fin.
     */
    public boolean contiene(LocalDate fecha) {
        return !fecha.isBefore(fechaInicio) && (fechaFin == null || fecha.isBefore(fechaFin));
    }
}
