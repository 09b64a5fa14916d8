/*
 * Validates each sale detail record of one annex period and reconciles the declared total sales
 * against a running sum of the sale bases. The constructor fixes the period, the parsed declared
 * total and the start of the following month. validarVentas then runs a chain of per-record checks
 * (emission type, payment form, voucher type, related party, client type, VAT, compensations and
 * ICE), flushes each record's warnings and errors into ContextoErrores, and from 2013 on adds or
 * subtracts the record's bases into sumatoriaVentas. That sum lives on the instance and carries
 * across calls. It is compared with the declared total only when validarVentas is later called
 * with a null list.
 */
package ec.gob.sri.anexo.ats.validacion;

import com.google.common.base.Optional;

import ec.gob.sri.anexo.ats.persistencia.api.analisis.ContextoAnalizadorAts;
import ec.gob.sri.anexo.ats.persistencia.api.analisis.UnidadInformacion;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.FechaAnexo;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.NormativaPeriodos;
import ec.gob.sri.anexo.ats.persistencia.catalogo.UtilCatalogos;
import ec.gob.sri.anexo.ats.validacion.catalogos.ItemComprobantesCalculoTotalVentas;
import ec.gob.sri.anexo.ats.validacion.excepciones.ValidacionATSRuntimeException;
import ec.gob.sri.anexo.ats.validacion.util.AyudanteMensajes;
import ec.gob.sri.anexo.ats.validacion.util.Constantes;
import ec.gob.sri.anexo.ats.validacion.util.RangosNumericos;
import ec.gob.sri.anexo.ats.validacion.util.UtilFechas;
import ec.gob.sri.anexo.ats.validacion.util.ValidacionesComunes;
import ec.gob.sri.anexo.catalogo.modelo.ItemComprobantesValidacion;
import ec.gob.sri.anexo.catalogo.modelo.ItemSecuencialComprobanteValidacion;
import ec.gob.sri.anexo.catalogo.modelo.SecuencialesTransacciones;
import ec.gob.sri.anexo.exceptions.ExcepcionErroresExcedidos;
import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.anexo.validacion.modelo.ContextoErrores;
import ec.gob.sri.anexo.validacion.modelo.ErrorValidacion;
import ec.gob.sri.anexo.validacion.modelo.WarningValidacion;
import ec.gob.sri.anexo.validacion.reglas.ValidacionesGlobales;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Holds the state of one annex period. sumatoriaVentas is mutable and grows with every
 * validarVentas call on the same instance, so the order of calls decides what the final
 * reconciliation compares.
 */
public class ValidacionVentas {

    /**
     *  Bitacora
     */
    private static final Logger logger = Logger.getLogger(ValidacionVentas.class);
    /**
     *  Formato de fecha seguro
     */
    private static final ThreadSafeSimpleDateFormat THREAD_SAFE_SIMPLE_DF
            = new ThreadSafeSimpleDateFormat();
    /**
     *  Indica la fecha de inicio del siguiene periodo de declaracion
     */
    private final Date fechaInicioSiguientePeriodo;
    /**
     *  Periodo anual
     */
    private final int anio;
    /**
     *  Mes de declaracion
     */
    private final int mes;
    /**
     *  Identidicador de anexo
     */
    private final long secuencialAnexo;
    /**
     *  Almacena la sumatoria de las ventas
     */
    private BigDecimal sumatoriaVentas = BigDecimal.ZERO;
    /**
     *  Almacena el total de las ventas en String
     */
    private final String totalVentas;
    /**
     *  Indica la fecha de inicio de un periodo de declaracion
     */
    private Date fechaInicioPeriodo;
    /**
     *  Almacena la fecha de declaración
     */
    private FechaAnexo fechaDeclaracion;
    /**
     *  Almacena el total de las ventas en numero
     */
    private BigDecimal totalVentasBigDec = BigDecimal.ZERO;

