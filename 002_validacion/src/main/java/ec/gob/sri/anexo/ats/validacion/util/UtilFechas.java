package ec.gob.sri.anexo.ats.validacion.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Clase para realizar utilidades con fechas en el sistema anexo ATS.
 * 
 */
public final class UtilFechas {
    /** Constante la cual indica dia,mes,a&ntilde;o. */
    private static final String FECHA = "dd/MM/yyyy";

    /** Constante la cual indica mes,dia,a&ntilde;o. */
    private static final String FECHAMMddYY = "MM/dd/yyyy";

    /** Constante la cual indica el a&ntilde;o. */
    private static final String ANIO = "yyyy";

    /** Constante la cual indica el mes. */
    private static final String MES = "MM";

    /** Constante la cual indica el dia. */
    private static final String DIA = "dd";

    /** Constante la cual indica la forma representativa de la fecha. */
    private static final String AS_STRING = "ddMMyyyyHHmmss";

    /** Constante la cual se usa para obtener una fecha como mmyyyy. */
    private static final String AUTORIZACION_STRING = "MM/yyyy";

    /** Constante la cual indica la forma de consultar la hora. */
    private static final String HORA = "HH:mm:ss";

    /**
     * Evita que crear una instancia de una clase con características similares a una función global.
     */
    private UtilFechas() {
    }

    /**
     * Obtiene una referencia a un objeto {@link Calendar} a partir de una fecha.
     *
     * @param fecha cuya referencia a un objeto {@link Calendar} se quiere obtener.
     * @return Calendar que representa la fecha de consulta.
     */
    public static Calendar fechaComoCalendario(final Date fecha) {
        // setTime overwrites every field, so the result keeps the exact instant, milliseconds
        // included, in the default time zone. A null fecha throws NullPointerException.
        final Calendar cal = GregorianCalendar.getInstance();
        cal.clear();
        cal.setTime(fecha);
        return cal;
    }

    /**
     * Obtiene una referencia a un objeto {@link Calendar} a partir del año y el mes.
     *
     * @param anio el año.
     * @param mes  el mes del 1 al 12.
     * @return Calendar que representa la fecha de consulta.
     */
    public static Calendar obtenerCalendario(final int anio, final int mes) {
        // mes is 1-based and converted to the 0-based Calendar month: (2015, 3) gives 1 March 2015
        // 00:00:00.000. The calendar is lenient, so mes 13 rolls to January of anio + 1 and mes 0
        // to December of anio - 1.
        final Calendar cal = GregorianCalendar.getInstance();
        cal.clear();
        cal.set(anio, mes - 1, 1, 0, 0, 0);
        return cal;
    }

    /**
     * Obtiene una fecha formato dd/mm/yyyy.
     * 
     * @param fecha la fecha.
     * @return the string
     */
    public static String getFecha(final Date fecha) {
        // Each call builds its own formatter because SimpleDateFormat keeps working state in the
        // instance and cannot be shared between threads.
        final SimpleDateFormat sdfFecha = new SimpleDateFormat(FECHA);
        return sdfFecha.format(fecha);
    }

    /**
     * Obtiene una hora formato hh:mi:ss.
     * 
     * @param fecha la fecha.
     * @return the string
     */
    public static String getHora(final Date fecha) {
        // HH is the 24-hour clock, so 15:30:00 gives 15:30:00 and 03:30:00 gives 03:30:00.
        final SimpleDateFormat sdfHora = new SimpleDateFormat(HORA);
        return sdfHora.format(fecha);
    }

    /**
     * Asigna una fecha en dd/mm/yyyy hh:mm:ss con hora siempre 0.
     * 
     * @param fecha la fecha.
     * @return the date
     * @throws NumberFormatException cuando la fecha tiene un formato no v&aacute;lido.
     */
    public static Date setFecha(final String fecha) throws NumberFormatException {
        final Calendar cal = Calendar.getInstance();
        // The fixed positions assume dd/MM/yyyy. A shorter string throws
        // StringIndexOutOfBoundsException, non-digits throw NumberFormatException, and the
        // separators are never checked. The lenient calendar turns 31/02/2015 into 3 March 2015.
        cal.set(Calendar.YEAR, Integer.parseInt(fecha.substring(6, 10)));
        cal.set(Calendar.MONTH, Integer.parseInt(fecha.substring(3, 5)) - 1);
        cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(fecha.substring(0, 2)));
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * Asigna una fecha en la forma dd/mm/yyyy.
     * 
     * @param fecha the fecha
     * @return the date
     * @throws ParseException the parse exception
     */
    public static Date setFechaSimple(final String fecha) throws ParseException {
        // This formatter is lenient, unlike Constantes.FORMATO_FECHA, so 31/02/2015 parses as 3
        // March 2015. parse also ignores text after a valid date, as in 01/03/2015xyz.
        final SimpleDateFormat sdfFecha = new SimpleDateFormat(FECHA);
        return sdfFecha.parse(fecha);
    }

    /**
     * Obtiene una fecha en el formato mm/dd/yyyy.
     * 
     * @param fecha la fecha.
     * @return the string
     */
    public static String getFechaMMddYYYY(final Date fecha) {
        final SimpleDateFormat sdfFechaMMddYY = new SimpleDateFormat(FECHAMMddYY);
        return sdfFechaMMddYY.format(fecha);
    }

