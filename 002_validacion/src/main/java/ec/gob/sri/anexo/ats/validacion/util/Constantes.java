package ec.gob.sri.anexo.ats.validacion.util;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.joda.time.LocalDate;

/**
 * Clase que contiene constantes que se usaran en el sistema anexo ATS.
 */
public class Constantes {
    /**
     * La fecha 2013-01-01.
     */
    public static final Calendar FECHA_2013_01_01;
    /**
     * La fecha 2014-09-01.
     */
    public static final Calendar FECHA_2014_09_01;
    /**
     * La fecha 2014-10-01.
     */
    public static final Calendar FECHA_2014_10_01;
    /**
     * La fecha 2014-12-31.
     */
    public static final Calendar FECHA_2014_12_31;
    /**
     * La fecha 2015-01-01.
     */
    public static final Calendar FECHA_2015_01_01;
    /**
     * La fecha 2015-03-01.
     */
    public static final Calendar FECHA_2015_03_01;
    /**
     * La fecha 2015-02-01.
     */
    public static final Calendar FECHA_2015_02_01;
    /**
     * La fecha 2015-06-01.
     */
    public static final Calendar FECHA_2015_06_01;
    /**
     * La fecha 2015-07-31.
     */
    public static final Calendar FECHA_2015_07_31;
    /**
     * La fecha 2015-08-01.
     */
    public static final Calendar FECHA_2015_08_01;
    /**
     * La fecha 2016-05-01.
     */
    public static final Calendar FECHA_2016_05_01;
    /**
     * La fecha 2016-01-01.
     */
    public static final Calendar FECHA_2016_01_01;

    /**
     * La fecha 2015-03-01 en LocalDate de Joda.
     */
    public static final LocalDate LOCAL_DATE_2015_03_01 = new LocalDate(2015, 3, 1);

