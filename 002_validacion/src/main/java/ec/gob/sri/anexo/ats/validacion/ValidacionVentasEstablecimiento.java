/*
 * Checks that the sales-by-establishment details of one annex agree with the declared
 * establishment count and total sales. The constructor fixes the declared values.
 * validarVentasEstablecimientos is then called with each batch of detail units, adding to
 * per-instance counters and to a running ivaComp total kept in the shared ContextoAnalizadorAts. A
 * final call with a null list compares the accumulated totals with the declared ones. Findings
 * pass through an AyudanteMensajes into the ContextoErrores, and failures other than
 * ExcepcionErroresExcedidos are wrapped in ValidacionATSRuntimeException.
 */
package ec.gob.sri.anexo.ats.validacion;

import ec.gob.sri.anexo.ats.persistencia.api.analisis.ContextoAnalizadorAts;
import ec.gob.sri.anexo.ats.persistencia.api.analisis.UnidadInformacion;
import ec.gob.sri.anexo.ats.validacion.excepciones.ValidacionATSRuntimeException;
import ec.gob.sri.anexo.ats.validacion.util.AyudanteMensajes;
import ec.gob.sri.anexo.ats.validacion.util.Constantes;
import ec.gob.sri.anexo.ats.validacion.util.RangosNumericos;
import ec.gob.sri.anexo.exceptions.ExcepcionErroresExcedidos;
import ec.gob.sri.anexo.validacion.modelo.ContextoErrores;
import ec.gob.sri.anexo.validacion.modelo.ErrorValidacion;
import ec.gob.sri.anexo.validacion.modelo.WarningValidacion;

import java.math.BigDecimal;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Clase utilitaria para realizar las validaciones de negocio para el contexto
 * de VENTAS POR ESTABLECIMIENTO en el anexo transaccional simplificado.
 */
public class ValidacionVentasEstablecimiento {

  private static final Logger logger =
        Logger.getLogger(ValidacionVentasEstablecimiento.class);

  
    private final String numEstabRuc;
    private final String totalVentas;
    /**
     * Running sum of ventasEstab across all calls on this instance; it is compared with
     * totalVentasAsNumber only when the list is null.
     */
    private BigDecimal sumatoriaVentasEstab = BigDecimal.ZERO;
    /**
     * Stays zero when totalVentas is null or blank, so an absent total is treated as 0 in both
     * branches of the final check.
     */
    private BigDecimal totalVentasAsNumber = BigDecimal.ZERO;
    /**
     * Number of detail units seen over every non-null call; the final check uses it to decide
     * whether any details were reported at all.
     */
    private int sumatoriaNumEst;
    private final long secuencialAnexo;
    /**
     * Year and month are used only to append the period to the zero-establishments error text.
     */
    private int anio;
    private int mes;

    public ValidacionVentasEstablecimiento(int anio, int mes, String numEstabRuc, String totalVentas,
       
    		long secuencialAnexo) {
        this.numEstabRuc = numEstabRuc;
        // Trimmed once here so the emptiness test and the BigDecimal parse below see the same
        // text; a non-numeric value throws NumberFormatException from the constructor.
        this.totalVentas = (totalVentas == null) ? null : totalVentas.trim();
        this.secuencialAnexo = secuencialAnexo;
        this.anio = anio;
        this.mes = mes;
       
        if(this.totalVentas != null && !this.totalVentas.isEmpty()) {
        	totalVentasAsNumber = new BigDecimal(this.totalVentas);
        }
    }

