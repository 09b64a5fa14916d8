/*
 * Validates the IVA withholding amounts reported on one information unit against that unit's IVA
 * amount, adding warnings and errors to a caller-supplied AyudanteMensajes.
 * validarMontosRetencionesIVA reads each withholding field and hands it to a private helper. The
 * helper parses the field, compares a non-zero value with a percentage of montoIva within
 * tolerance Constantes.CINCO, and returns the parsed amount. The main method then totals the
 * amounts that apply to the declaration period. Which fields are required, forbidden or summed
 * depends on whether fechaDeclaracion belongs to the JUNIO_2015 and ENERO_2016 periods, and the
 * class keeps no state between calls.
 */
package ec.gob.sri.anexo.ats.validacion;

import ec.gob.sri.anexo.ats.persistencia.api.analisis.UnidadInformacion;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.FechaAnexo;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.NormativaPeriodos;
import ec.gob.sri.anexo.ats.validacion.util.AyudanteMensajes;
import ec.gob.sri.anexo.ats.validacion.util.Constantes;
import ec.gob.sri.anexo.ats.validacion.util.RangosNumericos;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ValidadorMontosDeRetencionIVA {

    /**
     * Format string filled with the withholding sum and montoIva, in that order.
     */
    public static final String SUMATORIA_CONCEPTO_MAYOR_MONTO_IVA =
            "La sumatoria de los valores por concepto de retenciones [%s] es mayor al valor de MONTO IVA [%s]:";


    /**
     * Returns nothing, so callers see results only through mensajes; montoIva must be non-null
     * because every helper multiplies or compares with it.
     */
    public void validarMontosRetencionesIVA(UnidadInformacion unidadInformacion,
            BigDecimal montoIva, FechaAnexo fechaDeclaracion, AyudanteMensajes mensajes) {

        // Zero defaults keep the sum below correct when the period branch does not fill these two
        // amounts.
        BigDecimal valorRetencionBienes10 = BigDecimal.ZERO;
        BigDecimal valorRetencionBienes20 = BigDecimal.ZERO;
        // In the JUNIO_2015 period the 10 and 20 fields are required and checked; outside it they
        // stay zero and only have to be the literal text "0.00".
        if (fechaDeclaracion.perteneceAlPeriodo(NormativaPeriodos.JUNIO_2015)) {
            valorRetencionBienes10 =
                    calcularRetencionBienes10(unidadInformacion, montoIva, mensajes);
            valorRetencionBienes20 =
                    calcularRetencionBienes20(unidadInformacion, montoIva, mensajes);
        }else{
            String valorRetBienes10 = unidadInformacion.getDatosIndividuales()
                    .get("valRetBien10");
            String valorRetBienes20 = unidadInformacion.getDatosIndividuales()
                    .get("valRetServ20");

            if(valorRetBienes10 != null && valorRetBienes20 != null){
                // This is a string comparison, so "0" or "0.000" is reported even though it is
                // numerically zero; the check runs only when both fields are present.
                if(!"0.00".equals(valorRetBienes10)){
                    mensajes.error("El valor de RETENCIÓN IVA BIENES 10%% debe ser registrado solo a partir de [06-2015].");
                }
                if(!"0.00".equals(valorRetBienes20)){
                    mensajes.error("El valor de RETENCIÓN IVA BIENES 20%% debe ser registrado solo a partir de [06-2015].");
                }
            }
        }

        String valorRetencion =
                (String) unidadInformacion
                        .getValorIndividual("valRetServ50");
        // Called for every period: the helper decides whether valRetServ50 is required or
        // forbidden, but its amount is added to the sum only in the ENERO_2016 branch.
        BigDecimal valorRetencionServicios50 = calcularMontoIvaServicios50(montoIva, fechaDeclaracion, mensajes, valorRetencion);


        // Debe validar el valor de la retencion IVA por bienes
        valorRetencion =
                (String) unidadInformacion
                        .getValorIndividual("valorRetBienes");

        // The bienes, servicios and 100 fields are parsed unconditionally, so a missing value
        // throws NullPointerException and non-numeric text throws NumberFormatException.
        BigDecimal valorRetencionBienes = validarRetencionIvaBienes(montoIva, mensajes, valorRetencion);
        // Debe validar el valor de la retencion IVA por servicios
        valorRetencion =
                (String) unidadInformacion
                        .getValorIndividual("valorRetServicios");
        BigDecimal valorRetencionServicios =validarRetencionIvaServicios(montoIva, mensajes, valorRetencion);
        // Debe validar el valor de la retencion IVA del 100%
        valorRetencion =
                (String) unidadInformacion
                        .getValorIndividual("valRetServ100");
        BigDecimal valorRetencionServicio100 =validarRetencionIvaServicios100(montoIva, mensajes, valorRetencion);
        // Registra error si la suma de retenciones supera al monto IVA
        // en 5.00 o mas
        BigDecimal sumaRetenciones;
        // ENERO_2016 is tested only inside JUNIO_2015, so the 50 amount is summed only when the
        // date belongs to both periods.
        if(fechaDeclaracion.perteneceAlPeriodo(NormativaPeriodos.JUNIO_2015)){
            if(fechaDeclaracion.perteneceAlPeriodo(NormativaPeriodos.ENERO_2016)){
                sumaRetenciones =
                        BigDecimal.ZERO.add(valorRetencionBienes).add(valorRetencionServicios).add(valorRetencionServicio100)
                        .add(valorRetencionBienes10).add(valorRetencionBienes20).add(valorRetencionServicios50);
            }else{
                sumaRetenciones =
                        BigDecimal.ZERO.add(valorRetencionBienes).add(valorRetencionServicios).add(valorRetencionServicio100)
                        .add(valorRetencionBienes10).add(valorRetencionBienes20);
            }
        }else{
            sumaRetenciones =
                    BigDecimal.ZERO.add(valorRetencionBienes).add(valorRetencionServicios).add(valorRetencionServicio100);

        }
        // Example: montoIva 100.00 with withholdings 30.00, 70.00 and 5.00 sums to 105.00; the
        // excess of 5.00 reaches the threshold and is an error, while an excess of 4.99 passes
        // silently.
        if (sumaRetenciones.subtract(montoIva).compareTo(
                new BigDecimal("5.00")) >= 0) {
            mensajes.error(SUMATORIA_CONCEPTO_MAYOR_MONTO_IVA,sumaRetenciones,
                    montoIva);
        }
    }


    private BigDecimal calcularRetencionBienes10(UnidadInformacion unidadInformacion, BigDecimal montoIva,
            AyudanteMensajes mensajes) {
        String valorRetencion;
        BigDecimal valorRetencionBienes10;
        valorRetencion =
                (String) unidadInformacion
                        .getValorIndividual("valRetBien10");

        valorRetencionBienes10 = BigDecimal.ZERO;
        // A missing value is an error and contributes zero to the sum; a present value is returned
        // as parsed, even when it draws a warning.
        if (valorRetencion == null) {
            mensajes.error("El valor de RETENCIÓN IVA BIENES 10%% debe ser registrado a partir de [06-2015].");
        }else{
            valorRetencionBienes10 = new BigDecimal(valorRetencion);
            if (esNecesarioCalcularMontoRetenido(valorRetencionBienes10)) {
                // HALF_EVEN rounds a tie to the even cent, so a product of 1.225 becomes 1.22 and
                // 1.235 becomes 1.24.
                BigDecimal montoCalculado =
                        montoIva.multiply(Constantes.CERO_DIEZ).setScale(2,
                                RoundingMode.HALF_EVEN);
                // A mismatch outside the Constantes.CINCO tolerance is only a warning keyed by the
                // field name, not an error.
                if (!RangosNumericos.valorEnRango(valorRetencionBienes10,
                        montoCalculado, Constantes.CINCO)) {
                    mensajes.advertenciaLista(
                            "valRetBien10",
                            "El valor de RETENCIÓN IVA BIENES 10/100 reportado [%s] no coincide con el esperado [%s]",
                            valorRetencion,
                            Constantes.FORMATO_DECIMAL.format(montoCalculado));
                }

            }
        }

        return valorRetencionBienes10;
    }


    private BigDecimal calcularRetencionBienes20(UnidadInformacion unidadInformacion, BigDecimal montoIva,
            AyudanteMensajes mensajes) {
        String valorRetencion;
        BigDecimal valorRetencionBienes20;
        // Reads the valRetServ20 field, the same key the pre-period check uses for the 20 amount.
        valorRetencion =
                (String) unidadInformacion
                        .getValorIndividual("valRetServ20");

        valorRetencionBienes20 = BigDecimal.ZERO;
        if (valorRetencion == null) {
            mensajes.error("El valor de RETENCIÓN IVA BIENES 20%% debe ser registrado a partir de [06-2015].");
        }else{
            // Parsed before the zero test so the returned amount reflects exactly what was
            // reported.
            valorRetencionBienes20 = new BigDecimal(valorRetencion);
            if (esNecesarioCalcularMontoRetenido(valorRetencionBienes20)) {
                BigDecimal montoCalculado =
                        calcularMontoRetenidoPorPorcentaje(montoIva,Constantes.CERO_VEINTE);
                if (!RangosNumericos.valorEnRango(valorRetencionBienes20,
                        montoCalculado, Constantes.CINCO)) {
                    mensajes.advertenciaLista(
                            "valRetServ20",
                            "El valor de RETENCIÓN IVA BIENES 20/100 reportado [%s] no coincide con el esperado [%s]",
                            valorRetencion,
                            Constantes.FORMATO_DECIMAL.format(montoCalculado));
                }

            }
        }

        return valorRetencionBienes20;
    }


    private BigDecimal calcularMontoIvaServicios50(BigDecimal montoIva, FechaAnexo fechaDeclaracion,
            AyudanteMensajes mensajes, String valorRetencion) {
        BigDecimal valorRetencionServicios50 = BigDecimal.ZERO;
        // Inside ENERO_2016 the field is required; outside it any value is an error and is not
        // parsed, so it adds zero.
        if(fechaDeclaracion.perteneceAlPeriodo(NormativaPeriodos.ENERO_2016)){
            if (valorRetencion == null) {
                // %1$tB-%1$tY formats the single date argument, the period start, as month name
                // and year.
                mensajes.error("El valor de RETENCIÓN IVA SERVICIOS 50%% debe ser registrado a partir de %1$tB-%1$tY.",NormativaPeriodos.ENERO_2016.getFechaInicio().toDate());
            }else{
                valorRetencionServicios50 = new BigDecimal(valorRetencion);
                // A reported zero is accepted without computing the expected 50 amount.
                if (esNecesarioCalcularMontoRetenido(valorRetencionServicios50)) {
                    BigDecimal montoCalculado =
                            calcularMontoRetenidoPorPorcentaje(montoIva,Constantes.CERO_CINCUENTA);
                    if (!RangosNumericos.valorEnRango(valorRetencionServicios50,
                            montoCalculado, Constantes.CINCO)) {
                        mensajes.advertenciaLista(
                                "valRetServ50",
                                "El valor de RETENCIÓN IVA SERVICIOS 50/100 reportado [%s] no coincide con el esperado [%s]",
                                valorRetencion,
                                Constantes.FORMATO_DECIMAL.format(montoCalculado));
                    }

                }
            }
        }else{
            if (valorRetencion != null) {
                mensajes.error("El valor de RETENCIÓN IVA SERVICIOS 50%% debe ser registrado solo a partir de [01-2016]",NormativaPeriodos.ENERO_2016.getFechaInicio().toDate());
            }
        }

        return valorRetencionServicios50;
    }


    private BigDecimal validarRetencionIvaServicios100(BigDecimal montoIva, AyudanteMensajes mensajes,
            String valorRetencion) {
        // Checked against montoIva itself, with no percentage applied; a zero value skips the
        // comparison.
        BigDecimal valorRetencionServicio100 = new BigDecimal(valorRetencion);
        if (esNecesarioCalcularMontoRetenido(valorRetencionServicio100)) {
            if (!RangosNumericos.valorEnRango(valorRetencionServicio100,
                    montoIva, Constantes.CINCO)) {
                mensajes.advertenciaLista(
                        "valRetServ100",
                        "El valor de RETENCIÓN IVA 100%% reportado [%s] no coincide con el esperado [%s]",
                        valorRetencion,
                        Constantes.FORMATO_DECIMAL.format(montoIva));
            }

        }
        return valorRetencionServicio100;
    }

    private BigDecimal validarRetencionIvaServicios(BigDecimal montoIva, AyudanteMensajes mensajes,
            String valorRetencion) {
        BigDecimal valorRetencionServicios = new BigDecimal(valorRetencion);
        if (esNecesarioCalcularMontoRetenido(valorRetencionServicios)) {
            // Same rounding as calcularMontoRetenidoPorPorcentaje, applied inline with
            // Constantes.CERO_SETENTA.
            BigDecimal montoCalculado =
                    montoIva.multiply(Constantes.CERO_SETENTA).setScale(2,
                            RoundingMode.HALF_EVEN);
            if (!RangosNumericos.valorEnRango(valorRetencionServicios,
                    montoCalculado, Constantes.CINCO)) {
                mensajes.advertenciaLista(
                        "valorRetServicios",
                        "El valor de RETENCIÓN IVA SERVICIOS reportado [%s] no coincide con el esperado [%s]",
                        valorRetencion,
                        Constantes.FORMATO_DECIMAL.format(montoCalculado));
            }

        }

        return valorRetencionServicios;
    }


    private BigDecimal validarRetencionIvaBienes(BigDecimal montoIva, AyudanteMensajes mensajes,
            String valorRetencion) {
        BigDecimal valorRetencionBienes;
        valorRetencionBienes = new BigDecimal(valorRetencion);
        if (esNecesarioCalcularMontoRetenido(valorRetencionBienes)) {
            // The expected amount is montoIva scaled by Constantes.CERO_TREINTA and rounded to
            // cents.
            BigDecimal montoCalculado =
                    montoIva.multiply(Constantes.CERO_TREINTA).setScale(2,
                            RoundingMode.HALF_EVEN);
            if (!RangosNumericos.valorEnRango(valorRetencionBienes,
                    montoCalculado, Constantes.CINCO)) {
                mensajes.advertenciaLista(
                        "valorRetBienes",
                        "El valor de RETENCIÓN IVA BIENES reportado [%s] no coincide con el esperado [%s]",
                        valorRetencion,
                        Constantes.FORMATO_DECIMAL.format(montoCalculado));
            }

        }

        return valorRetencionBienes;
    }

    private boolean esNecesarioCalcularMontoRetenido(BigDecimal valorRetencion) {
        // compareTo ignores scale, so "0" and "0.00" both count as zero and skip the comparison.
        if (valorRetencion.compareTo(BigDecimal.ZERO) != 0) {
            return true;
        }
        return false;
    }


    private BigDecimal calcularMontoRetenidoPorPorcentaje(BigDecimal montoIva, BigDecimal porcentaje){
        // Rounds the product to two decimals with HALF_EVEN so each expected amount is compared at
        // cent precision.
        return montoIva.multiply(porcentaje).setScale(2, RoundingMode.HALF_EVEN);
    }

}
