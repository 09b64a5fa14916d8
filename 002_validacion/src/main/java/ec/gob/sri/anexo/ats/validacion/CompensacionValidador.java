/*
 * Validates a record's compensation entries by declaration date and, for physically issued
 * receipts, keeps a running total of solidarity-law compensations across records. In the MAYO_2016
 * period each entry's type must exist in the catalog, and the summed amounts are compared in
 * validarMonto with baseImpGrav times the catalog VAT compensation rate. Outside that period any
 * compensation list is an error. The running total is read from and written back to one key of the
 * shared contexto, so it carries over as successive records are validated with the same context.
 */
package ec.gob.sri.anexo.ats.validacion;

import com.google.common.base.Optional;

import ec.gob.sri.anexo.ats.persistencia.api.analisis.ContextoAnalizadorAts;
import ec.gob.sri.anexo.ats.persistencia.api.analisis.UnidadInformacion;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.FechaAnexo;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.NormativaPeriodos;
import ec.gob.sri.anexo.ats.persistencia.catalogo.UtilCatalogos;
import ec.gob.sri.anexo.ats.validacion.catalogos.ItemComprobantesCalculoTotalVentas;
import ec.gob.sri.anexo.ats.validacion.util.AyudanteMensajes;
import ec.gob.sri.anexo.texto.util.StringUtil;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class CompensacionValidador extends Validador {
  /**
   * Compensation type whose amounts feed the solidarity running total.
   */
  private static final String LEY_SOLIDARIDAD_ZONAS_AFECTADAS = "01";
  private final UtilCatalogos catalogo = UtilCatalogos.crearInstancia();

  /**
   * The context given here is the store that carries the solidarity total from one record to the
   * next.
   */
  public CompensacionValidador(Validador sucesor, ContextoAnalizadorAts contexto) {
    super(sucesor, contexto);
  }

  @Override
  public Optional<AyudanteMensajes> validar(FechaAnexo fechaAnexo, UnidadInformacion informacion) {
    AyudanteMensajes mensajes = new AyudanteMensajes();
    Date fechaDeclaracionAsDate = fechaAnexo.asLocalDate().toDate();
    if (fechaAnexo.perteneceAlPeriodo(NormativaPeriodos.MAYO_2016)) {
      return validarCompensaciones(informacion, mensajes, fechaDeclaracionAsDate);
    }

    if (informacion.getListaDatos("compensaciones") != null) {
      mensajes.error("Las compensaciones no son válidas en el periodo %1$tB-%1$tY",
          fechaDeclaracionAsDate
      );
      return Optional.of(mensajes);
    }

    return Optional.absent();
  }

  private Optional<AyudanteMensajes> validarCompensaciones(UnidadInformacion informacion,
                                                           AyudanteMensajes mensajes,
                                                           Date fechaDeclaracionAsDate) {
    List<UnidadInformacion> compensaciones = informacion.getListaDatos("compensaciones");
    if (compensaciones != null) {
      Optional<BigDecimal> porcentajeIvaCompensacionOptional =
          catalogo.obtenerIvaCompensacion(fechaDeclaracionAsDate);
      if (!porcentajeIvaCompensacionOptional.isPresent()) {
        mensajes.error(
            "No se encontró un catálogo con porcentaje iva para compensaciones en el periodo %1$tB-%1$tY",
            fechaDeclaracionAsDate);
        return Optional.of(mensajes);
      }

      String tipoEmision = (String) informacion.getValorIndividual("tipoEmision");
      // Null here means the receipt is not physical, which disables all solidarity tracking below.
      BigDecimal totalMontoFisicosPorLeySolidaridad =
          calcularTotalMontoInicialPorSolidaridad(tipoEmision);

      BigDecimal totalMontoCompensaciones = BigDecimal.ZERO;
      // The receipt type decides whether solidarity amounts are added to the running total or
      // subtracted from it.
      String tipoComprobante = informacion.getDatosIndividuales().get("tipoComprobante");
      for (UnidadInformacion compensacion : compensaciones) {
        String tipoCompensacion = compensacion.getDatosIndividuales().get("tipoCompe");
        // Returning on an unknown type also skips the context update in validarMonto, so amounts
        // from earlier entries of this record never reach the running total.
        if (!catalogo.existeTipoCompensacion(tipoCompensacion, fechaDeclaracionAsDate)) {
          mensajes.error("El tipo de compensación %s no es válido", tipoCompensacion);
          return Optional.of(mensajes);
        }

        String montoCompensacionIngresado =
            compensacion.getDatosIndividuales().get("monto");
        if (!StringUtil.isNullOrEmpty(montoCompensacionIngresado)) {
          BigDecimal montoCompensacion = new BigDecimal(montoCompensacionIngresado);
          totalMontoCompensaciones = totalMontoCompensaciones.add(montoCompensacion);
          // Only non-blank amounts of type 01 on physical receipts change the running total, but
          // every non-blank amount still counts toward the compared sum.
          if (totalMontoFisicosPorLeySolidaridad != null
              && LEY_SOLIDARIDAD_ZONAS_AFECTADAS.equals(tipoCompensacion)) {
            totalMontoFisicosPorLeySolidaridad =
                consolidarTotalMontoSolidaridad(totalMontoFisicosPorLeySolidaridad,
                    tipoComprobante, montoCompensacion);
          }
        }
      }

      BigDecimal porcentajeIvaCompensacion = porcentajeIvaCompensacionOptional.get();
      validarMonto(informacion, mensajes, totalMontoFisicosPorLeySolidaridad,
          porcentajeIvaCompensacion, totalMontoCompensaciones);
    }

    return generarResultado(mensajes);
  }

  /**
   * The result is present whenever any error, warning or list warning was recorded.
   */
  private Optional<AyudanteMensajes> generarResultado(AyudanteMensajes mensajes) {
    if (mensajes.hayAdvertencias() || mensajes.hayAdvertenciasLista() || mensajes.hayErrores()) {
      return Optional.of(mensajes);
    }

    return Optional.absent();
  }

  private BigDecimal consolidarTotalMontoSolidaridad(BigDecimal totalMontoFisicosPorLeySolidaridad,
                                                     String tipoComprobante,
                                                     BigDecimal montoCompensacion) {
    // With a running total of 10.00 and an amount of 3.00, a type in the adding map gives 13.00,
    // one in the subtracting map gives 7.00, and any other type leaves 10.00 unchanged.
    if (ItemComprobantesCalculoTotalVentas.tiposComprobantesSumanPeriodoDesdeMar2015
        .containsKey(tipoComprobante)) {
      return totalMontoFisicosPorLeySolidaridad.add(montoCompensacion);
    } else if (ItemComprobantesCalculoTotalVentas.tiposComprobantesRestanPeriodoDesdeMar2015
        .containsKey(tipoComprobante)) {
      return totalMontoFisicosPorLeySolidaridad.subtract(montoCompensacion);
    }

    return totalMontoFisicosPorLeySolidaridad;
  }

  /**
   * Starts from the total stored in the context by earlier records, or from zero when none is
   * stored yet. Returns null for non-physical emission.
   */
  private BigDecimal calcularTotalMontoInicialPorSolidaridad(String tipoEmision) {
    BigDecimal totalMontoFisicosPorLeySolidaridad;
    if (TiposEmisionFacturacion.FACTURACION_FISICA.getCodigo().equals(tipoEmision)) {
      BigDecimal sumatoriaEnVentas = (BigDecimal) contexto.getAtributo(
          "iva.ventas.detalleVentas.compensaciones.01.monto"
      );
      totalMontoFisicosPorLeySolidaridad = sumatoriaEnVentas == null ? BigDecimal.ZERO
          : sumatoriaEnVentas;
    } else {
      totalMontoFisicosPorLeySolidaridad = null;
    }
    return totalMontoFisicosPorLeySolidaridad;
  }

  private void validarMonto(UnidadInformacion informacion,
                            AyudanteMensajes mensajes,
                            BigDecimal totalMontoFisicosPorLeySolidaridad,
                            BigDecimal porcentajeIvaCompensacion,
                            BigDecimal totalMontoCompensaciones) {
    // baseImpGrav must be a numeric string; a missing value makes the BigDecimal constructor
    // throw.
    BigDecimal baseImponibleGrabada = new BigDecimal(
        informacion.getDatosIndividuales().get("baseImpGrav"));
    // Same check as the recap: the expected total is rounded half-up to cents, compared ignoring
    // scale, and a mismatch is raised as a list warning.
    BigDecimal totalMontoCompensacionesEsperado =
        baseImponibleGrabada.multiply(porcentajeIvaCompensacion)
            .setScale(2, BigDecimal.ROUND_HALF_UP);
    if (totalMontoCompensacionesEsperado.compareTo(totalMontoCompensaciones) != 0) {
      mensajes.advertenciaLista(
          "compensaciones",
          "El total esperado de las compensaciones es $%.2f pero se encontró $%.2f",
          totalMontoCompensacionesEsperado,
          totalMontoCompensaciones);
    }

    // The updated total is stored even when the warning above fires, so the next record continues
    // from it.
    if (totalMontoFisicosPorLeySolidaridad != null) {
      contexto.putAtributo("iva.ventas.detalleVentas.compensaciones.01.monto",
          totalMontoFisicosPorLeySolidaridad);
    }
  }
}