    /**
     * A non-empty totalVentas that is not a valid decimal makes new BigDecimal throw
     * NumberFormatException here, before any validation runs.
     */
    public ValidacionVentas(int anio, int mes, long secuencialAnexo,
            String totalVentas) {
        this.anio = anio;
        this.mes = mes;
        // fechaDeclaracion is the date handed to the emission-type, payment-form, client-type,
        // compensation and ICE validators.
        this.fechaDeclaracion = new FechaAnexo(anio, mes);
        this.secuencialAnexo = secuencialAnexo;
        // A null total stays null; a whitespace-only total becomes empty. In both cases
        // totalVentasBigDec stays zero, so the reconciliation compares the sum against zero.
        this.totalVentas = totalVentas == null ? null : totalVentas.trim();
        // Calculamos fecha de inicio para el siguiente periodo
        Calendar calendario = UtilFechas.obtenerCalendario(anio, mes);
        // Calendar.add carries into the year, so for anio 2016 and mes 12 the next period starts
        // in January 2017. validarTipoComprobante compares voucher validity dates against this
        // value.
        calendario.add(Calendar.MONTH, 1);
        this.fechaInicioSiguientePeriodo = calendario.getTime();

        // Only a non-empty trimmed total is parsed; for example " 1500.25 " becomes 1500.25.
        if (this.totalVentas != null && !this.totalVentas.isEmpty()) {
            this.totalVentasBigDec = new BigDecimal(this.totalVentas);
        }

    }

    /**
     * Leaves fechaDeclaracion and fechaInicioSiguientePeriodo unset. Only methods that take all
     * their inputs as parameters, such as validarMontoIce and validarParteRelacionadaVentas, work
     * without constructor state.
     */
    public ValidacionVentas() {
        this.anio = 0;
        this.mes = 0;
        this.totalVentas = "";
        this.secuencialAnexo = 0;
        this.fechaInicioSiguientePeriodo = null;
    }

    /**
     * Sumo de ventas por tipo comprobante
     *
     * @param unidadVenta Informacion del cliente
     * @param resumenErr Ayudate de mensajes.
     * @throws ExcepcionErroresExcedidos
     *
     */
    private void sumarVentasPorTipoComprob(UnidadInformacion unidadVenta,
            AyudanteMensajes resumenErr)
            throws ExcepcionErroresExcedidos {
        // A null record is the signal to reconcile rather than accumulate. It compares whatever
        // this instance has summed so far with the declared total.
        if (unidadVenta == null) {
            // compareTo ignores scale, so a sum of 100.0 and a total of 100.00 count as equal and
            // produce no message.
            if (sumatoriaVentas.compareTo(this.totalVentasBigDec) != 0) {
                // A gap that RangosNumericos.valorEnRango accepts within the Constantes.UNO
                // tolerance is only a listed warning. A larger gap falls to the error branch
                // below.
                if (RangosNumericos.valorEnRango(sumatoriaVentas,
                        totalVentasBigDec, Constantes.UNO)) {
                    resumenErr.advertenciaLista("totalVentas",
                            "El valor de TOTAL DE VENTAS [%s] "
                            + "no es igual a la sumatoria de las VENTAS [%s]",
                            Constantes.FORMATO_DECIMAL.format(
                                    totalVentasBigDec),
                            Constantes.FORMATO_DECIMAL.format(sumatoriaVentas));
                } else {
                    resumenErr.error("El valor de TOTAL DE VENTAS [%s] "
                            + "es diferente a la sumatoria de las VENTAS [%s]",
                            Constantes.FORMATO_DECIMAL.format(totalVentasBigDec),
                            Constantes.FORMATO_DECIMAL.format(sumatoriaVentas));
                }
            }
        } else {
            // A record with no tipoComprobante value contributes nothing to the sum.
            String tipoComprobante = unidadVenta.getDatosIndividuales().
                    get("tipoComprobante");
            if (tipoComprobante != null) {
                calcularValorASumarORestarDeRegistroDeVentaPorPeriodo(
                        unidadVenta, tipoComprobante);
            }
        }
    }

