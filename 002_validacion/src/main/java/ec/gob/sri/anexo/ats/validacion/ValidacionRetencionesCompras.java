/*
 * Checks the income-tax withholdings (AIR) reported on one purchase receipt and records errors and
 * warnings through AyudanteMensajes. validarRetenciones is the entry point: it first decides from
 * the receipt type, payment origin and registration date whether withholdings are allowed at all.
 * It then walks each withholding, looks up its concept in the catalog, and may replace the
 * expected percentage with a dividend table tier or a free percentage. It then checks the
 * percentage, the withheld amount, the banana box tables and the dividend detail fields, and
 * finally compares the summed bases with the receipt total. Every period decision reads the
 * declaration date passed to the constructor, so one instance serves one declaration period.
 */
package ec.gob.sri.anexo.ats.validacion;

import ec.gob.sri.anexo.ats.persistencia.api.analisis.UnidadInformacion;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.FechaAnexo;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.NormativaPeriodos;
import ec.gob.sri.anexo.ats.persistencia.catalogo.UtilCatalogos;
import ec.gob.sri.anexo.ats.validacion.util.AyudanteMensajes;
import ec.gob.sri.anexo.ats.validacion.util.Constantes;
import ec.gob.sri.anexo.ats.validacion.util.RangosNumericos;
import ec.gob.sri.anexo.catalogo.api.excepciones.GetObjetoException;
import ec.gob.sri.anexo.catalogo.modelo.ItemConceptosRetencionValidacion;
import ec.gob.sri.anexo.catalogo.modelo.ItemRetencionDividendos;
import ec.gob.sri.anexo.texto.util.StringUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Holds no per-receipt state in fields; everything specific to a receipt travels through
 * parameters and the shared AyudanteMensajes, and the two FechaAnexo values fixed at construction
 * select which rules apply.
 */
public class ValidacionRetencionesCompras {
    private static final Logger logger = Logger.getLogger(ValidacionRetencionesCompras.class);
    /**
     * Map key for the retained amount in the maps built by the banana tax calculators.
     */
    public static final String KEY_VALOR_RETENIDO = "valorRetenido";
    /**
     * Map key for the effective retention percentage in the same maps, already multiplied by 100.
     */
    public static final String KEY_PORCENTAJE_RETENIDO = "porcentajeRetenido";
    /**
     * Catalog access used for concept lookups and dividend tier lookups; it is public and
     * non-final, so it can be swapped for another UtilCatalogos instance.
     */
    public UtilCatalogos catalogo = UtilCatalogos.crearInstancia();

    /**
     * Box-count thresholds and the percent divisor are kept as text and turned into BigDecimal at
     * each use.
     */
    private static final String valor100 = "100.00";
    private static final String valor500 = "500.00";
    private static final String valor2000 = "2000.00";

    /**
     * Declaration period; it drives every perteneceAlPeriodo test and supplies the month and year
     * for catalog lookups and messages.
     */
    private final FechaAnexo fechaAnexo;
    /**
     * Start of the next declaration period; it is used only as the exclusive upper bound for
     * dividend payment dates.
     */
    private final FechaAnexo fechaSiguienteAnexo;
    /**
     * Joda formatters are immutable, so one static instance can be shared by all callers.
     */
    private static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormat.forPattern("dd/MM/yyyy");

    public ValidacionRetencionesCompras(FechaAnexo fechaDeclaracion, FechaAnexo fechaSiguienteDeclaracion) {
        this.fechaAnexo = fechaDeclaracion;
        this.fechaSiguienteAnexo = fechaSiguienteDeclaracion;
    }