    /**
     * Obtiene el a&ntilde;o de una fecha.
     * 
     * @param fecha la fecha
     * @return the anio
     */
    public static int getAnio(final Date fecha) {
        final SimpleDateFormat sdfAnio = new SimpleDateFormat(ANIO);
        return Integer.parseInt(sdfAnio.format(fecha));
    }

    /**
     * Obtiene el mes de una fecha.
     * 
     * @param fecha la fecha
     * @return the mes
     */
    public static int getMes(final Date fecha) {
        final SimpleDateFormat sdfmes = new SimpleDateFormat(MES);
        return Integer.parseInt(sdfmes.format(fecha));
    }

    /**
     * Obtiene el dia de una fecha.
     * 
     * @param fecha la fecha
     * @return the dia
     */
    public static int getDia(final Date fecha) {
        final SimpleDateFormat sdfdia = new SimpleDateFormat(DIA);
        return Integer.parseInt(sdfdia.format(fecha));
    }

    /**
     * Obtiene una fecha representativa de la fecha en el formato ddMMyyyyHHmmss.
     * 
     * @param fecha la fecha
     * @return the hora as string
     */
    public static String getFechaAsString(final Date fecha) {
        final SimpleDateFormat sdfAsString = new SimpleDateFormat(AS_STRING);
        return sdfAsString.format(fecha);
    }

    /**
     * Obtiene el &uacute;ltimo milisegundo del mes indicado en la forma MM/yyyy.
     * 
     * @param fecha the fecha
     * @return the date
     * @throws ParseException the parse exception
     */
    public static Date fechaFinMes(String fecha) throws ParseException {
        getFechaInicioDia(new Date());
        String date = "";
        // Input is MM/yyyy, and the result is built from the first day of the following month.
        // December is matched only by the exact text 12 and moves to 01/01 of the next year:
        // 12/2015 gives 01/01/2016.
        if (fecha.substring(0, fecha.lastIndexOf('/')).equals("12")) {
            date = "01/01/"
                    + String.valueOf(Integer.parseInt(fecha.substring(fecha.lastIndexOf('/') + 1, fecha.length()))
                    + 1);
        } else {
            // Other months are incremented without zero padding, so 02/2015 becomes 01/3/2015,
            // which the parser accepts.
            date = "01/" + String.valueOf(Integer.parseInt(fecha.substring(0, fecha.lastIndexOf('/'))) + 1) + "/"
                    + fecha.substring(fecha.lastIndexOf('/') + 1, fecha.length());
        }
        // Stepping back from the first of the next month gives the last millisecond of the given
        // month: 02/2015 ends at 28/02/2015 23:59:59.999.
        return UtilFechas.getFechaInicioDia(UtilFechas.setFechaSimple(date));

    }

    /**
     * Obtiene una fecha en el formato mm/yyyy.
     * 
     * @param fecha la fecha.
     * @return the string
     */
    public static String getFechaAutorizacion(final Date fecha) {
        final SimpleDateFormat sdfAutorizacion = new SimpleDateFormat(AUTORIZACION_STRING);
        return sdfAutorizacion.format(fecha);
    }

    /**
     * Obtiene el &uacute;ltimo milisegundo del d&iacute;a anterior al d&iacute;a por par&aacute;metro.
     * 
     * @param fechaHoy la hora actual.
     * @return la hora en el &uacute;ltimo milisegundo del d&iacute;a anterior.
     */
    public static Date getFechaInicioDia(final Date fechaHoy) {
        final Calendar calFechaAntes = Calendar.getInstance();
        calFechaAntes.setTime(UtilFechas.getFechaHoyEnCero(fechaHoy));
        // Hour -1 is accepted only because the calendar is lenient. It rolls back to 23:00 of the
        // previous day, so 01/03/2015 10:15 becomes 28/02/2015 23:59:59.999.
        calFechaAntes.set(Calendar.HOUR_OF_DAY, -1);
        calFechaAntes.set(Calendar.MINUTE, 59);
        calFechaAntes.set(Calendar.SECOND, 59);
        calFechaAntes.set(Calendar.MILLISECOND, 999);
        return calFechaAntes.getTime();
    }

    /**
     * Obtiene una fecha en el estado inicial del d&iacute;a por par&aacute;metro.
     * 
     * @param fechaHoy la hora actual.
     * @return {@link Date} fechaDeHoyEnCero
     */

    public static Date getFechaHoyEnCero(final Date fechaHoy) {
        final Calendar fechaDeHoy = Calendar.getInstance();
        fechaDeHoy.setTime(fechaHoy);
        // Midnight is taken in the default time zone: 01/03/2015 10:15:30.250 gives 01/03/2015
        // 00:00:00.000.
        fechaDeHoy.set(Calendar.HOUR_OF_DAY, 0);
        fechaDeHoy.set(Calendar.MINUTE, 0);
        fechaDeHoy.set(Calendar.SECOND, 0);
        fechaDeHoy.set(Calendar.MILLISECOND, 0);
        return fechaDeHoy.getTime();
    }
}
