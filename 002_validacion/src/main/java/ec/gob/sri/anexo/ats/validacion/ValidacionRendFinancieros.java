/*
 * Validates the financial-yield detail records of one annex period and records the findings in a
 * ContextoErrores. The period year and month given to the constructor fix the dates that decide
 * which rules apply. validarRendFinancieros walks each record and runs up to three checks on it:
 * validarRetenido, validarParteRelacionadarRendimientoFinanciero (only in the MARZO_2015 normative
 * period), and validarConceptoRetencion, which also calls validarPagos in that same period. All
 * checks write into one AyudanteMensajes, whose warnings and errors are copied into the context
 * after each record before a fresh helper is started.
 */
package ec.gob.sri.anexo.ats.validacion;

import com.google.common.base.Optional;

import ec.gob.sri.anexo.ats.persistencia.api.analisis.UnidadInformacion;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.FechaAnexo;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.NormativaPeriodos;
import ec.gob.sri.anexo.ats.persistencia.catalogo.UtilCatalogos;
import ec.gob.sri.anexo.ats.validacion.excepciones.ValidacionATSRuntimeException;
import ec.gob.sri.anexo.ats.validacion.util.AyudanteMensajes;
import ec.gob.sri.anexo.ats.validacion.util.Constantes;
import ec.gob.sri.anexo.ats.validacion.util.RangosNumericos;
import ec.gob.sri.anexo.ats.validacion.util.ValidacionesComunes;
import ec.gob.sri.anexo.catalogo.api.excepciones.GetObjetoException;
import ec.gob.sri.anexo.catalogo.modelo.ItemConceptosRetencionValidacion;
import ec.gob.sri.anexo.catalogo.modelo.SecuencialesTransacciones;
import ec.gob.sri.anexo.exceptions.ExcepcionErroresExcedidos;
import ec.gob.sri.anexo.validacion.modelo.ContextoErrores;
import ec.gob.sri.anexo.validacion.modelo.ErrorDetalleAnexoValidacion;
import ec.gob.sri.anexo.validacion.modelo.ErrorValidacion;
import ec.gob.sri.anexo.validacion.modelo.WarningValidacion;
import ec.gob.sri.anexo.validacion.reglas.ValidacionesGlobales;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.List;