    /**
     * retenciones may be null or empty; sumaBases is the receipt's total of bases that the
     * withholding bases must add up to; dates decide which rule set applies.
     */
    public void validarRetenciones(
            List<UnidadInformacion> retenciones,
            AyudanteMensajes mensajes,
            BigDecimal sumaBases,
            String tipoComprobanteVenta,
            LocalDate fechaRegistroTransaccion,
            String pagoLocalOdelExterior) throws GetObjetoException {

        // This test uses the transaction registration date, not the declaration period, to decide
        // whether pre-March-2015 rules apply.
        boolean esAnexoPrevioAMarzo2015 = fechaRegistroTransaccion.isBefore(Constantes.LOCAL_DATE_2015_03_01);

        // True for transactions registered on or after 2015-03-01 whose receipt type is 41, 47 or
        // 48 and whose payment origin is "01".
        boolean esAnexoPrevioAMarzoConReembolsosYPagoAResidente = !esAnexoPrevioAMarzo2015
                && (("41".equals(tipoComprobanteVenta) || "47".equals(tipoComprobanteVenta) || "48".equals(tipoComprobanteVenta))
                && "01".equals(pagoLocalOdelExterior));
        //Anexo previo a marzo con tipo de comprobante de venta='04/41' o con reembolso y pago a residente
        //no debe tener retenciones
        if (
                (esAnexoPrevioAMarzo2015 && (Constantes.COMPROBANTE_NOTA_CREDITO.equals(tipoComprobanteVenta) || Constantes.COMPROBANTE_VENTA_EMITIDO_REEMBOLSO.equals(tipoComprobanteVenta)))
                        || esAnexoPrevioAMarzoConReembolsosYPagoAResidente
                        ) {

            // An empty or null list is acceptable here; only a non-empty list raises the error.
            if (retenciones != null && !retenciones.isEmpty()) {
                mensajes.error("No se debe reportar RETENCIONES para el TIPO DE COMPROBANTE reportado [%s].",
                        tipoComprobanteVenta);
            }
            // Returns before the bases are summed, so the base-total warning is never issued for
            // these receipt types.
            return;
        }

        // With no withholdings there is nothing to add up, so the base-total comparison is skipped
        // as well.
        if (retenciones == null || retenciones.isEmpty()) {
            return;
        }
        boolean esPorcentajeValido = false;
        // These two flags come from the declaration period, while the next one comes from the
        // transaction date; the dividend branches below need both to agree.
        boolean esAnexoDesdeEnero2013 = this.fechaAnexo.perteneceAlPeriodo(NormativaPeriodos.ENERO_2013_ENERO_2015);
        boolean esAnexoDesdeMarzo2015 = this.fechaAnexo.perteneceAlPeriodo(NormativaPeriodos.MARZO_2015);
        boolean esFechaDeRegistroDeTransaccionDesdeEnero2013 = NormativaPeriodos.ENERO_2013.contiene(fechaRegistroTransaccion);
        boolean esRetencionDividendosPersonasNaturalesResidentes = false;
        ItemConceptosRetencionValidacion infoRetencion = null;
        ItemRetencionDividendos retencionDividendoPersonaNatural = null;
        ItemRetencionDividendos retencionDividendo = null;
        BigDecimal totalSumaBasesImponiblesRetenciones = BigDecimal.ZERO;

        // GregorianCalendar months are zero-based, hence the minus one. The date is the first day
        // of the declared month, not the transaction date, and it is the date used for every
        // dividend tier lookup below.
        GregorianCalendar fechaRegistroTransaccionCalendar = new GregorianCalendar(
                this.fechaAnexo.getAnio(), this.fechaAnexo.getMes() - 1, 1);
        for (UnidadInformacion retencion : retenciones) {
            // The code is read as a String; each UnidadInformacion field is fetched by its tag
            // name.
            String codigoRetencion = (String) retencion.getValorIndividual("codRetAir");

            // Recomputed for every withholding, so the flag describes only the current element.
            esRetencionDividendosPersonasNaturalesResidentes = (Constantes.AIR_DIVIDENDOS_P_NAT_RESIDENTES.equals(codigoRetencion)
                    || Constantes.AIR_DIVIDENDOS_P_NAT_RESIDENTES_345A.equals(codigoRetencion));

            String valor = (String) retencion.getValorIndividual("baseImpAir");
            // Throws NumberFormatException if the base text is not a valid number, which aborts
            // the whole validation.
            BigDecimal baseImponibleRetencion = new BigDecimal(valor);
            // Every base is added before the concept is checked, so even withholdings with invalid
            // codes count toward the final base total.
            totalSumaBasesImponiblesRetenciones = totalSumaBasesImponiblesRetenciones.add(baseImponibleRetencion);

            try {
                // The concept is resolved for the declared month and year, so the same code can
                // yield different percentages in different periods.
                infoRetencion = this.catalogo.obtenerRetencion(codigoRetencion, String.valueOf(this.fechaAnexo.getMes()),
                        String.valueOf(this.fechaAnexo.getAnio()));
            } catch (GetObjetoException e) {
                // A lookup failure is only logged and leaves infoRetencion null, so the user sees the
                // invalid-code message below instead of a check against the previous retention.
                infoRetencion = null;
                logger.error("Se ha producido un error determinar el CONCEPTO DE RETENCIÓN EN LA FUENTE DE IMPUESTO A LA RENTA.", e);
            }
            // When this error is raised, infoRetencion stays null, which later makes
            // validarPorcentajeAIR return false and suppresses the amount checks for this element.
            if (infoRetencion == null) {
                mensajes.error("El CONCEPTO DE RETENCIÓN EN LA FUENTE DE IMPUESTO A LA RENTA reportado [%s] no es válido.",
                        codigoRetencion);
            }

            //PARA RETENCIONES DE DIVIDENDOS PARA PERSONAS NATURALES RESIDENTES
            if (esAnexoDesdeEnero2013
                    && esFechaDeRegistroDeTransaccionDesdeEnero2013
                    && esRetencionDividendosPersonasNaturalesResidentes) {

                // The dividend table is searched by base amount, so the tier, and with it the
                // percentage, depends on how large the dividend is.
                retencionDividendoPersonaNatural = this.catalogo.obtenerRetencionDividendosPorBaseImponible(baseImponibleRetencion, fechaRegistroTransaccionCalendar);
                if (retencionDividendoPersonaNatural == null) {
                    // Clearing infoRetencion forces the percentage check to fail. This also
                    // guarantees that the natural-person amount check further down never runs with
                    // a null tier.
                    infoRetencion = null;
                    mensajes.error("El CONCEPTO DE RETENCIÓN EN LA FUENTE PARA DIVIDENDOS DE PERSONAS NATURALES RESIDENTES NO TIENE VALORES PARA LA FECHA DE REGISTRO DEL COMPROBANTE.",
                            codigoRetencion);
                } else if (infoRetencion != null) {
                    // Marking the percentage as fixed ("N") makes validarPorcentajeAIR require the
                    // tier percentage exactly instead of the catalog value.
                    infoRetencion.setMarcaPorcentajeLibre("N");
                    infoRetencion.setPorcentaje(retencionDividendoPersonaNatural.getPorcentajeDeRetencion().doubleValue());
                }
            }

            //PARA RETENCIONES POR DIVIDENDOS PARA EL 2015 Enero-Febrero
            if ("esAnexoDesdeEnero2015Febrero2015".equals(this.validarPeriodoParaDividendos2015())) {

                if (this.validarEnListaCodigosRetencion2015(codigoRetencion,
                        Constantes.codigosRetencionDividendosEnero2015Febrero2015)) {
                    // A match leaves retencionDividendo set, and validarMontoRetencionRenta then
                    // uses its tiered formula instead of base times percent.
                    retencionDividendo = this.catalogo.obtenerRetencionDividendosPorBaseImponible(baseImponibleRetencion, fechaRegistroTransaccionCalendar);
                    if (retencionDividendo == null) {
                        infoRetencion = null;
                        mensajes.error("El CONCEPTO DE RETENCIÓN EN LA FUENTE PARA DIVIDENDOS  NO TIENE VALORES PARA LA FECHA DE REGISTRO DEL COMPROBANTE.",
                                codigoRetencion);
                    } else if (infoRetencion != null) {
                        infoRetencion.setMarcaPorcentajeLibre("N");
                        infoRetencion.setPorcentaje(retencionDividendo.getPorcentajeDeRetencion().doubleValue());
                    }
                }

            }

            //PARA RETENCIONES POR DIVIDENDOS PARA EL 2015  Marzo-Julio
            if ("esAnexoDesdeMarzo2015Julio2015".equals(this.validarPeriodoParaDividendos2015())) {

                if (this.validarEnListaCodigosRetencion2015(codigoRetencion,
                        Constantes.codigosRetencionDividendosMarzo2015Julio2015)) {
                    // Same handling as the January–February window, with the code list for
                    // March–July 2015.
                    retencionDividendo = this.catalogo.obtenerRetencionDividendosPorBaseImponible(baseImponibleRetencion, fechaRegistroTransaccionCalendar);
                    if (retencionDividendo == null) {
                        infoRetencion = null;
                        mensajes.error("El CONCEPTO DE RETENCIÓN EN LA FUENTE PARA DIVIDENDOS NO TIENE VALORES PARA LA FECHA DE REGISTRO DEL COMPROBANTE.",
                                codigoRetencion);
                    } else if (infoRetencion != null) {
                        infoRetencion.setMarcaPorcentajeLibre("N");
                        infoRetencion.setPorcentaje(retencionDividendo.getPorcentajeDeRetencion().doubleValue());
                    }
                }
            }

            //PARA RETENCIONES POR DIVIDENDOS DESDE Agosto 2015
            
            //VALOR POR DEFECTO
            BigDecimal porcentajeLibreDesdeAgosto2015 = BigDecimal.ZERO;
            // From this window on, dividend withholdings keep the tier lookup only as an existence
            // check; the percentage comes from the report itself.
            if ("esAnexoDesdeAgosto2015".equals(this.validarPeriodoParaDividendos2015())) {

                if (this.validarEnListaCodigosRetencion2015(codigoRetencion,
                        Constantes.codigosRetencionDividendosAgosto2015)) {
                    retencionDividendo = this.catalogo.obtenerRetencionDividendosPorBaseImponible(baseImponibleRetencion, fechaRegistroTransaccionCalendar);
                    if (retencionDividendo == null) {
                        infoRetencion = null;
                        mensajes.error("El CONCEPTO DE RETENCIÓN EN LA FUENTE PARA DIVIDENDOS NO TIENE VALORES PARA LA FECHA DE REGISTRO DEL COMPROBANTE.",
                                codigoRetencion);
                    } else {
                        // The reported porcentajeAir becomes the expected percentage and is marked
                        // free ("S"), so validarPorcentajeAIR accepts any value. A non-zero value
                        // here also widens the amount tolerance below.
                        porcentajeLibreDesdeAgosto2015 = new BigDecimal((String) retencion.getValorIndividual("porcentajeAir"));
                        if (infoRetencion != null) {
                            infoRetencion.setMarcaPorcentajeLibre("S");
                            infoRetencion.setPorcentaje(porcentajeLibreDesdeAgosto2015.doubleValue());
                        }
                    }
                }
            }

            valor = (String) retencion.getValorIndividual("porcentajeAir");
            BigDecimal porcentajeReportado = new BigDecimal(valor);
            // The result gates both amount checks; a false result (bad percentage, unknown concept
            // or missing tier) means no amount comparison for this element.
            esPorcentajeValido = validarPorcentajeAIR(valor, porcentajeReportado, infoRetencion, mensajes, codigoRetencion, retencionDividendo);

            // From here on, valor holds the reported withheld amount (valRetAir), which is also
            // what the banana branch receives.
            valor = (String) retencion.getValorIndividual("valRetAir");

            if (esAnexoDesdeEnero2013
                    && esFechaDeRegistroDeTransaccionDesdeEnero2013
                    && esRetencionDividendosPersonasNaturalesResidentes
                    && esPorcentajeValido) {

                // esPorcentajeValido being true implies that infoRetencion was non-null, which in
                // turn implies that a tier was found, so retencionDividendoPersonaNatural is
                // non-null here.
                validarMontoRetencionDividendosPersonasNaturales(baseImponibleRetencion, valor, retencionDividendoPersonaNatural, mensajes);

            } //si pertenecen al PERIODO MARZO 2015 y no estan en las listas de codigos de banano para el 2015:
            else if (!existeCodigoRetencionEnListasBanano2015(codigoRetencion, mensajes)
                    && this.fechaAnexo.perteneceAlPeriodo(NormativaPeriodos.MARZO_2015)) {

                //Se admite mayor tolerancia cuando se reporto un porcentaje libre desde agosto 2015
                BigDecimal toleranciaError = ((porcentajeLibreDesdeAgosto2015.compareTo(BigDecimal.ZERO) == 0) ? Constantes.CINCO : Constantes.TREINTA);

                // Example with no free percentage: base 1000.00 and 2.00% give 20.00. An exact
                // match passes, a value within CINCO of it gives a warning, and anything further
                // away gives an error.
                validarMontoRetencionRenta(valor, esPorcentajeValido, baseImponibleRetencion, porcentajeReportado, mensajes,
                        retencionDividendo, toleranciaError);
                //SE LIMPIA LA RETENCION DE DIVIDENDOS PARA LA SIGUIENTE RETENCION
                retencionDividendo = null;
            }

            // Banana withholdings are handled only here and skip the generic amount check above.
            // The list lookup runs a second time because the earlier call sat in a separate
            // condition.
            if (existeCodigoRetencionEnListasBanano2015(codigoRetencion, mensajes)
                    && this.fechaAnexo.perteneceAlPeriodo(NormativaPeriodos.MARZO_2015)) {
                String cantidadCajasStr = (String) retencion.getValorIndividual("numCajBan");
                String precioCajasStr = (String) retencion.getValorIndividual("precCajBan");
                // Both box fields must be present. Their text must parse as numbers, otherwise
                // BigDecimal throws.
                if (cantidadCajasStr != null && precioCajasStr != null) {
                    BigDecimal numeroCajas = new BigDecimal(cantidadCajasStr);
                    BigDecimal precioCajaBanano = new BigDecimal(precioCajasStr);
                    // The reported withheld amount, not the taxable base, is passed into the
                    // parameter named baseImponibleRetencion.
                    calcularValorRetencionCajasBanano(codigoRetencion, numeroCajas, precioCajaBanano, new BigDecimal(valor), porcentajeReportado, mensajes);
                } else {
                    mensajes.error("Debe existir un numero de cajas de banano y su respectivo precio");
                }
                // Skips the 2015 dividend field checks below for banana codes.
                continue;

                //PARA RETENCIONES DE DIVIDENDOS HASTA EL AÑO 2014
            } else if (
                    (esAnexoDesdeEnero2013)
                            && (esRetencionDividendosPersonasNaturalesResidentes
                            || Constantes.AIR_DIVIDENDOS_SOC_PARAISO_FISCAL.equals(codigoRetencion))) {

                // valor is reused for each field read; each read is followed at once by its
                // validator.
                valor = (String) retencion.getValorIndividual("fechaPagoDiv");
                validarFechaPagoDividendo(valor, codigoRetencion, mensajes);

                valor = (String) retencion.getValorIndividual("imRentaSoc");
                validarIRPagadoSociedadDividendo(valor, codigoRetencion, baseImponibleRetencion, mensajes);

                valor = (String) retencion.getValorIndividual("anioUtDiv");
                validarAnioGeneracionUtilidadesDividendo(valor, mensajes, codigoRetencion);

            }

            //PARA RETENCIONES DE DIVIDENDOS DESDE EL AÑO 2015
            if (esAnexoDesdeMarzo2015
                    && this.existeCodigoRetencionEnListas2015(codigoRetencion, mensajes)) {

                valor = (String) retencion.getValorIndividual("fechaPagoDiv");
                validarFechaPagoDividendo(valor, codigoRetencion, mensajes);

                valor = (String) retencion.getValorIndividual("imRentaSoc");
                validarIRPagadoSociedadDividendo(valor, codigoRetencion, baseImponibleRetencion, mensajes);

                valor = (String) retencion.getValorIndividual("anioUtDiv");
                validarAnioGeneracionUtilidadesDividendo(valor, mensajes, codigoRetencion);

            }

        }
        // Runs once after the loop, over the base total of every element, including elements whose
        // concept was invalid.
        validarTotalSumaBasesImponibles(sumaBases, totalSumaBasesImponiblesRetenciones, mensajes);
    }