    /**
     * La fecha 2012-09-30 23:59:59.
     */
    public static final Calendar FECHA_CAMBIO_NUM_SENAE_2012_09_30;
    /**
     * La marca de porcentaje de air libre.
     */
    public static final String MARCA_PORCENTAJE_AIR_LIBRE = "S";
    /**
     * El caracter SI.
     */
    public static final String SI = "SI";
    /**
     * El caracter NO.
     */
    public static final String NO = "NO";
    /**
     * El caracter NA.
     */
    public static final String NA = "NA";
    /**
     * El regex para que se admitan solo números (enteros).
     */
    public static final String REGEX_NUMEROS = "\\d+";
    /**
     * Expresion regular para montos de hasta 12 enteros y hasta 2 decimales.
     */
    public static final String REGEX_MONTO_12_2 = "\\d{0,12}(?:\\.\\d{0,2}){0,1}";
    /**
     * Constante que indica el c&oacute;digo de tipo de identificacion de pago exterior.
     */
    public static final String PAGO_EXTERIOR = "02";
    /**
     * Constante que representa el tipo de transaccion exportacion con refrendo.
     */
    public static final String EXPORTACION_CON_REFRENDO = "01";
    /**
     * Constante que indica el c&oacute;digo de tipo de identificacion pasaporte.
     */
    public static final String COMPRA_CON_PASAPORTE = "03";
    /**
     * Constante que indica el c&oacute;digo del comprobante de tipo nota de cr&eacute;dito.
     */
    public static final String COMPROBANTE_NOTA_CREDITO = "04";
    /**
     * Constante que indica el c&oacute;digo del comprobante de tipo nota de d&eacute;bito.
     */
    public static final String COMPROBANTE_NOTA_DEBITO = "05";
    /**
     * Constante que indica el c&oacute;digo del sustento tributario de gastos de viaje.
     */
    public static final String SUSTENTO_GASTOS_VIAJE = "05";
    /** La constante COMPROBANTE_VENTA_EMITIDO_REEMBOLSO */
    public static final String COMPROBANTE_VENTA_EMITIDO_REEMBOLSO = "41";
    /**
     * Constante que sirve para los comprobantes de reembolso desde marzo 2015
     */
    public static final List<String> COMPROBANTES_REEMBOLSO_DESDE_MARZO_2015 = Arrays.asList("41", "47", "48");
    /**
     * Constante que indica el concepto de air de ganancias percibidas por personas naturales domiciliadas y sucesiones indivisas
     * residentes en el Ecuador.
     */
    public static final String AIR_DIVIDENDOS_P_NAT_RESIDENTES = "345";
    /**
     * Constante que indica el concepto de air de ganancias percibidas por personas naturales domiciliadas o residentes; y,
     * sucesiones indivisas de cualquier nacionalidad diferentes de las descritas en el concepto 345, cuando aplique, con el
     * tratamiento previsto en la Ley de Régimen Tributario Interno y su reglamento de aplicación.
     */
    public static final String AIR_DIVIDENDOS_P_NAT_RESIDENTES_345A = "345A";
    /**
     * Constante que indica el concepto de air de sociedades residentes o establecidas en Ecuador no pagarán impuesto a la renta
     * por las ganancias obtenidas en el Ecuador que se repatríen al exterior, con excepción de las ganancias obtenidas por
     * sociedades residentes o establecidas en paraísos fiscales o regímenes de menor imposición.
     */
    public static final String AIR_DIVIDENDOS_SOC_PARAISO_FISCAL = "346";
    /**
     * Constante que sirve para validar el c&oacute;digo de tipo de cliente (21) para el c&oacute;digo de tipo de
     * transacci&oacute;n exportaciones con refrendo (01).
     */
    public static final String TIPO_CLIENTE_EXP_CON_PASAPORTE = "21";
    /**
     * Constante que sirve para validar el código de transacción Adquisiciones (1).
     */
    public static final String TX_COMPRAS = "1";
    /**
     * Constante que sirve para validar el código de transacción Ventas (2).
     */
    public static final String TX_VENTAS = "2";
    /**
     * Constante que sirve para validar el código de transacción Exportaciones(con refrendo o sin refrendo) (4).
     */
    public static final String TX_EXPORTACIONES = "4";
    /**
     * Constante que sirve para validar el código de transacción Ventas de Establecimientos(RECAP) (5).
     */
    public static final String TX_RECAP = "5";
    /** Constante que sirve para validar el código de transacción Rendimientos Financieros (6). */
    public static final String TX_RENDIMIENTOS_FINANCIEROS = "6";
    /** Constante que sirve para validar el código de transacción Fideicomisos. */
    public static final String TX_FIDEICOMISOS = "7";
    /** Constante que sirve para validar el txId de exportaciones asociadas y amparadas por un cliente de tipo Identificación. */
    public static final String TXID_EXPORTACION_TODAS = "09";
    /**
     * El prefijo del c&oacute;digo de retenci&oacute;n de rendimiento financiero.
     */
    public static final String RET_PREFIJO_RENDIMIENTOS = "323";
    /**
     * El prefijo del c&oacute;digo de retenci&oacute;n de rendimiento financiero.
     */
    public static final String RET_PREFIJO_RENDIMIENTOS_324 = "324";
    /**
     * El c&oacute;digo de retenci&oacute;n de rendimientos por dep&oacute;sitos cuenta de ahorros.
     */
    public static final String RET_REND_DEPOSITO_CTA_AHO = "323B2";
    /**
     * El c&oacute;digo de retenci&oacute;n de rendimientos por dep&oacute;sitos cuenta de ahorros no sujetos al Impuesto a la Renta.
     */
    public static final String RET_REND_DEPOSITO_CTA_EXE = "323C";
    /**
     * El decimal 0.10.
     */
    public static final BigDecimal CERO_DIEZ = new BigDecimal("0.10");
    /**
     * El decimal 0.20.
     */
    public static final BigDecimal CERO_VEINTE = new BigDecimal("0.20");
    /**
     * El decimal 0.50.
     */
    public static final BigDecimal CERO_CINCUENTA = new BigDecimal("0.50");
    /**
     * El decimal 0.30.
     */
    public static final BigDecimal CERO_TREINTA = new BigDecimal("0.30");
    /**
     * El decimal 0.70.
     */
    public static final BigDecimal CERO_SETENTA = new BigDecimal("0.70");
    /**
     * El decimal 1.0.
     */
    public static final BigDecimal UNO = new BigDecimal("1.0");
    /**
     * El decimal 0.05.
     */
    public static final BigDecimal CINCO_CENTESIMAS = new BigDecimal("0.05");
    /**
     * El decimal 5.
     */
    public static final BigDecimal CINCO = new BigDecimal("5");
    /**
     * El decimal 35.
     */
    public static final BigDecimal TREINTA_CINCO = new BigDecimal("35");
    /**
     * El decimal 30.
     */
    public static final BigDecimal TREINTA = new BigDecimal("30");
    /**
     * El decimal 100.00.
     */
    public static final BigDecimal CIEN = new BigDecimal("100.00");
    /**
     * El decimal 1000.00.
     */
    public static final BigDecimal MIL = new BigDecimal("1000.00");
    /**
     * El decimal 0.01.
     */
    public static final BigDecimal CENTESIMA = new BigDecimal("0.01");
    /**
     * La precisi&oacute;n de dos decimales.
     */
    public static final int PRECISION_DOS_DECIMALES = 2;