    /**
     * Determina si una venta necesita ser sumada o restada
     *
     * @param unidadVenta Informacion del cliente
     * @param tipoComprobante Tipo de comprobante.
     *
     */
    private void calcularValorASumarORestarDeRegistroDeVentaPorPeriodo(
            UnidadInformacion unidadVenta, String tipoComprobante) {
        // Obtenemos la fecha inicio del periodo
        Calendar calendario = UtilFechas.obtenerCalendario(this.anio, this.mes);
        // Writes the shared field fechaInicioPeriodo. validarVentas recomputes the same value for
        // every record, so both readers always see the current period start.
        this.fechaInicioPeriodo = calendario.getTime();

        // The three flags are mutually exclusive and exactly one is true. If the first holds, the
        // other two are false; otherwise the second depends only on FECHA_2015_03_01, and the
        // third is set when neither of the others is.
        boolean esAnexoDesdeEnero2016
                = !fechaInicioPeriodo.before(Constantes.FECHA_2016_01_01.
                        getTime());
        boolean esAnexoDesdeMarzo2015HastaEnero2016
                = !fechaInicioPeriodo.before(Constantes.FECHA_2015_03_01.
                        getTime()) && !esAnexoDesdeEnero2016;
        boolean esAnexoPrevioAMarzo2015
                = !esAnexoDesdeMarzo2015HastaEnero2016 && !esAnexoDesdeEnero2016;
        // tipoEmision may be null. The equals calls in baseDebeSumar and baseDebeRestar then
        // return false, so from 2016 on such a record neither adds nor subtracts.
        String tipoEmision
                = (String) unidadVenta.getValorIndividual("tipoEmision");

        // The add test runs first, so a voucher type listed in both an add map and a subtract map
        // is added. A missing base field makes trim throw NullPointerException, and a non-numeric
        // one throws NumberFormatException; validarVentas wraps either in
        // ValidacionATSRuntimeException.
        if (baseDebeSumar(tipoComprobante, tipoEmision,
                esAnexoDesdeEnero2016, esAnexoDesdeMarzo2015HastaEnero2016,
                esAnexoPrevioAMarzo2015)) {
            // Each of the three bases is added. For example, baseNoGraIva "0.00", baseImponible
            // "10.00" and baseImpGrav "100.00" raise the sum by 110.00.
            sumatoriaVentas = sumatoriaVentas.add(new BigDecimal(
                    unidadVenta.getDatosIndividuales().get(
                    "baseNoGraIva").trim()));
            sumatoriaVentas = sumatoriaVentas.add(new BigDecimal(
                    unidadVenta.getDatosIndividuales().get(
                    "baseImponible").trim()));
            sumatoriaVentas = sumatoriaVentas.add(new BigDecimal(
                    unidadVenta.getDatosIndividuales().get(
                    "baseImpGrav").trim()));
        } else if (baseDebeRestar(tipoComprobante, tipoEmision,
                esAnexoDesdeEnero2016, esAnexoDesdeMarzo2015HastaEnero2016,
                esAnexoPrevioAMarzo2015)) {
            // Voucher types in the subtract maps take the same three bases away. With the same
            // example values, the sum drops by 110.00.
            sumatoriaVentas = sumatoriaVentas.subtract(new BigDecimal(
                    unidadVenta.getDatosIndividuales().get(
                    "baseNoGraIva").trim()));
            sumatoriaVentas = sumatoriaVentas.subtract(new BigDecimal(
                    unidadVenta.getDatosIndividuales().get(
                    "baseImponible").trim()));
            sumatoriaVentas = sumatoriaVentas.subtract(new BigDecimal(
                    unidadVenta.getDatosIndividuales().get(
                    "baseImpGrav").trim()));
        }

    }

    /**
     * * Valida si la Base debe restar de la sumatoria del campo
     * TotalVentasGeneral
     *
     * @param tipoComprobante Tipo de comprobante.
     * @param tipoEmision Tipo de emision
     * @param esAnexoDesdeEnero2016 Bandera que indica si el Anexo llega desde
     * Enero 2016
     * @param esAnexoDesdeMarzo2015HastaEnero2016 Bandera que indica si el Anexo
     * desde Marzo 2015 hasta Enero 2016
     * @param esAnexoPrevioAMarzo2015 Bandera que indica si el Anexo es previo a
     * Marzo 2015
     * @return Verdadero si se encuentra en la lista.
     *
     */
    private boolean baseDebeRestar(String tipoComprobante,
            String tipoEmision, boolean esAnexoDesdeEnero2016,
            boolean esAnexoDesdeMarzo2015HastaEnero2016,
            boolean esAnexoPrevioAMarzo2015) {
        // True in two cases. The first is a type in the pre-March-2015 subtract map during that
        // era. The second is a type in the from-March-2015 map either in the middle era, or from
        // 2016 only when tipoEmision equals the physical-billing code. Electronic records from
        // 2016 on are therefore never subtracted.
        if (
                (ItemComprobantesCalculoTotalVentas.tiposComprobantesRestanPeriodoEne2000AFeb2015.containsKey(tipoComprobante) && esAnexoPrevioAMarzo2015)
                || (ItemComprobantesCalculoTotalVentas.tiposComprobantesRestanPeriodoDesdeMar2015.containsKey(tipoComprobante) && ((esAnexoDesdeEnero2016 && TiposEmisionFacturacion.FACTURACION_FISICA.getCodigo().equals(tipoEmision)) || esAnexoDesdeMarzo2015HastaEnero2016))
                ) {
            return true;
        }
        return false;
    }