    /**
     * Chooses a banana table by code. Codes starting with 342, and code 341, use the exporter
     * table; 338 and 340 use the producer table with a reported-percentage range; every other
     * banana code uses the producer table with an exact percentage. The invoiced value is always
     * boxes times price per box.
     */
    public void calcularValorRetencionCajasBanano(String codigoRetencion,
                                                  BigDecimal numeroCajas,
                                                  BigDecimal precioCajaBanano,
                                                  BigDecimal baseImponibleRetencion,
                                                  BigDecimal porcentajeReportado,
                                                  AyudanteMensajes mensajes) {
        // Upper limit of the accepted percentage range in the two range-checked branches.
        BigDecimal dosPorcentaje = new BigDecimal("2.00");

        String regexUnicoExportacionBananoProducidoTerceros = "^(342).*$";

        // String.matches tests the whole string, so this accepts 342 followed by any suffix, for
        // example 342A.
        if (codigoRetencion.matches(regexUnicoExportacionBananoProducidoTerceros)
                || "341".equals(codigoRetencion)) {

            Map<String, BigDecimal> valoresCalculadosRetencionExportador =
                    calcularImpuestoBananoExportador(numeroCajas, precioCajaBanano, (numeroCajas.multiply(precioCajaBanano)));

            verificarCalculoRetencionConPorcentajeRetencionEditable(
                    baseImponibleRetencion, porcentajeReportado, mensajes, dosPorcentaje, valoresCalculadosRetencionExportador);

        } else {
            if ("338".equals(codigoRetencion)
                    || "340".equals(codigoRetencion)) {

                Map<String, BigDecimal> valoresCalculadosRetencionProductor =
                        calcularImpuestoBananoProductor(precioCajaBanano, numeroCajas, (numeroCajas.multiply(precioCajaBanano)));

                verificarCalculoRetencionConPorcentajeRetencionEditable(
                        baseImponibleRetencion, porcentajeReportado, mensajes, dosPorcentaje, valoresCalculadosRetencionProductor);

            } else {

                // Other banana codes get strict treatment: a percentage mismatch and an amount
                // outside the CINCO tolerance are both errors, not warnings.
                Map<String, BigDecimal> valoresCalculadosRetencionProductor =
                        calcularImpuestoBananoProductor(precioCajaBanano, numeroCajas, (numeroCajas.multiply(precioCajaBanano)));

                BigDecimal porcentajeCompracion = valoresCalculadosRetencionProductor.get(KEY_PORCENTAJE_RETENIDO);

                // Example: 800 boxes at 6.00 gives 52.50 retained on 4800.00 invoiced. That is
                // 0.010937 after ROUND_DOWN to six places, or 1.0937 as a percent, which rounds
                // HALF_UP to 1.09. The reported value must equal 1.09.
                porcentajeCompracion = porcentajeCompracion.setScale(2, BigDecimal.ROUND_HALF_UP);

                if (porcentajeCompracion.compareTo(porcentajeReportado) != 0) {
                    mensajes.error("EL VALOR DEL PORCENTAJE DE RETENCIÓN EN EL DIVIDENDO PARA BANANOS REPORTADO [%s] " +
                            "NO CORRESPONDE AL CALCULADO[%s]",
                            porcentajeReportado, Constantes.FORMATO_DECIMAL.format(porcentajeCompracion));
                }

                BigDecimal valorRetenido = valoresCalculadosRetencionProductor.get(KEY_VALOR_RETENIDO);

                if (!(RangosNumericos.valorEnRango(valorRetenido, baseImponibleRetencion, Constantes.CINCO))) {
                    mensajes.error("EL VALOR DE LA RETENCIÓN EN EL DIVIDENDO PARA BANANOS REPORTADO [%s]" +
                            " NO CORRESPONDE AL CALCULADO[%s]",
                            baseImponibleRetencion, Constantes.FORMATO_DECIMAL.format(valorRetenido));
                }
            }

        }
    }