    public void validarVentasEstablecimientos(ContextoAnalizadorAts contexto,  ContextoErrores ctxErrores, List<UnidadInformacion> detallesVentasEstab)
            throws ExcepcionErroresExcedidos {

        // An empty list does nothing, while null is the signal to run the final comparison with
        // whatever has accumulated so far.
        if (detallesVentasEstab != null && !detallesVentasEstab.isEmpty()) {
            BigDecimal sumatoriaIvaComp = null;
            for (UnidadInformacion unidadVentEstab : detallesVentasEstab) {
            	sumatoriaNumEst++;
                // A missing ventasEstab key throws NullPointerException and non-numeric text
                // throws NumberFormatException; neither is caught, because the try covers only the
                // null-list branch.
                sumatoriaVentasEstab =
                        sumatoriaVentasEstab.add(new BigDecimal(unidadVentEstab
                                .getDatosIndividuales().get(
                                        "ventasEstab")
                                .trim()));
                String ivaCompensacion =
                        (String) unidadVentEstab.getValorIndividual("ivaComp");
                if (ivaCompensacion != null) {
                    // The context total is read lazily, once per call and only when some unit
                    // carries ivaComp, so a batch without it leaves the attribute untouched.
                    if (sumatoriaIvaComp == null) {
                        BigDecimal sumatoriaEnEstablecimientos =
                                (BigDecimal) contexto.getAtributo("iva.ventasEstablecimiento.ventaEst.ivaComp");
                        sumatoriaIvaComp =
                                (sumatoriaEnEstablecimientos == null) ? BigDecimal.ZERO : sumatoriaEnEstablecimientos;
                    }
                    sumatoriaIvaComp =
                            sumatoriaIvaComp.add(new BigDecimal(ivaCompensacion));
                }
            }
            if (sumatoriaIvaComp != null) {
                // Writing the total back lets the next call, or any other reader of this context
                // key, continue from this batch's total.
                contexto.putAtributo("iva.ventasEstablecimiento.ventaEst.ivaComp",
                        sumatoriaIvaComp);
            }
        } else if (detallesVentasEstab == null) { 
            // La Lista de Detalles de Ventas por Establecimiento es nula
            try {
                AyudanteMensajes resumenErr = new AyudanteMensajes();
                // Example: batches of 2 and 1 units give sumatoriaNumEst 3, so numEstabRuc "3"
                // passes, while "2" is reported together with both values.
                if (sumatoriaNumEst > 0) {
                    // El total de ventas presenta la sumatoria de los detalles
                    if (numEstabRuc == null || numEstabRuc.trim().isEmpty() ||
                            Integer.parseInt(numEstabRuc.trim()) == 0) { 
                        resumenErr.error("Debe ingresar un valor de NUMERO DE ESTABLECIMIENTOS diferente de 0. " +anio+" "+mes);
                    } else if (sumatoriaNumEst != Integer.parseInt(numEstabRuc.trim())) {
                        resumenErr.error(
                                "El valor de NUMERO DE ESTABLECIMIENTOS [%s] es diferente al NUMERO TOTAL DE VENTAS DE ESTABLECIMIENTO [%d]",
                                numEstabRuc, sumatoriaNumEst);            
                    }
                    
                    // compareTo ignores scale, so a total of 100 and a detail sum of 100.00 count
                    // as equal and produce no message.
                    if (sumatoriaVentasEstab.compareTo(totalVentasAsNumber) != 0) {
                        // El valor del total de ventas es diferente del valor
                        // calculado
                        if (RangosNumericos.valorEnRango(sumatoriaVentasEstab, totalVentasAsNumber, Constantes.UNO)) {
                            // A difference accepted by RangosNumericos.valorEnRango with tolerance
                            // Constantes.UNO is only a warning; anything outside it falls to the
                            // error below.
                            resumenErr.advertenciaLista("totalVentas",
                                    "El valor de TOTAL DE VENTAS [%s] no es igual a la sumatoria de las VENTAS DE ESTABLECIMIENTO [%s]",
                                    Constantes.FORMATO_DECIMAL.format(totalVentasAsNumber),
                                    Constantes.FORMATO_DECIMAL.format(sumatoriaVentasEstab));
                        } else {
                            resumenErr.error(
                                    "El valor de TOTAL DE VENTAS [%s] es diferente a la sumatoria de las VENTAS DE ESTABLECIMIENTO [%s]",
                                    Constantes.FORMATO_DECIMAL.format(totalVentasAsNumber),
                                    Constantes.FORMATO_DECIMAL.format(sumatoriaVentasEstab));
                        }
                    }
                } else if(sumatoriaNumEst == 0) {//No se registró el detalle de Ventas por establecimiento
                	// With no details, any non-zero establishment count or total is an error;
                	// Integer.parseInt on non-numeric text ends in the generic catch below.
                	if (numEstabRuc != null && !numEstabRuc.trim().isEmpty() && Integer.parseInt(numEstabRuc.trim()) != 0) {
                		resumenErr.error("No debe ingresar valor de NUMERO DE ESTABLECIMIENTOS.");
                	}
                	if (totalVentasAsNumber.compareTo(BigDecimal.ZERO) != 0) {
                		resumenErr.error("No debe ingresar el VALOR TOTAL DE VENTAS.");
                	}
                }
                // Warnings are copied into the shared accumulated list under a header entry before
                // errors are considered, so one check can report both.
                if (resumenErr.hayAdvertenciasLista()) {
                    ctxErrores.addAdvertenciaLista(new WarningValidacion(
                            "--> LOS DETALLES DE LAS VENTAS DE ESTABLECIMIENTO, PRESENTA LAS SIGUIENTES ADVERTENCIAS:",
                                    ErrorValidacion.Severidad.WARN,  "AdvVentasEstab"));
                    ctxErrores.getListaWarningsAcumulados().addAll(
                            resumenErr.getContenedorMensajes().getListaWarningsAcumulados());
                    resumenErr = (resumenErr.hayErrores()) ? resumenErr:new AyudanteMensajes();
                }
                if (resumenErr.hayErrores()) {
                    // Errors are attached as one block with a header line, where %n gives a
                    // platform line break.
                    ctxErrores.addErrorDetalleAnexoValidacion(
                            resumenErr.getContenedorMensajes(),
                            String.format("%n--> LOS DETALLES DE LAS VENTAS DE ESTABLECIMIENTO, PRESENTAN LOS SIGUIENTES ERRORES:"));
                }

                resumenErr = null;
            } catch (ExcepcionErroresExcedidos ex) {
                logger.error("validarVentasEstablecimientos() --> Errores excedidos del anexo::"
                        + secuencialAnexo, ex);
                // Rethrown unchanged so the caller can stop processing once the error limit is
                // reached.
                throw ex;
            } catch (Exception ex) {
                logger.error("validarVentasEstablecimientos() --> Error al validar los detalles de Ventas Establecimiento del anexo::"
                        + secuencialAnexo, ex);
                // Any other failure, such as a non-numeric numEstabRuc, is wrapped with the annex
                // sequence number and the original cause.
                throw new ValidacionATSRuntimeException(
                        "Error al validar los detalles de Ventas Establecimiento del Anexo:"
                                + secuencialAnexo + ", Mensage Error:"
                                + ex.getMessage(), ex);
            }
        } 
    }
}