    /**
     * Valida si la Base debe sumarse al campo TotalVentasGeneral
     *
     * @param tipoComprobante Tipo de comprobante.
     * @param tipoEmision Tipo de emision
     * @param esAnexoDesdeEnero2016 Bandera que indica si el Anexo llega desde
     * Enero 2016
     * @param esAnexoDesdeMarzo2015HastaEnero2016 Bandera que indica si el Anexo
     * desde Marzo 2015 hasta Enero 2016
     * @param esAnexoPrevioAMarzo2015 Bandera que indica si el Anexo es previo a
     * Marzo 2015
     * @return Verdadero si se encuentra en la lista.
     *
     */
    private boolean baseDebeSumar(String tipoComprobante,
            String tipoEmision, boolean esAnexoDesdeEnero2016,
            boolean esAnexoDesdeMarzo2015HastaEnero2016,
            boolean esAnexoPrevioAMarzo2015) {
        // Mirrors baseDebeRestar with the add maps. From 2016 on, only records whose emission type
        // matches the physical-billing code are added; any other emission type is left out of the
        // sum.
        if (
                (ItemComprobantesCalculoTotalVentas.tiposComprobantesSumanPeriodoEne2000AFeb2015.containsKey(tipoComprobante) && esAnexoPrevioAMarzo2015)
                || (ItemComprobantesCalculoTotalVentas.tiposComprobantesSumanPeriodoDesdeMar2015.containsKey(tipoComprobante) && ((esAnexoDesdeEnero2016 && TiposEmisionFacturacion.FACTURACION_FISICA.getCodigo().equals(tipoEmision)) || esAnexoDesdeMarzo2015HastaEnero2016))
                ) {
            return true;
        }
        return false;
    }