    /**
     * Only warnings come out of here. The percentage must lie between the table's effective
     * percentage and dosPorcentaje, and the withheld amount must match the table result with zero
     * tolerance.
     */
    private void verificarCalculoRetencionConPorcentajeRetencionEditable(BigDecimal baseImponibleRetencion,
                                                                         BigDecimal porcentajeReportado, AyudanteMensajes mensajes,
                                                                         BigDecimal dosPorcentaje,
                                                                         Map<String, BigDecimal> valoresCalculadosRetencion) {
        BigDecimal porcentajeCompracion = valoresCalculadosRetencion.get(KEY_PORCENTAJE_RETENIDO);
        porcentajeCompracion = porcentajeCompracion.setScale(2, BigDecimal.ROUND_HALF_UP);

        // Example: an exporter table result of 1.29 accepts reported percentages from 1.29 to 2.00
        // inclusive without a warning.
        if (porcentajeReportado.compareTo(porcentajeCompracion) < 0
                || porcentajeReportado.compareTo(dosPorcentaje) > 0) {
            mensajes.advertenciaLista(
                    "valRetAir",
                    "EL VALOR DEL PORCENTAJE DE RETENCIÓN EN EL DIVIDENDO PARA BANANOS REPORTADO [%s] " +
                            "NO SE ENCUENTRA EN EL RANGO ESPERADO [%s-%s]",
                    porcentajeReportado, porcentajeCompracion, dosPorcentaje);
        }

        porcentajeReportado = porcentajeReportado.divide(new BigDecimal(valor100));
        BigDecimal valorRetenido = valoresCalculadosRetencion.get(KEY_VALOR_RETENIDO);

        //Esta validacion de limite de error se define en cero.
        if (!(RangosNumericos.valorEnRango(valorRetenido, baseImponibleRetencion, BigDecimal.ZERO))) {
            mensajes.advertenciaLista(
                    "valRetAir",
                    "EL VALOR DE LA RETENCIÓN EN EL DIVIDENDO PARA BANANOS REPORTADO [%s]" +
                            " NO CORRESPONDE AL CALCULADO[%s]",
                    baseImponibleRetencion, Constantes.FORMATO_DECIMAL.format(valorRetenido));
        }
    }