    /**
     * Objetivo: Establecer una precision de 2 digitos al momento de realizar un calculo y en el modo de redondeo HALF_UP.
     */
    public static final MathContext REDONDEO_CON_2_DECIMALES = new MathContext(PRECISION_DOS_DECIMALES, RoundingMode.HALF_UP);
    /**
     * The constant FORMATO_FECHA.
     */
    public static final SimpleDateFormat FORMATO_FECHA;
    /**
     * El formato decimal con dos decimales.
     */
    public static final DecimalFormat FORMATO_DECIMAL;
    /**
     * Los c&oacute;digos de retenci&oacute;n para renta a partir de enero del 2015.
     */
    public static final List<String> codigosRetencion2015 = new ArrayList<String>();
    /**
     * Los c&oacute;digos de retenci&oacute;n para renta de banano a partir de enero del 2015.
     */
    public static final List<String> codigosRetencion2015Banano = new ArrayList<String>();
    /**
     * Los codigos de retenci&oacute;n para exenci&oacute;n del impuesto a la renta en el ATS en dividendos por enero y febrero del
     * 2015.
     */
    public static final List<String> codigosRetencionDividendosEnero2015Febrero2015 = new ArrayList<String>();
    /**
     * Los codigos de retenci&oacute;n para exenci&oacute;n del impuesto a la renta en el ATS en dividendos por marzo a julio del
     * 2015.
     */
    public static final List<String> codigosRetencionDividendosMarzo2015Julio2015 = new ArrayList<String>();
    /**
     * Los codigos de retenci&oacute;n para exenci&oacute;n del impuesto a la renta en el ATS en dividendos por agosto en adelante
     * del 2015.
     */
    public static final List<String> codigosRetencionDividendosAgosto2015 = new ArrayList<String>();
    /**
     * The constant ANEXO_ENERO_2015_FEBRERO_2015.
     */
    public static final String ANEXO_ENERO_2015_FEBRERO_2015 = "esAnexoDesdeEnero2015Febrero2015";
    /**
     * The constant ANEXO_MARZO_2015_JULIO_2015.
     */
    public static final String ANEXO_MARZO_2015_JULIO_2015 = "esAnexoDesdeMarzo2015Julio2015";
    /**
     * The constant ANEXO_AGOSTO_2015.
     */
    public static final String ANEXO_AGOSTO_2015 = "esAnexoDesdeAgosto2015";
    /**
     * The constant MD5.
     */
    public static final String MD5 = "MD5";