    /**
     * Validar Ventas
     *
     * @param contexto Contexto del analisis.
     * @param ctxErrores Contexto de errores.
     * @param detallesVentas Detalle de ventas.
     * @throws ExcepcionErroresExcedidos
     *
     */
    public void validarVentas(ContextoAnalizadorAts contexto,
            ContextoErrores ctxErrores, List<UnidadInformacion> detallesVentas)
            throws ExcepcionErroresExcedidos {
        // Both catch blocks below depend on this single try, so any failure in any record stops
        // the whole list.
        try {
            // One message helper collects a record's messages. It is replaced after flushing so
            // that messages from one record never appear under the next record's header.
            AyudanteMensajes resumenErr = new AyudanteMensajes();
            // A non-null but empty list matches neither branch, so nothing is validated and no
            // reconciliation is done.
            if (detallesVentas != null && !detallesVentas.isEmpty()) {
                for (UnidadInformacion unidadVenta : detallesVentas) {

                    // New validator instances are created per record. An absent Optional adds
                    // nothing to the helper.
                    Optional<AyudanteMensajes> resultadoValidadorTipoEmision = new TipoEmisionValidador().validar(
                            this.fechaDeclaracion, unidadVenta);
                    agregarResultados(resumenErr, resultadoValidadorTipoEmision);

                    Optional<AyudanteMensajes> erroresFormaPagoValidador = new FormaPagoValidador().validar(
                            this.fechaDeclaracion, unidadVenta);
                    agregarResultados(resumenErr, erroresFormaPagoValidador);

                    // The voucher-type check runs only if the client identification is valid, so a
                    // bad id yields one error, not two.
                    validarTipoComprobante(unidadVenta, resumenErr);

                    // Recomputed for every record with the same anio and mes, so every record in a
                    // call sees the same period start.
                    Calendar calendario = UtilFechas.obtenerCalendario(anio, mes);
                    this.fechaInicioPeriodo = calendario.getTime();
                    // The related-party rule applies only to periods starting on or after
                    // FECHA_2015_03_01.
                    if (!fechaInicioPeriodo.before(Constantes.FECHA_2015_03_01.
                            getTime())) {
                        validarParteRelacionadaVentas(unidadVenta, resumenErr);
                    }
                    String tipoIdCliente = (String) unidadVenta
                            .getValorIndividual("tpIdCliente");
                    String tipoCliente = (String) unidadVenta
                            .getValorIndividual("tipoCliente");
                    String razonSocial = (String) unidadVenta
                            .getValorIndividual("denoCli");

                    // The client-type check is fed a fixed identification-type constant together
                    // with the record's id type, client type and name. The validator receives null
                    // as its third argument.
                    ClienteInfo clienteInfo = new ClienteInfo(
                            TiposIdentificacionesProveedores.
                            VENTA_IDENTIFICACION_TRIBUTARIA_DEL_EXTERIOR,
                            tipoIdCliente, tipoCliente, razonSocial);

                    Optional<AyudanteMensajes> erroresTipoClienteValidador = new TipoClienteValidador().validar(
                            fechaDeclaracion, clienteInfo, null);
                    agregarResultados(resumenErr, erroresTipoClienteValidador);

                    // Besides the VAT check, this also runs the compensation validator.
                    validarPorcentajes(unidadVenta, resumenErr, contexto);

                    // ICE rules depend on whether fechaDeclaracion falls in the MARZO_2015 period.
                    validarMontoIce(fechaDeclaracion, unidadVenta, resumenErr);

                    // Only annexes from 2013 on take part in the sales-total reconciliation.
                    if (anio >= 2013) {
                        sumarVentasPorTipoComprob(unidadVenta, resumenErr);
                    }
                    // Listed warnings get a header naming tpIdCliente, idCliente and
                    // tipoComprobante and are appended to the accumulated warnings. The helper is
                    // kept only if errors are pending, so the branch below can still report them;
                    // otherwise a fresh helper keeps the warnings from being copied again for the
                    // next record.
                    if (resumenErr.hayAdvertenciasLista()) {
                        ctxErrores.addAdvertenciaLista(new WarningValidacion(
                                String.format("--> EL DETALLE DE VENTA CON TIPO "
                                        + "ID CLIENTE [%s], IDENTIFICACIÓN [%s] "
                                        + "Y TIPO COMPROBANTE [%s] PRESENTA "
                                        + "LAS SIGUIENTES ADVERTENCIAS:",
                                        unidadVenta.getDatosIndividuales().get(
                                                "tpIdCliente"), unidadVenta
                                        .getDatosIndividuales().get(
                                                "idCliente"), unidadVenta
                                        .getDatosIndividuales().get(
                                                "tipoComprobante")),
                                ErrorValidacion.Severidad.WARN, "AdvVentas"));
                        ctxErrores.getListaWarningsAcumulados()
                                .addAll(resumenErr.
                                        getContenedorMensajes()
                                        .getListaWarningsAcumulados());
                        resumenErr = resumenErr.hayErrores() ? resumenErr:
                                new AyudanteMensajes();
                    }
                    // Errors are reported under a header that identifies the record. The fresh
                    // helper starts the next record clean.
                    if (resumenErr.hayErrores()) {
                        ctxErrores.addErrorDetalleAnexoValidacion(
                                resumenErr.getContenedorMensajes(), String.format(
                                        "--> EL DETALLE DE VENTA CON TIPO ID CLIENTE [%s], IDENTIFICACIÓN [%s] Y TIPO COMPROBANTE [%s] PRESENTA LOS SIGUIENTES ERRORES:",
                                        unidadVenta.getDatosIndividuales().get(
                                                "tpIdCliente"), unidadVenta
                                        .getDatosIndividuales().get(
                                                "idCliente"), unidadVenta
                                        .getDatosIndividuales().get(
                                                "tipoComprobante")));
                        resumenErr = new AyudanteMensajes();
                    }
                }
            } else if ((detallesVentas == null) && (anio >= 2013)) {
                // Runs only for a null list. On a new instance the sum is zero, so a non-zero
                // declared total gets a warning or an error. After earlier calls with records, the
                // accumulated sum is compared instead.
                sumarVentasPorTipoComprob(null, resumenErr);
                if (resumenErr.hayAdvertenciasLista()) {
                    ctxErrores.addAdvertenciaLista(new WarningValidacion(
                            "--> LOS DETALLES DE LAS VENTAS, PRESENTA LAS "
                            + "SIGUIENTES ADVERTENCIAS:",
                            ErrorValidacion.Severidad.WARN, "AdvVentasAdvSumatorias"));
                    ctxErrores.getListaWarningsAcumulados().addAll(
                            resumenErr.getContenedorMensajes().
                            getListaWarningsAcumulados());
                    // The same keep-or-replace rule as in the per-record loop, so pending errors
                    // survive for the block below.
                    resumenErr = resumenErr.hayErrores() ? resumenErr
                            : new AyudanteMensajes();
                }
                if (resumenErr.hayErrores()) {
                    ctxErrores.addErrorDetalleAnexoValidacion(
                            resumenErr.getContenedorMensajes(),
                            String.format("%n--> LOS DETALLES DE LAS VENTAS, "
                            + "PRESENTAN LOS SIGUIENTES ERRORES:"));
                }
                // Only clears the local reference; ctxErrores already holds what was flushed.
                resumenErr = null;
            }
        } catch (ExcepcionErroresExcedidos ex) {
            // The limit exception is logged with the annex id and rethrown unchanged, so callers
            // can tell it apart from other failures.
            logger.error(new StringBuilder().append("validarVentas() --> "
                    + "Errores excedidos del anexo::").append(
                            this.secuencialAnexo).toString(), ex);
            throw ex;
        } catch (Exception ex) {
            // Any other exception, such as NumberFormatException or NullPointerException from a
            // missing or malformed field, is logged and wrapped with the annex id and the original
            // message.
            logger.error(new StringBuilder().append("validarVentas() --> Error "
                    + "al validar los detalles de Ventas del anexo::").append(
                            this.secuencialAnexo).toString(), ex);
            throw new ValidacionATSRuntimeException(new StringBuilder().append(
                    "Error al validar los detalles de Ventas del Anexo:").
                    append(this.secuencialAnexo).append(", Mensage Error:").
                    append(ex.getMessage()).toString(), ex);
        }
    }