    /**
     * Producer table by box count, charged progressively: the first 500 boxes at 1%, the next 500
     * at 1.25%, the next 2000 at 1.5%, and anything above 3000 at 2%, always on the box price. The
     * percentage is retained divided by invoiced, cut to six decimals and times 100.
     */
    private Map<String, BigDecimal> calcularImpuestoBananoProductor(BigDecimal precioCajaBanano,
                                                                    BigDecimal numeroCajasCalculo, BigDecimal valorFacturadoRecibido
    ) {
        Map<String, BigDecimal> valoresCalculados = new Hashtable<>();
        // Cutting the invoiced value to six decimals fixes the divisor's scale before the
        // percentage division.
        BigDecimal valorFacturado = valorFacturadoRecibido.setScale(6, BigDecimal.ROUND_FLOOR);
        BigDecimal limite = BigDecimal.ZERO;
        BigDecimal residuo = BigDecimal.ZERO;
        BigDecimal porcentajeRetencionFila1 = new BigDecimal("0.01");
        BigDecimal porcentajeRetencionFila2 = new BigDecimal(".0125");
        BigDecimal porcentajeRetencionFila3 = new BigDecimal(".0150");
        BigDecimal porcentajeRetencionFila4 = new BigDecimal(".02");

        limite = numeroCajasCalculo.subtract(new BigDecimal(valor500));
        // longValue drops fractions, so for example 500.5 boxes gives 0.5, which truncates to 0
        // and stays in the flat 1% case.
        if (limite.longValue() <= 0) {
            // Below the first threshold, the percentage is a fixed 1 and the retained amount is 1%
            // of the whole invoiced value, not of the box count times price by tiers.
            valoresCalculados.put(KEY_PORCENTAJE_RETENIDO, porcentajeRetencionFila1.multiply(new BigDecimal(valor100)));
            valoresCalculados.put(KEY_VALOR_RETENIDO, porcentajeRetencionFila1.multiply(valorFacturado));
            return valoresCalculados;
        } else {
            // From here numeroCajasCalculo means boxes minus 1000, and limite keeps boxes minus
            // 500.
            numeroCajasCalculo = limite.subtract(new BigDecimal(valor500));
            if (numeroCajasCalculo.longValue() <= 0) {
                // Example: 800 boxes at 6.00 gives residuo 300, and 30.00 plus 22.50 makes 52.50
                // retained.
                residuo = limite;
                BigDecimal valorFila1 = (new BigDecimal(valor500)).multiply(porcentajeRetencionFila1).multiply(precioCajaBanano);
                BigDecimal valorFila2 = residuo.multiply(porcentajeRetencionFila2).multiply(precioCajaBanano);
                BigDecimal acumuladoValorRetenido = valorFila1.add(valorFila2);

                valoresCalculados.put(KEY_PORCENTAJE_RETENIDO,
                        (acumuladoValorRetenido.divide(valorFacturado, 6, BigDecimal.ROUND_DOWN)).multiply(new BigDecimal(valor100)));
                valoresCalculados.put(KEY_VALOR_RETENIDO, acumuladoValorRetenido);
                return valoresCalculados;
            } else {
                // limite is now boxes minus 3000. For example, 2500 boxes at 5.00 gives residuo
                // 1500: 25.00 plus 31.25 plus 112.50 makes 168.75.
                limite = numeroCajasCalculo.subtract(new BigDecimal(valor2000));
                if (limite.longValue() <= 0) {
                    residuo = numeroCajasCalculo;
                    BigDecimal valorFila1 = (new BigDecimal(valor500)).multiply(porcentajeRetencionFila1).multiply(precioCajaBanano);
                    BigDecimal valorFila2 = (new BigDecimal(valor500)).multiply(porcentajeRetencionFila2).multiply(precioCajaBanano);
                    BigDecimal valorFila3 = residuo.multiply(porcentajeRetencionFila3).multiply(precioCajaBanano);
                    BigDecimal acumuladoValorRetenido = valorFila1.add(valorFila2).add(valorFila3);
                    valoresCalculados.put(KEY_PORCENTAJE_RETENIDO,
                            (acumuladoValorRetenido.divide(valorFacturado, 6, BigDecimal.ROUND_DOWN)).multiply(new BigDecimal(valor100)));
                    valoresCalculados.put(KEY_VALOR_RETENIDO, acumuladoValorRetenido);
                    return valoresCalculados;
                } else {
                    // Above 3000 boxes, the three lower tiers are charged in full and only the
                    // excess over 3000 pays 2%.
                    residuo = limite;
                    BigDecimal valorFila1 = (new BigDecimal(valor500)).multiply(porcentajeRetencionFila1).multiply(precioCajaBanano);
                    BigDecimal valorFila2 = (new BigDecimal(valor500)).multiply(porcentajeRetencionFila2).multiply(precioCajaBanano);
                    BigDecimal valorFila3 = (new BigDecimal(valor2000)).multiply(porcentajeRetencionFila3).multiply(precioCajaBanano);
                    BigDecimal valorFila4 = residuo.multiply(porcentajeRetencionFila4).multiply(precioCajaBanano);
                    BigDecimal acumuladoValorRetenido = valorFila1.add(valorFila2).add(valorFila3).add(valorFila4);
                    valoresCalculados.put(KEY_PORCENTAJE_RETENIDO,
                            (acumuladoValorRetenido.divide(valorFacturado, 6, BigDecimal.ROUND_DOWN)).multiply(new BigDecimal(valor100)));
                    valoresCalculados.put(KEY_VALOR_RETENIDO, acumuladoValorRetenido);
                    return valoresCalculados;
                }
            }
        }
    }