import org.apache.log4j.Logger;
import org.joda.time.IllegalFieldValueException;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ValidacionRendFinancieros {

    /**
     * Atributo estatico de la Clase.
     */
    private static final Logger logger = Logger.getLogger(ValidacionRendFinancieros.class);
    private final ValidacionPagoLocalExterior validacionPago;
    /**
     * Start of the declared period, used for the retention-date check, the catalog lookup and
     * choosing which normative period's code rules apply.
     */
    private final FechaAnexo fechaInicioPeriodo;
    private final int anio;
    private final int mes;
    /**
     * Built from the same year and month as fechaInicioPeriodo, but passed only to
     * TipoRetenidoRendimientoFinancieroValidador.
     */
    private final FechaAnexo fechaAnexo;

    /**
     * Atributo secuencialAnexo de la Clase.
     */
    private final long secuencialAnexo;
    /**
     * Parses retention emission dates written day first, for example "05/03/2015".
     */
    private static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormat.forPattern("dd/MM/yyyy");

    public ValidacionRendFinancieros(int anio, int mes, long secuencialAnexo) {
        this.anio = anio;
        this.mes = mes;
        this.fechaAnexo = new FechaAnexo(anio, mes);
        this.secuencialAnexo = secuencialAnexo;
        this.validacionPago = new ValidacionPagoLocalExterior();
        this.fechaInicioPeriodo = new FechaAnexo(anio, mes);
    }

    /**
     * Este metodo realiza la validacion de los datos de Rendimientos Financieros, como el tipo de retenido, los
     * conceptos de retencion, informacion sobre la retencion.
     * @param ctxErrores, el contexto de errores
     * @param detallesRendFinancie, los datos sobre rendimientos financieros
     * @throws ExcepcionErroresExcedidos
     */
    public void validarRendFinancieros(ContextoErrores ctxErrores,
            List<UnidadInformacion> detallesRendFinancie) throws ExcepcionErroresExcedidos {
        // Collects the messages of the record being checked; it is replaced after its contents are
        // flushed, so each record's header lists only its own findings.
        AyudanteMensajes resumenErr = new AyudanteMensajes();
        try {
            // A null or empty list produces no messages at all.
            if (detallesRendFinancie != null && !detallesRendFinancie.isEmpty()) {
                for (UnidadInformacion unidadRenFin : detallesRendFinancie) {
                    //validamos codigo del retenido
                    validarRetenido(unidadRenFin, resumenErr);

                    // The related-party check only applies when the declared period belongs to the
                    // MARZO_2015 normative range.
                    if (this.fechaInicioPeriodo.perteneceAlPeriodo(NormativaPeriodos.MARZO_2015)) {
                        validarParteRelacionadarRendimientoFinanciero(unidadRenFin, resumenErr);
                    }

                    //validamos codigos de retencion de rentrencion
                    validarConceptoRetencion(unidadRenFin, resumenErr);

                    // Warnings are flushed first under their own header; errors are reported
                    // separately below.
                    if (resumenErr.hayAdvertenciasLista()) {
                        ctxErrores.addAdvertenciaLista(
                                new WarningValidacion(String.format("--> EL DETALLE DEL RENDIMIENTO FINANCIERO DEL SUJETO RETENIDO TIPO [%s] E IDENTIFICACI\u00f3N [%s] PRESENTA LAS SIGUIENTES ADVERTENCIAS:",
                                                unidadRenFin.getDatosIndividuales().get("retenido"),
                                                unidadRenFin.getDatosIndividuales().get("idRetenido")),
                                        ErrorValidacion.Severidad.WARN,
                                        "AdvRendimFinancieros"));
                        ctxErrores.getListaWarningsAcumulados().addAll(
                                resumenErr.getContenedorMensajes().getListaWarningsAcumulados());
                        // If errors are also pending, the same helper is kept so the error block
                        // below still sees them; otherwise a fresh one stops these warnings being
                        // copied again for the next record.
                        resumenErr = resumenErr.hayErrores() ? resumenErr : new AyudanteMensajes();
                    }
                    //agregamos los errores que se encontraron sobre un unidad de inf.
                    //en un mensaje
                    if (resumenErr.hayErrores()) {
                        ctxErrores.addErrorDetalleAnexoValidacion(
                                resumenErr.getContenedorMensajes(),
                                String.format("--> EL DETALLE DEL RENDIMIENTO FINANCIERO DEL SUJETO RETENIDO TIPO [%s] E IDENTIFICACI\u00f3N [%s] PRESENTA LOS SIGUIENTES ERRORES:",
                                        unidadRenFin.getDatosIndividuales().get("retenido"),
                                        unidadRenFin.getDatosIndividuales().get("idRetenido")));
                        // A fresh helper is needed here so the next record's error block does not
                        // repeat this record's errors.
                        resumenErr = new AyudanteMensajes();
                    }
                }
            }

            resumenErr = null;
        } catch (ExcepcionErroresExcedidos ex) {
            logger.error("validarRendFinancieros() --> Errores excedidos del anexo::"
                    + secuencialAnexo, ex);
            // Rethrown unchanged so the caller stops as soon as the error limit is reached.
            throw ex;
        } catch (IllegalFieldValueException e) {
            resumenErr.error(e.getMessage());
            ctxErrores.addErrorDetalleAnexoValidacion(resumenErr.getContenedorMensajes(),
                    "FECHA INVALIDA EN COMPRAS");
        } catch (Exception ex) {
            logger.error("validarRendFinancieros() --> Error al validar los detalles de Rendimientos Financieros del anexo::"
                    + secuencialAnexo, ex);
            throw new ValidacionATSRuntimeException("Error al validar los detalles de Rendimientos Financieros del Anexo:"
                    + secuencialAnexo + ", Mensage Error:" + ex.getMessage(), ex);
        }
    }

    /**
     * Valida el concepto de Retención que esta asociado a una base imponible.
     *
     * @param unidadRenFin, la unidad de informacion sobre la cual se encuentran las retenciones.
     * @param resumenErr, el resumen de errores.
     */
    public void validarConceptoRetencion(UnidadInformacion unidadRenFin, AyudanteMensajes resumenErr)
            throws ExcepcionErroresExcedidos, GetObjetoException, ParseException {
        String cod = null;
        List<UnidadInformacion> listaDetallesRete = unidadRenFin.getListaDatos("retenciones");
        // Records without a "retenciones" list skip every retention check.
        if (listaDetallesRete != null) {
            for (UnidadInformacion detalleRetencion : listaDetallesRete) {

                String fecha = detalleRetencion.getDatosIndividuales().get("fechaEmiRet");

                // A date earlier than the period start is an error. For period 3/2015,
                // "28/02/2015" is flagged. A date that cannot be parsed is only logged and adds no
                // message.
                try {
                    LocalDate dFecha = DATE_TIME_FORMATTER.parseLocalDate(fecha);
                    if (dFecha.isBefore(fechaInicioPeriodo.asLocalDate())) {
                        resumenErr.error("La FECHA DE EMISIÓN DEL COMPROBANTE DE RETENCIÓN [%s] debe ser mayor o igual al periodo que informa.", fecha);
                    }
                } catch (IllegalArgumentException e) {
                    logger.error("La FECHA DE EMISIÓN DEL COMPROBANTE DE RETENCIÓN en IFIs", e);
                }

                List<UnidadInformacion> listaDetallesAirRend = detalleRetencion.getListaDatos("airRend");

                cod = null;

                // Becomes true only when the code passes the current period's prefix rule. It
                // gates the percentage and amount checks, and it guarantees that itemCR is not
                // null when those checks read it.
                boolean respuesta = false;
                for (UnidadInformacion detalleAirRend : listaDetallesAirRend) {
                    cod = detalleAirRend.getDatosIndividuales().get("codRetAir");

                    ItemConceptosRetencionValidacion itemCR = null;
                    respuesta = false;
                    // The two deposit-account codes are never looked up in the catalog; they
                    // always give the fixed message below.
                    if (!cod.equals(Constantes.RET_REND_DEPOSITO_CTA_AHO) && !cod.equals(Constantes.RET_REND_DEPOSITO_CTA_EXE)) {
                        // Looks up the catalog entry for the code, valid for the declared month
                        // and year.
                        itemCR = UtilCatalogos.crearInstancia().obtenerRetencion(cod,
                                String.valueOf(fechaInicioPeriodo.getMes()), String.valueOf(fechaInicioPeriodo.getAnio()));
                        if (itemCR == null) {
                            resumenErr.error("El CÓDIGO DE RETENCIÓN [%s] es inválido.", cod);
                        } else {
                            // Any numeroCampo starting with "323", "324" or "505" matches, for
                            // example "3241", but not "325".
                            final String regexMarzo2015 = "^(323|324|505).*$";
                            // Codes whose field number starts with 323, 324 or 505 skip the
                            // validity-dates check entirely. Any other code outside its catalog
                            // validity dates fails here.
                            if (!itemCR.getNumeroCampo().matches(regexMarzo2015) && !ValidacionesComunes.fechaEnPeriodo(fechaInicioPeriodo.asLocalDate().toDate(), itemCR.getFechaInicio(), itemCR.getFechaFin())) {
                                resumenErr.error("El CÓDIGO DE RETENCIÓN [%s] NO ESTÁ VIGENTE EN EL PERIODO DECLARADO", cod);
                            } else if (this.fechaInicioPeriodo.perteneceAlPeriodo(NormativaPeriodos.MARZO_2015)) {
                                if (itemCR.getNumeroCampo().matches(regexMarzo2015)) {
                                    respuesta = true;
                                } else {
                                    resumenErr.error("El CÓDIGO DE RETENCIÓN [%s] es inválido (323, 324, 505).", cod);
                                }
                            } else if (this.fechaInicioPeriodo.perteneceAlPeriodo(NormativaPeriodos.OCTUBRE_2014_MARZO_2015)) {
                                final String regexOctubre2014Febrero2015 = "^(323|505).*$";
                                if (itemCR.getNumeroCampo().matches(regexOctubre2014Febrero2015)) {
                                    respuesta = true;
                                } else {
                                    resumenErr.error("El CÓDIGO DE RETENCIÓN [%s] es inválido (323, 505).", cod);
                                }
                            } else if (this.fechaInicioPeriodo.perteneceAlPeriodo(NormativaPeriodos.ENERO_2013_SEPTIEMBRE_2014)) {
                                final String regexEnero2013Septiembre2014 = "^(323).*$";
                                if (itemCR.getNumeroCampo().matches(regexEnero2013Septiembre2014)) {
                                    respuesta = true;
                                } else {
                                    resumenErr.error("El CÓDIGO DE RETENCIÓN [%s] es inválido (323).", cod);
                                }
                            }
                        }
                    } else {
                        resumenErr.error("El código 323B2 y 323C no son sujetos de retención, solo se reportarán los depósitos y rendimientos en los campos Ahorro Personas Naturales y/o Cuentas Exentas.");
                    }
                    String deposito = detalleAirRend.getDatosIndividuales().get("deposito");
                    String baseImpAir = detalleAirRend.getDatosIndividuales().get("baseImpAir");

                    // This check runs for every airRend entry, whatever respuesta is. For example,
                    // a deposit of 1000.00 with a base of 1200.00 is an error.
                    BigDecimal bdbaseImpAir = new BigDecimal(baseImpAir);
                    if (new BigDecimal(deposito).compareTo(bdbaseImpAir) < 0) {
                        resumenErr.error("El TOTAL DEPOSITO [%s] debe ser mayor o igual a la BASE IMPONIBLE RENTA [%s].", deposito, baseImpAir);
                    }

                    if (respuesta) {
                        String valRetAir = detalleAirRend.getDatosIndividuales().get("valRetAir");
                        BigDecimal bdValRetAir = new BigDecimal(valRetAir);

                        BigDecimal porcentajeAir;
                        // With the free-percentage mark "S", the reported percentage is used as
                        // given. Otherwise the catalog percentage must equal the reported one by
                        // compareTo, so 2 and 2.00 count as equal. Even after a mismatch, the
                        // catalog value is the one used to compute the expected amount.
                        if ("S".equalsIgnoreCase(itemCR.getMarcaPorcentajeLibre())) {
                            porcentajeAir = new BigDecimal(detalleAirRend.getDatosIndividuales().get("porcentajeAir"));
                        } else {
                            porcentajeAir = new BigDecimal(String.valueOf(itemCR.getPorcentaje()));
                            BigDecimal porcentaje = new BigDecimal(detalleAirRend.getDatosIndividuales().get("porcentajeAir"));
                            boolean porcentajeValido = (porcentaje.compareTo(porcentajeAir) == 0);
                            if (!porcentajeValido) {
                                resumenErr.error("Para El CÓDIGO RETENCIÓN  [%s] El PORCENTAJE DE RETENCIÓN EN LA FUENTE DE IMPUESTO A LA RENTA reportado [%s]  no es el esperado para el periodo declarado [%s], [%s/%s].", cod, porcentaje, porcentajeAir, anio, mes);
                            }
                        }
                        // Expected withholding is the base times the percentage scaled by
                        // Constantes.CENTESIMA, rounded half up to two decimals.
                        BigDecimal bdProducto = bdbaseImpAir.multiply(porcentajeAir.multiply(Constantes.CENTESIMA)).setScale(2, BigDecimal.ROUND_HALF_UP);

                        // The reported amount only needs to fall within the tolerance
                        // Constantes.CINCO of the expected amount, as judged by
                        // RangosNumericos.valorEnRango.
                        if (!RangosNumericos.valorEnRango(bdValRetAir, bdProducto, Constantes.CINCO)) {
                            resumenErr.error("Para El CÓDIGO DE RETENCIÓN [%s], el MONTO DE RETENCIÓN DE RENTA [%s] es diferente al producto de la multiplicacion entre la BASE IMPONIBLE RENTA [%s] y el PORCENTAJE DE RETENCIÓN EN LA FUENTE [%s].", cod, valRetAir, baseImpAir, porcentajeAir);
                        }
                    }
                }

                // From the MARZO_2015 period on, each retention must also carry payment data. The
                // parent record's idRetenido is passed along only to label the messages.
                if (this.fechaInicioPeriodo.perteneceAlPeriodo(NormativaPeriodos.MARZO_2015)) {
                    //Pago local al Exterior
                    List<UnidadInformacion> detallesValor = detalleRetencion.getListaDatos("pagoExterior");
                    validarPagos(detallesValor, unidadRenFin.getDatosIndividuales().get("idRetenido"), resumenErr);
                }
            }
        }
    }

    /**
     * The retained-party type code must exist in the catalog for the financial-yield transaction.
     * The first character of that entry's identification code then selects the format the
     * idRetenido must follow.
     */
    private void validarRetenido(UnidadInformacion unidadRenFin, AyudanteMensajes resumenErr) throws ExcepcionErroresExcedidos {
        String codigoRetenido = unidadRenFin.getDatosIndividuales().get("retenido");
        SecuencialesTransacciones infoTransaccion = UtilCatalogos.crearInstancia().obtenerInfoTransaccion(codigoRetenido, Constantes.TX_RENDIMIENTOS_FINANCIEROS);
        if (infoTransaccion == null) {
            resumenErr.error("El CÓDIGO DEL RETENIDO [%s] en Rendimientos Financieros no es válido, no corresponde a los definidos en las tablas.", codigoRetenido);
        } else {
            String idRetenido = unidadRenFin.getDatosIndividuales().get("idRetenido");
            if (!ValidacionesGlobales.validaIdentificacion(infoTransaccion.getCodigoIdentificacion().charAt(0), idRetenido)) {
                resumenErr.error("El ID RETENIDO [%s] no es válido para el TIPO [%s].", idRetenido, infoTransaccion.getCodigoIdentificacion());
            }
        }
    }

    /**
     * Errors from TipoRetenidoRendimientoFinancieroValidador are merged first. After that, types
     * "12", "13" and "14" must supply parteRelFid as a valid yes/no value. Any other type may only
     * leave it null, empty or "NA"; for example, type "01" with parteRelFid "SI" is an error.
     */
    public void validarParteRelacionadarRendimientoFinanciero(UnidadInformacion unidadRenFin, AyudanteMensajes resumenErr) {
        String tipoIdCodigoRetenido = unidadRenFin.getDatosIndividuales().get("retenido");

        Optional<AyudanteMensajes> errores = new TipoRetenidoRendimientoFinancieroValidador()
                .validar(this.fechaAnexo, unidadRenFin);

        if (errores.isPresent()) {
            resumenErr.errores(errores.get().getContenedorMensajes().getListaErrores());
        }

        if ("12".equals(tipoIdCodigoRetenido) || "13".equals(tipoIdCodigoRetenido) || "14".equals(tipoIdCodigoRetenido)) {
            // An empty string counts as missing, the same as null.
            if (unidadRenFin.getDatosIndividuales().get("parteRelFid") != null && !unidadRenFin.getDatosIndividuales().get("parteRelFid").equals("")) {
                validarSiNo(unidadRenFin.getDatosIndividuales().get("parteRelFid"), resumenErr, "parteRelFid");
            } else {
                resumenErr.error("El Valor de [%s] debe ser ingresado.", "parteRelFid");
            }
        } else if (unidadRenFin.getDatosIndividuales().get("parteRelFid") != null
                && !unidadRenFin.getDatosIndividuales().get("parteRelFid").equals("")
                && !unidadRenFin.getDatosIndividuales().get("parteRelFid").equals("NA")) {
            resumenErr.error("El Valor de [%s] debe ser ingresado solamente cuando el campo %s [%s] tenga un valor igual a 12, 13 o 14.", "parteRelFid", "retenido", tipoIdCodigoRetenido);
        }
    }

    /**
     * A null list means the required payment data is absent and gives one error. An empty list
     * gives no message.
     */
    public void validarPagos(List<UnidadInformacion> detallesValor, String idRetenido, AyudanteMensajes mensajes) {
        if (detallesValor == null) {
            mensajes.error("No se ha reportado la información de PAGO LOCAL O AL EXTERIOR, a pesar que para el PERIODO [%d/%d] es requerida.",
                    anio, mes);
            return;
        }

        for (UnidadInformacion detalleValor : detallesValor) {
            // Each payment entry is checked against a new FechaAnexo for the declared period. Any
            // errors are added after a header naming the retention.
            ErrorDetalleAnexoValidacion mensajesPago = validacionPago.validar(detalleValor, new FechaAnexo(anio, mes));
            if (!mensajesPago.getListaErrores().isEmpty()) {
                mensajes.error("La información de PAGO LOCAL O AL EXTERIOR del detalle de la RETENCIÓN [%s] tiene los siguientes problemas:", idRetenido);
                mensajes.errores(mensajesPago.getListaErrores());
            }
        }
    }

    /**
     * A null value adds nothing. An invalid value is reported with the field name and the message
     * of the IllegalArgumentException thrown by ValidacionesComunes.validarSiNo.
     */
    private void validarSiNo(String valor, AyudanteMensajes mensajes, String nombreCampo) {
        if (valor == null) {
            return;
        }
        try {
            ValidacionesComunes.validarSiNo(valor);
        } catch (IllegalArgumentException e) {
            mensajes.error(String.format("* El campo %s tiene un valor incorrecto. %s", nombreCampo, e.getMessage()), ErrorValidacion.Severidad.ERROR);
        }
    }
}