    /**
     * Validar el IVA porcentaje
     *
     * @param unidadVenta Informacion del cliente
     * @param resumenErr Ayudate de mensajes.
     * @param contexto Contexto del analisis.
     *
     */
    private void validarPorcentajes(UnidadInformacion unidadVenta,
            AyudanteMensajes resumenErr, ContextoAnalizadorAts contexto)
            throws ExcepcionErroresExcedidos {
        // Validar IVA porcentaje
        BigDecimal porcentajeIVA = UtilCatalogos.crearInstancia().obtenerPorcentajeIVA(anio, mes);
        // The compensation validator runs before the rate check, so its messages are added even
        // when the period has no VAT rate.
        Optional<AyudanteMensajes> resultadoValidacionCompensaciones = new CompensacionValidador(null, contexto).validar(this.fechaDeclaracion,
                unidadVenta);
        agregarResultados(resumenErr, resultadoValidacionCompensaciones);

        // Without a catalog rate the VAT product cannot be checked; the message shows the period
        // as mes/anio, for example [6/2015].
        if (porcentajeIVA == null) {
            resumenErr.error(
                    "Para el PERIODO [%d/%d] no existe un PORCENTAJE DE IVA.",
                    this.mes, this.anio);
        } else {
            String baseImpGrav = unidadVenta.getDatosIndividuales().
                    get("baseImpGrav");
            String montoIva = unidadVenta.getDatosIndividuales().get(
                            "montoIva");

            // A missing montoIva or baseImpGrav makes the BigDecimal constructor throw, and
            // validarVentas wraps that exception.
            BigDecimal montoIvaBD = new BigDecimal(montoIva);
            BigDecimal baseImpGravBD = new BigDecimal(baseImpGrav);

            // The product is rounded half-even to two decimals. If the catalog returns 0.12 and
            // the base is 100.00, the product 12.0000 becomes 12.00; a montoIva of "12.0" still
            // matches, because compareTo ignores scale.
            BigDecimal productoBD = baseImpGravBD.multiply(
                    porcentajeIVA).setScale(2, RoundingMode.HALF_EVEN);

            // A VAT mismatch is only a listed warning, never an error.
            if (productoBD.compareTo(montoIvaBD) != 0) {
                resumenErr.advertenciaLista("montoIva",
                        "El MONTO DE IVA [%s] es diferente al producto de la "
                        + "multiplicacion entre la BASE IMPONIBLE GRAVADA [%s] "
                        + "y el PORCENTAJE IVA [%s] del PERIODO [%d/%d].",
                        montoIva, baseImpGrav,
                        Constantes.FORMATO_DECIMAL.format(porcentajeIVA),
                        this.mes, this.anio);
            }
        }
    }