    /**
     * Exporter table: up to 50000 boxes, 1.25% of the invoiced value; above that, the first 50000
     * boxes at 1.25% and the excess at 1.5%, both on the box price. It is public, so it can be
     * called without the rest of the validation.
     */
    public Map<String, BigDecimal> calcularImpuestoBananoExportador(BigDecimal numeroCajas,
                                                                    BigDecimal precioCajaBanano, BigDecimal valorFacturadoRecibido
    ) {
        Map<String, BigDecimal> valoresCalculados = new Hashtable<>();
        String valor50Mil = "50000.00";

        BigDecimal porcentajeRetencionFila1 = new BigDecimal(".0125");
        BigDecimal porcentajeRetencionFila2 = new BigDecimal(".0150");

        BigDecimal limite = BigDecimal.ZERO;
        BigDecimal residuo = BigDecimal.ZERO;

        BigDecimal numeroCajasCalculo = numeroCajas;
        BigDecimal valorFacturado = valorFacturadoRecibido.setScale(6, BigDecimal.ROUND_FLOOR);

        limite = numeroCajasCalculo.subtract(new BigDecimal(valor50Mil));

        // As in the producer table, longValue truncation keeps fractional excesses below one box
        // in the flat-rate case.
        if (limite.longValue() <= 0) {
            valoresCalculados.put(KEY_PORCENTAJE_RETENIDO, porcentajeRetencionFila1.multiply(new BigDecimal(valor100)));
            valoresCalculados.put(KEY_VALOR_RETENIDO, porcentajeRetencionFila1.multiply(valorFacturado));
            return valoresCalculados;

        } else {

            // Example: 60000 boxes at 5.00 gives 3125.00 plus 750.00, so 3875.00 on 300000.00.
            // That is 0.012916 after ROUND_DOWN, which the caller reports as 1.29 percent.
            residuo = limite;

            BigDecimal valorFila1 = (new BigDecimal(valor50Mil)).multiply(porcentajeRetencionFila1).multiply(precioCajaBanano);
            BigDecimal valorFila2 = residuo.multiply(porcentajeRetencionFila2).multiply(precioCajaBanano);

            BigDecimal acumuladoValorRetenido = valorFila1.add(valorFila2);
            valoresCalculados.put(KEY_PORCENTAJE_RETENIDO,
                    (acumuladoValorRetenido.divide(valorFacturado, 6, BigDecimal.ROUND_DOWN)).multiply(new BigDecimal(valor100)));
            valoresCalculados.put(KEY_VALOR_RETENIDO, acumuladoValorRetenido);

            return valoresCalculados;
        }
    }

