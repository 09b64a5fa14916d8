/*
 * Checks the date helpers in UtilFechas by formatting or splitting the dates they return in the
 * default time zone and comparing the results with fixed values.
 */
package ec.gob.sri.anexo.ats.validacion.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/**
 * Reglas de fechas que usan los validadores.
 */
public class UtilFechasTest {

    @Test
    public void fechaFinMesDaElUltimoMilisegundoDelMesInclusoEnDiciembre() throws Exception {
        // February 2015 has 28 days, and the expected text includes milliseconds, so a result at
        // the next midnight or at any earlier time fails.
        assertEquals("28/02/2015 23:59:59.999", formato(UtilFechas.fechaFinMes("02/2015")));
        // December is the month whose end is also the end of the year.
        assertEquals("31/12/2015 23:59:59.999", formato(UtilFechas.fechaFinMes("12/2015")));
    }

    @Test
    public void setFechaLeeDiaMesAnioConHoraCero() {
        final Calendar cal = UtilFechas.fechaComoCalendario(UtilFechas.setFecha("05/11/2016"));
        assertEquals(2016, cal.get(Calendar.YEAR));
        assertEquals(Calendar.NOVEMBER, cal.get(Calendar.MONTH));
        assertEquals(5, cal.get(Calendar.DAY_OF_MONTH));
        assertEquals(0, cal.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, cal.get(Calendar.MILLISECOND));
    }

    @Test
    public void getHoraDistingueLaTardeDeLaManiana() throws Exception {
        // Input of 15:30 must come back as 15:30:00 and not 03:30:00, so the hour is written on a
        // 24-hour clock.
        assertEquals("15:30:00", UtilFechas.getHora(new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm").parse("05/11/2016 15:30")));
    }

    /**
     * Parses and formats in the default time zone, the same zone used by the parse in
     * getHoraDistingueLaTardeDeLaManiana.
     */
    private static String formato(final Date fecha) {
        return new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS").format(fecha);
    }
}