    /**
     * Agregar resultados de Error, warning y Advertencia
     * @param mensajes Ayudante de mensajes.
     * @param resultadoValidacion Mensaje resultado.
     * 
     */
    private void agregarResultados(AyudanteMensajes mensajes,
            Optional<AyudanteMensajes> resultadoValidacion) {
        // Copies listed warnings, plain warnings and errors separately, so each keeps its kind in
        // the receiving helper.
        if (resultadoValidacion.isPresent()) {
            AyudanteMensajes ayudanteMensajes = resultadoValidacion.get();
            if (ayudanteMensajes.hayAdvertenciasLista()) {
                mensajes.advertenciasLista(
                        ayudanteMensajes.getContenedorMensajes()
                                .getListaWarningsAcumulados());
            }
            if (ayudanteMensajes.hayAdvertencias()) {
                mensajes.advertencias(
                        ayudanteMensajes.getContenedorMensajes()
                                .getListaWarnings());
            }
            if (ayudanteMensajes.hayErrores()) {
                mensajes.errores(ayudanteMensajes.getContenedorMensajes()
                        .getListaErrores());
            }
        }
    }

    /**
     * Valida Tpo de ID del cliente
     * @param unidadVenta Informacion del cliente
     * @param resumenErr Ayudate de mensajes.
     * 
     */
    private boolean validarTipoIdCliente(UnidadInformacion unidadVenta,
            AyudanteMensajes resumenErr) {
        // Returns true only when the catalog knows the id type for sales transactions and
        // idCliente passes the matching identification rule. validarTipoComprobante relies on this
        // result.
        String tpIdCliente = unidadVenta.getDatosIndividuales().get(
                "tpIdCliente");
        boolean respuesta = false;
        SecuencialesTransacciones infoTransaccion = UtilCatalogos.crearInstancia().obtenerInfoTransaccion(
                tpIdCliente, Constantes.TX_VENTAS); //NOSONAR
        // An id type missing from the sales catalog is an error, and the idCliente format is not
        // checked.
        if (infoTransaccion == null) {
            resumenErr.error("El TIPO DE IDENTIFICACIÓN DEL CLIENTE en Ventas [%s] no es válido, no corresponde a los definidos en las tablas.",
                    tpIdCliente);
        } else {
            String idCliente = unidadVenta.getDatosIndividuales().get(
                    "idCliente");
            // The first character of the catalog's identification code selects the rule that
            // ValidacionesGlobales.validaIdentificacion applies to idCliente.
            if (ValidacionesGlobales.validaIdentificacion(infoTransaccion.getCodigoIdentificacion().
                    charAt(0), idCliente)) {
                respuesta = true;
            } else {
                resumenErr.error("El ID CLIENTE [%s] no es válido para el TIPO [%s].",
                        idCliente, infoTransaccion.getCodigoIdentificacion());
            }
        }
        return respuesta;
    }

    /**
     * Valida la parte relacionada de las ventas.
     * @param unidadVenta Informacion del cliente 
     * @param resumenErr Ayudante de mensajes.
     * 
     */
    public void validarParteRelacionadaVentas(UnidadInformacion unidadVenta,
            AyudanteMensajes resumenErr) {
        String tipoIdCliente = unidadVenta.getDatosIndividuales().get(
                "tpIdCliente");

        // For any id type other than 04, 05 or 06, including null, parteRelVtas must be absent,
        // empty or "NA"; any other value is an error.
        if (!"04".equals(tipoIdCliente) && !"05".equals(tipoIdCliente)
                && !"06".equals(tipoIdCliente)) {
            if ((unidadVenta.getDatosIndividuales().get("parteRelVtas") != null)
                    && !unidadVenta.getDatosIndividuales().get(
                    "parteRelVtas").equals("")
                    && !unidadVenta.getDatosIndividuales().get(
                    "parteRelVtas").equals("NA")) {
                resumenErr.error("El Valor de [%s] debe ser ingresado "
                        + "solamente cuando el campo %s [%s] tenga un valor "
                        + "igual a 04, 05 o 06.", 
                        "parteRelVtas",
                        "tpIdCliente",tipoIdCliente);
            }
        } else // Es obligatorio
        if ((unidadVenta.getDatosIndividuales().get("parteRelVtas") != null)
                && !unidadVenta.getDatosIndividuales().get(
                "parteRelVtas").equals("")) {
            validarSiNo(
                    unidadVenta.getDatosIndividuales().get(
                            "parteRelVtas"), resumenErr, "parteRelVtas");
        } else {
            resumenErr.error("El Valor de [%s] debe ser ingresado.", "parteRelVtas");
        }
    }