    /**
     * Linear scan of codigosRetencion2015; compareTo equal to zero means the exact same text.
     */
    private boolean existeCodigoRetencionEnListas2015(String codigoRetencion, AyudanteMensajes mensajes) {
        for (String codigoRetencion2015 : Constantes.codigosRetencion2015) {
            if (codigoRetencion2015.compareTo(codigoRetencion) == 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same scan over codigosRetencion2015Banano, stopping at the first match.
     */
    private boolean existeCodigoRetencionEnListasBanano2015(String codigoRetencion, AyudanteMensajes mensajes) {
        boolean existeCodigo = false;
        for (String codigoRetencion2015 : Constantes.codigosRetencion2015Banano) {
            if (codigoRetencion2015.compareTo(codigoRetencion) == 0) {
                existeCodigo = true;
                return existeCodigo;
            }
        }
        return existeCodigo;
    }

    /**
     * Realiza el calculo de la retencion para la base imponible proporcionada
     */
    private void validarMontoRetencionDividendosPersonasNaturales(BigDecimal baseImponibleRetencion, String valorRetencionReportado,
                                                                  ItemRetencionDividendos retencionDividendoPersonaNatural, AyudanteMensajes mensajes) {
        BigDecimal valorReportado = new BigDecimal(valorRetencionReportado);
        // An amount above the base returns immediately, so the tier comparison is not reported on
        // top of it.
        if (valorReportado.compareTo(baseImponibleRetencion) > 0) {
            mensajes.error(
                    "El MONTO DE RETENCIÓN DE RENTA [%s] excede el valor reportado como BASE IMPONIBLE DE RENTA [%s]",
                    valorRetencionReportado, Constantes.FORMATO_DECIMAL.format(baseImponibleRetencion));
            return;
        }
        // Dividing by 100 always yields an exact decimal, so no rounding mode or scale is needed
        // to avoid an ArithmeticException.
        BigDecimal retencionCalculada = retencionDividendoPersonaNatural.getRetencionSobreFraccionBasica().add(
                baseImponibleRetencion.subtract(retencionDividendoPersonaNatural.getFraccionBasica())
                        .multiply((retencionDividendoPersonaNatural.getPorcentajeDeRetencion()
                                .divide(new BigDecimal("100")))));
        retencionCalculada = retencionCalculada.setScale(2, BigDecimal.ROUND_HALF_EVEN);
        if (valorReportado.subtract(retencionCalculada).compareTo(BigDecimal.ZERO) != 0) {
            mensajes.error(
                    "EL VALOR DE LA RETENCIÓN EN EL DIVIDENDO PARA PERSONAS NATURALES RESIDENTES REPORTADO [%s] NO CORRESPONDE AL CALCULADO[%s]",
                    valorRetencionReportado, Constantes.FORMATO_DECIMAL.format(retencionCalculada));
        }
    }


    /**
     * A null infoRetencion means an unknown code or a missing dividend tier; returning false then
     * stops the amount checks in the caller. With a free percentage ("S"), any value is valid, and
     * values above TREINTA_CINCO only warn, and only for dividend withholdings from August 2015.
     */
    public boolean validarPorcentajeAIR(String sPorcentaje, BigDecimal porcentaje, ItemConceptosRetencionValidacion infoRetencion,
                                        AyudanteMensajes mensajes, String codigoRetencion, ItemRetencionDividendos retencionDividendo) {
        if (infoRetencion == null) {
            return false;
        }
        boolean porcentajeValido;
        if ("S".equals(infoRetencion.getMarcaPorcentajeLibre())) {
            porcentajeValido = true;
            boolean porcentajeSuperior35 = (porcentaje.compareTo(Constantes.TREINTA_CINCO) > 0);

            if ("esAnexoDesdeAgosto2015".equals(this.validarPeriodoParaDividendos2015())
                    && porcentajeSuperior35
                    && retencionDividendo != null
                    ) {
                mensajes.advertenciaLista(
                        "air",
                        "Para el CÓDIGO RETENCIÓN  [%s] El PORCENTAJE DE RETENCIÓN EN LA FUENTE DE IMPUESTO A LA RENTA "
                                + "reportado [%s]  no debe superar el 35%% para el periodo declarado  [%s/%s].",
                        codigoRetencion, sPorcentaje,
                        String.valueOf(this.fechaAnexo.getAnio()), String.valueOf(this.fechaAnexo.getMes()));
            }
        } else {
            // Formatting the catalog double through FORMATO_DECIMAL and parsing it back turns it
            // into a decimal, so the comparison does not suffer binary noise. compareTo ignores
            // scale, so 10.0 equals 10.00.
            BigDecimal porcentajeEsperado = new BigDecimal(Constantes.FORMATO_DECIMAL.format(infoRetencion.getPorcentaje()));
            porcentajeValido = porcentaje.compareTo(porcentajeEsperado) == 0;

            // For these two codes, a mismatch yields only a range warning for values outside 10 to
            // 13, but the return value still reflects the exact comparison, so the amount check
            // may be skipped.
            if ("504F".equals(codigoRetencion) || "504H".equals(codigoRetencion)) {
                if ((porcentaje.compareTo(new BigDecimal(10)) < 0)
                        || (porcentaje.compareTo(new BigDecimal(13)) > 0)
                        ) {
                    mensajes.advertenciaLista(
                            "valRetAir",
                            "EL VALOR DEL PORCENTAJE DE RETENCIÓN EN EL DIVIDENDO REPORTADO [%s] NO SE ENCUENTRA EN EL RANGO ESPERADO [%s-%s]",
                            sPorcentaje, "10", "13");
                }
            } else {
                if (!porcentajeValido) {
                    mensajes.error("Para el CÓDIGO RETENCIÓN  [%s] El PORCENTAJE DE RETENCIÓN EN LA FUENTE DE IMPUESTO A LA RENTA "
                            + "reportado [%s]  no es el esperado para el periodo declarado [%s], [%s/%s].",
                            codigoRetencion, sPorcentaje,
                            Constantes.FORMATO_DECIMAL.format(porcentajeEsperado),
                            String.valueOf(this.fechaAnexo.getAnio()),
                            String.valueOf(this.fechaAnexo.getMes()));
                }
            }

        }
        return porcentajeValido;
    }

    /**
     * Realiza el calculo de la retencion para la base imponible proporcionada bajo el porcentaje proporcionado
     */
    private void validarMontoRetencionRenta(String valor, boolean porcentajeValido, BigDecimal baseImponible, BigDecimal porcentaje,
                                            AyudanteMensajes mensajes,
                                            ItemRetencionDividendos retencionDividendo,
                                            BigDecimal valorRangoTolerancia) {
        BigDecimal valorRetencion = new BigDecimal(valor);
        if (valorRetencion.compareTo(baseImponible) > 0) {
            mensajes.error(
                    "El MONTO DE RETENCIÓN DE RENTA [%s] excede el valor reportado como BASE IMPONIBLE DE RENTA [%s]",
                    valor, Constantes.FORMATO_DECIMAL.format(baseImponible));
        }
        if (porcentajeValido) {
            BigDecimal retencionCalculada;
            // The tier formula applies only when a dividend tier was found and the declaration is
            // not in AGOSTO_2015; otherwise the plain base times percent is used.
            if (retencionDividendo != null && !this.fechaAnexo.perteneceAlPeriodo(NormativaPeriodos.AGOSTO_2015)) {
                retencionCalculada = retencionDividendo.getRetencionSobreFraccionBasica().add(
                        baseImponible.subtract(retencionDividendo.getFraccionBasica())
                                .multiply((retencionDividendo.getPorcentajeDeRetencion()
                                        .divide(new BigDecimal("100")))));
            } else {
                // Example: base 250.00 at 8.00 gives 20.00. CIEN is the divisor that turns the
                // percent into a fraction.
                retencionCalculada = baseImponible.multiply(porcentaje.divide(Constantes.CIEN)).setScale(
                        2, RoundingMode.HALF_EVEN);
            }
            retencionCalculada = retencionCalculada.setScale(2, BigDecimal.ROUND_HALF_EVEN);
            if (valorRetencion.compareTo(retencionCalculada) != 0) {
                if (RangosNumericos.valorEnRango(valorRetencion, retencionCalculada, valorRangoTolerancia)) {
                    mensajes.advertenciaLista("valRetAir",
                            "El MONTO DE RETENCIÓN DE RENTA reportado [%s] es diferente al esperado [%s].",
                            valor, Constantes.FORMATO_DECIMAL.format(retencionCalculada));
                } else {
                    mensajes.error(
                            "El MONTO DE RETENCIÓN DE RENTA reportado [%s] no coincide con el esperado [%s]",
                            valor, Constantes.FORMATO_DECIMAL.format(retencionCalculada));
                }
            }
        }
    }

    /**
     * A missing date is an error. The date must parse as dd/MM/yyyy and fall strictly before the
     * start of the next declaration period, so payments dated within the declared month or earlier
     * pass.
     */
    private void validarFechaPagoDividendo(String fechaPago, String codigoRetencion, AyudanteMensajes mensajes) {

        if (StringUtil.isNullOrEmpty(fechaPago)) {
            mensajes.error("Debe reportar la FECHA DE PAGO DEL DIVIDENDO " +
                    "para una retención con codigo " + codigoRetencion);
        } else {
            try {
                // Joda throws IllegalArgumentException for text that does not match the pattern or
                // names an impossible day, such as 31/02/2015; that case is caught below.
                LocalDate fechaPagoDividendo = DATE_TIME_FORMATTER.parseLocalDate(fechaPago);
                if (!fechaPagoDividendo.isBefore(this.fechaSiguienteAnexo.asLocalDate())) {
                    mensajes.error("La FECHA DE PAGO DEL DIVIDENDO" +
                                    " reportada para una retención con codigo [%s] y fecha [%s], " +
                                    "es posterior al periodo reportado [%s/%s].",
                            codigoRetencion, fechaPago, String.valueOf(this.fechaAnexo.getAnio()), String.valueOf(this.fechaAnexo.getMes()));
                }
            } catch (IllegalArgumentException e) {
                logger.error("Error al procesar la FECHA DE PAGO DEL DIVIDENDO --> " + e.getMessage());
                mensajes.error("No fue posible procesar la FECHA DE PAGO DEL DIVIDENDO [" + fechaPago + "]");
            }
        }
    }


    /**
     * A missing amount is an error. An amount above the base, or one that rounds to 0.00, only
     * raises warnings. Non-numeric text throws NumberFormatException from the BigDecimal
     * constructor.
     */
    private void validarIRPagadoSociedadDividendo(String montoIR, String codigoConceptoRetencion, BigDecimal baseImponible,
                                                  AyudanteMensajes mensajes) {

        if (StringUtil.isNullOrEmpty(montoIR)) {
            mensajes.error("Debe reportar el MONTO DE IR PAGADO POR LA SOCIEDAD CORRESPONDIENTE AL DIVIDENDO " +
                    "para una retención con codigo " + codigoConceptoRetencion);
        } else {
            BigDecimal montoIRDividendo = new BigDecimal(montoIR);
            if (montoIRDividendo.compareTo(baseImponible) > 0) {
                mensajes.advertenciaLista(
                        "air",
                        "El MONTO DE IR PAGADO POR LA SOCIEDAD CORRESPONDIENTE AL DIVIDENDO [%s] excede el monto de " +
                                "BASE IMPONIBLE DE RENTA [%s] para una retención con codigo " + codigoConceptoRetencion,
                        montoIR, Constantes.FORMATO_DECIMAL.format(baseImponible));
            }

            // Rounding first means, for example, that 0.004 becomes 0.00 and triggers the zero
            // warning.
            montoIRDividendo = montoIRDividendo.setScale(2, BigDecimal.ROUND_HALF_EVEN);
            if (montoIRDividendo.compareTo(BigDecimal.ZERO) == 0) {
                mensajes.advertenciaLista("air",
                        "El MONTO DE IR PAGADO POR LA SOCIEDAD CORRESPONDIENTE AL DIVIDENDO [%s] " +
                                "debe ser diferente a 0.", Constantes.FORMATO_DECIMAL.format(montoIRDividendo));
            }
        }
    }


    /**
     * The profit year must not exceed the declaration year, so the same year is accepted.
     * Non-numeric text makes Integer.parseInt throw NumberFormatException.
     */
    private void validarAnioGeneracionUtilidadesDividendo(String anio, AyudanteMensajes mensajes, String codigoRetencion) {
        if (StringUtil.isNullOrEmpty(anio)) {
            mensajes.error("Debe reportar el AÑO EN QUE SE GENERARON UTILIDADES ATRIBUIBLES AL DIVIDENDO " +
                    "para una RETENCIÓN con codigo [%s].", codigoRetencion);
        } else {
            int anioDividendo = Integer.parseInt(anio);
            if (anioDividendo > this.fechaAnexo.getAnio()) {
                mensajes.error("El AÑO [%s] EN QUE SE GENERARON UTILIDADES ATRIBUIBLES AL DIVIDENDO reportado " +
                                "para una RETENCIÓN con codigo [%s], es posterior al periodo reportado [%s/%s]",
                        anio, codigoRetencion, String.valueOf(this.fechaAnexo.getAnio()), String.valueOf(this.fechaAnexo.getMes()));
            }
        }
    }


    /**
     * Only warns. compareTo ignores scale, so 100.0 and 100.00 count as equal.
     */
    private void validarTotalSumaBasesImponibles(BigDecimal sumaBases, BigDecimal sumaBasesAIR, AyudanteMensajes mensajes) {
        //Compara la suma de bases del comprobante con la suma de bases imponibles de cada air
        if (sumaBases.compareTo(sumaBasesAIR) != 0) {
            mensajes.advertenciaLista("air",
                    "La sumatoria de los campos de BASES IMPONIBLES TARIFA IVA 0, TARIFA IVA DIFERENTE 0 y NO OBJETO DE IVA [%s] " +
                            "es diferente a la suma de BASES IMPONIBLES DE RETENCIONES EN LA FUENTE DE IMPUESTO A LA RENTA [%s].",
                    Constantes.FORMATO_DECIMAL.format(sumaBases), Constantes.FORMATO_DECIMAL.format(sumaBasesAIR));
        }
    }

    /**
     * Maps the declaration period to one of three labels, or null when none applies. Order
     * matters: MARZO_2015 is tested last, so the August label is returned only for periods in
     * MARZO_2015 that fall in neither earlier window. The result depends only on fechaAnexo.
     */
    public String validarPeriodoParaDividendos2015() {
        if (this.fechaAnexo.perteneceAlPeriodo(NormativaPeriodos.ENERO_2015_MARZO_2015)) {
            return "esAnexoDesdeEnero2015Febrero2015";
        } else {
            if (this.fechaAnexo.perteneceAlPeriodo(NormativaPeriodos.MARZO_2015_AGOSTO_2015)) {
                return "esAnexoDesdeMarzo2015Julio2015";
            } else {
                if (this.fechaAnexo.perteneceAlPeriodo(NormativaPeriodos.MARZO_2015)) {
                    return "esAnexoDesdeAgosto2015";
                }
            }
        }
        return null;
    }

    /**
     * Linear exact-text scan; returns true at the first matching code and false for an empty list.
     */
    public boolean validarEnListaCodigosRetencion2015(String codigoRetencionAir, List<String> codigosRetencionRividendos) {
        boolean existeEnLista = false;
        for (String codigoRetencionDividendos : codigosRetencionRividendos) {
            if (codigoRetencionDividendos.compareTo(codigoRetencionAir) == 0) {
                existeEnLista = true;
                return existeEnLista;
            }
        }
        return existeEnLista;
    }

}