    static {
        // The pattern goes onto a formatter built with the default locale. Turning lenient off
        // makes parse reject dates such as 31/02/2015 instead of rolling them into March.
        FORMATO_FECHA = new SimpleDateFormat();
        FORMATO_FECHA.applyPattern("dd/MM/yyyy");
        FORMATO_FECHA.setLenient(Boolean.FALSE);

        // Calendar.getInstance uses the default time zone and locale, so all of these instants
        // follow the JVM settings. The fields are final, but each Calendar is mutable, so calling
        // set, add or clear on one changes the date for every user.
        FECHA_2013_01_01 = GregorianCalendar.getInstance();
        // clear() must come before set(). The six-argument set leaves MILLISECOND untouched, so
        // without clear each date would keep the milliseconds of class loading, and exact
        // comparisons against midnight would fail.
        FECHA_2013_01_01.clear();
        // Calendar months are zero-based: 0 is January, so this is 1 January 2013 at 00:00:00.000.
        FECHA_2013_01_01.set(2013, 0, 1, 0, 0, 0);

        FECHA_2014_09_01 = GregorianCalendar.getInstance();
        FECHA_2014_09_01.clear();
        FECHA_2014_09_01.set(2014, 8, 1, 0, 0, 0);

        FECHA_2014_10_01 = GregorianCalendar.getInstance();
        FECHA_2014_10_01.clear();
        FECHA_2014_10_01.set(2014, 9, 1, 0, 0, 0);

        FECHA_2014_12_31 = GregorianCalendar.getInstance();
        FECHA_2014_12_31.clear();
        // Month 11 is December. This is the start of 31 December, not its end, so any later
        // instant that same day is after this value.
        FECHA_2014_12_31.set(2014, 11, 31, 0, 0, 0);

        FECHA_2015_01_01 = GregorianCalendar.getInstance();
        FECHA_2015_01_01.clear();
        FECHA_2015_01_01.set(2015, 0, 1, 0, 0, 0);

        FECHA_2015_02_01 = GregorianCalendar.getInstance();
        FECHA_2015_02_01.clear();
        FECHA_2015_02_01.set(2015, 1, 1, 0, 0, 0);

        FECHA_2015_03_01 = GregorianCalendar.getInstance();
        FECHA_2015_03_01.clear();
        FECHA_2015_03_01.set(2015, 2, 1, 0, 0, 0);

        FECHA_2015_06_01 = GregorianCalendar.getInstance();
        FECHA_2015_06_01.clear();
        FECHA_2015_06_01.set(2015, 5, 1, 0, 0, 0);

        FECHA_2015_07_31 = GregorianCalendar.getInstance();
        FECHA_2015_07_31.clear();
        // Month 6 is July. Like the December value, this marks 00:00 of 31 July, not the last
        // moment of the month.
        FECHA_2015_07_31.set(2015, 6, 31, 0, 0, 0);

        FECHA_2015_08_01 = GregorianCalendar.getInstance();
        FECHA_2015_08_01.clear();
        FECHA_2015_08_01.set(2015, 7, 1, 0, 0, 0);

        FECHA_2016_05_01 = GregorianCalendar.getInstance();
        FECHA_2016_05_01.clear();
        FECHA_2016_05_01.set(2016, 4, 1, 0, 0, 0);

        FECHA_2016_01_01 = GregorianCalendar.getInstance();
        FECHA_2016_01_01.clear();
        FECHA_2016_01_01.set(2016, 0, 1, 0, 0, 0);

        FECHA_CAMBIO_NUM_SENAE_2012_09_30 = GregorianCalendar.getInstance();
        FECHA_CAMBIO_NUM_SENAE_2012_09_30.clear();
        // Month 8 is September. Unlike the other dates, this one is set to 23:59:59, with
        // milliseconds left at zero by clear(). It is the last whole second of 30 September 2012.
        FECHA_CAMBIO_NUM_SENAE_2012_09_30.set(2012, 8, 30, 23, 59, 59);

        // Explicit symbols make output use '.' whatever the default locale; a Spanish locale would
        // otherwise give ','. The pattern 0.00 has no grouping, so ',' never appears and 1234.5
        // formats as 1234.50. DecimalFormat rounds HALF_EVEN by default, so new
        // BigDecimal("0.125") gives 0.12. This differs from REDONDEO_CON_2_DECIMALES, which is
        // HALF_UP and whose precision counts significant digits: 123.456 rounded with it is
        // 1.2E+2.
        final DecimalFormatSymbols simbolosDecimales = new DecimalFormatSymbols();
        simbolosDecimales.setDecimalSeparator('.');
        simbolosDecimales.setGroupingSeparator(',');
        FORMATO_DECIMAL = new DecimalFormat("0.00", simbolosDecimales);

        // This block must stay below the list declarations. Static initialization runs in textual
        // order, so the lists already exist here. They remain public, modifiable ArrayLists, so a
        // change made through any of them is seen by every caller.
        codigosRetencion2015.addAll(Arrays.asList(new String[] { "327", "330", "504A", "504D" }));
        codigosRetencion2015Banano.addAll(Arrays.asList(new String[] { "338", "340", "341", "342", "342A", "342B" }));
        // 345 and 345A are the same codes as AIR_DIVIDENDOS_P_NAT_RESIDENTES and
        // AIR_DIVIDENDOS_P_NAT_RESIDENTES_345A; keep them in step.
        codigosRetencionDividendosEnero2015Febrero2015.addAll(Arrays.asList(new String[] { "345", "345A" }));
        // These two lists hold the same codes as codigosRetencion2015 but are separate objects, so
        // editing one does not change the others.
        codigosRetencionDividendosMarzo2015Julio2015.addAll(Arrays.asList(new String[] { "327", "330", "504A", "504D" }));
        codigosRetencionDividendosAgosto2015.addAll(Arrays.asList(new String[] { "327", "330", "504A", "504D" }));
    }
}