    /**
     * Validar Tipo de comprobante
     * @param unidadVenta Informacion del cliente
     * @param resumenErr Ayudante de mensajes.
     * 
     */
    private void validarTipoComprobante(UnidadInformacion unidadVenta,
            AyudanteMensajes resumenErr) throws ExcepcionErroresExcedidos {
        if (validarTipoIdCliente(unidadVenta, resumenErr)) {
            String tipoComprobante = unidadVenta.getDatosIndividuales().get(
                    "tipoComprobante");
            String tpIdCliente = unidadVenta.getDatosIndividuales().get(
                    "tpIdCliente");

            // The voucher type is looked up together with the client id type, so a code valid for
            // one id type can be rejected for another.
            ItemSecuencialComprobanteValidacion itemSCV = UtilCatalogos.crearInstancia().obtenerTipoComprobante(
                    tpIdCliente, tipoComprobante, Constantes.TX_VENTAS);
            if (itemSCV == null) {
                resumenErr.error("El CÓDIGO TIPO DE COMPROBANTE en Ventas [%s] no es válido.",
                        tipoComprobante);
            } else {
                // The comprobante's validity date, when it has one, must fall before the start of
                // the next period.
                ItemComprobantesValidacion itemCV = UtilCatalogos.crearInstancia().obtenerComprobante(tipoComprobante);

                // The start of the following month is the cutoff. For a June period a validity
                // date on the next period's start is rejected, while one earlier in June passes.
                if (itemCV.getFechaValidez() != null && !(itemCV.getFechaValidez()
                        .before(fechaInicioSiguientePeriodo))) {
                    // El comprobante aun no esta vigente en el periodo informado.
                    resumenErr.error("El PERIODO informado para el CÓDIGO TIPO DE COMPROBANTE en Ventas [%s] no corresponde a la FECHA DE VIGENCIA [%s].",
                            tipoComprobante, THREAD_SAFE_SIMPLE_DF.format(itemCV.getFechaValidez()));
                }
            }
        }
    }
    
    /**
     * @param fechaDeclaracion Fecha de la declaracion.
     * @param unidadVenta Informacion del cliente.
     * @param resumenErr Ayudante de mensajes.
     */
    public void validarMontoIce(FechaAnexo fechaDeclaracion,
            UnidadInformacion unidadVenta, AyudanteMensajes resumenErr) {
        final String valorMontoIce = unidadVenta.getDatosIndividuales().get("montoIce");

        // From MARZO_2015 on, montoIce is required and may not exceed baseImpGrav; for example,
        // 15.00 against 10.00 is an error, while equal values pass.
        if (fechaDeclaracion.perteneceAlPeriodo(NormativaPeriodos.MARZO_2015)) {
            if (StringUtil.isNullOrEmpty(valorMontoIce)) {
                // %1$tB-%1$tY formats the month name and year from the single Date argument.
                resumenErr.error("El MONTO DE ICE es obligatorio a partir del periodo %1$tB-%1$tY",
                        NormativaPeriodos.MARZO_2015.getFechaInicio().toDate());
            } else {
                final BigDecimal montoIce = new BigDecimal(valorMontoIce);

                final BigDecimal baseImpGrav = new BigDecimal(unidadVenta.getDatosIndividuales().get(
                        "baseImpGrav"));

                if (montoIce.compareTo(baseImpGrav) > 0) {
                    resumenErr.error("El MONTO DE ICE reportado [%s] debe ser menor o igual que la BASE IMPONIBLE [%s]",
                            montoIce, baseImpGrav);
                }
            }
        } else {
            // Before MARZO_2015, any non-empty montoIce is an error.
            if (!StringUtil.isNullOrEmpty(valorMontoIce)) {
                resumenErr.error("El MONTO DE ICE no es válido en periodos previos a %1$tB-%1$tY",
                        NormativaPeriodos.MARZO_2015.getFechaInicio().toDate());
            }
        }
    }

    /**
     * Valida que el valor del campo sea SI o NO.
     * @param valor Valor a validar
     * @param mensajes Ayudante de mensajes.
     * @param nombreCampo Nombre de campo
     * 
     */
    private void validarSiNo(String valor, AyudanteMensajes mensajes, String nombreCampo) {
        // A null value produces no message here; the caller has already checked that the field is
        // present.
        if (valor == null) {
            return;
        }
        try {
            // ValidacionesComunes signals a value that is not SI or NO with
            // IllegalArgumentException, whose message is appended to the error text.
            ValidacionesComunes.validarSiNo(valor);
        } catch (IllegalArgumentException e) {
            mensajes.error(String.format("* El campo %s tiene un valor incorrecto. %s",
                    nombreCampo, e.getMessage()), ErrorValidacion.Severidad.ERROR);
        }
    }

}
