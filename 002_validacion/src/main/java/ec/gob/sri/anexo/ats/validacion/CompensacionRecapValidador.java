/*
 * Checks a record's compensation entries against its declaration date. When the date falls in the
 * MAYO_2016 period, validar hands off to validarCompensaciones, which checks each entry's type in
 * the catalog and sums the amounts. validarMonto then compares that sum with consumoGravado times
 * the catalog's VAT compensation rate. Outside that period any compensation list is an error. A
 * present result carries the messages; an absent one means nothing was found.
 */
package ec.gob.sri.anexo.ats.validacion;

import com.google.common.base.Optional;

import ec.gob.sri.anexo.ats.persistencia.api.analisis.UnidadInformacion;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.FechaAnexo;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.NormativaPeriodos;
import ec.gob.sri.anexo.ats.persistencia.catalogo.UtilCatalogos;
import ec.gob.sri.anexo.ats.validacion.util.AyudanteMensajes;
import ec.gob.sri.anexo.texto.util.StringUtil;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class CompensacionRecapValidador extends Validador {
  /**
   * Catalog used to look up the compensation VAT rate and the valid compensation types, both
   * resolved by the declaration date.
   */
  private final UtilCatalogos catalogo = UtilCatalogos.crearInstancia();

  @Override
  public Optional<AyudanteMensajes> validar(FechaAnexo fechaAnexo, UnidadInformacion informacion) {
    AyudanteMensajes mensajes = new AyudanteMensajes();
    Date fechaDeclaracionAsDate = fechaAnexo.asLocalDate().toDate();
    if (fechaAnexo.perteneceAlPeriodo(NormativaPeriodos.MAYO_2016)) {
      return validarCompensaciones(informacion, mensajes, fechaDeclaracionAsDate);
    }

    // A list that is present at all, even an empty one, is rejected outside the period.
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
      // Without a rate no expected total can be computed, so the entries are not examined.
      if (!porcentajeIvaCompensacionOptional.isPresent()) {
        mensajes.error(
            "No se encontró un catálogo con porcentaje iva para compensaciones en el periodo %1$tB-%1$tY",
            fechaDeclaracionAsDate);
        return Optional.of(mensajes);
      }

      BigDecimal totalMontoCompensaciones = BigDecimal.ZERO;
      for (UnidadInformacion compensacion : compensaciones) {
        String tipoCompensacion = compensacion.getDatosIndividuales().get("tipoCompe");
        // The first unknown type ends validation at once, so later entries and the total check are
        // skipped.
        if (!catalogo.existeTipoCompensacion(tipoCompensacion, fechaDeclaracionAsDate)) {
          mensajes.error("El tipo de compensación %s no es válido", tipoCompensacion);
          return Optional.of(mensajes);
        }

        String montoCompensacionIngresado =
            compensacion.getDatosIndividuales().get("monto");
        // A blank amount adds nothing, while a non-numeric one makes the BigDecimal constructor
        // throw NumberFormatException.
        if (!StringUtil.isNullOrEmpty(montoCompensacionIngresado)) {
          totalMontoCompensaciones =
              totalMontoCompensaciones.add(new BigDecimal(montoCompensacionIngresado));
        }
      }

      validarMonto(informacion, mensajes, porcentajeIvaCompensacionOptional,
          totalMontoCompensaciones);
    }

    // When there is no list, this is reached with no messages recorded and returns absent.
    if (mensajes.hayAdvertencias() || mensajes.hayAdvertenciasLista() || mensajes.hayErrores()) {
      return Optional.of(mensajes);
    }

    return Optional.absent();
  }

  private void validarMonto(UnidadInformacion informacion,
                            AyudanteMensajes mensajes,
                            Optional<BigDecimal> porcentajeIvaCompensacionOptional,
                            BigDecimal totalMontoCompensaciones) {
    BigDecimal baseImponibleGrabada = new BigDecimal(
        informacion.getDatosIndividuales().get("consumoGravado"));

    BigDecimal porcentajeIvaCompensacion = porcentajeIvaCompensacionOptional.get();
    // The expected total is rounded half-up to cents: 150.00 times a rate of 0.02 gives 3.0000,
    // stored as 3.00.
    BigDecimal totalMontoCompensacionesEsperado =
        baseImponibleGrabada.multiply(porcentajeIvaCompensacion)
            .setScale(2, BigDecimal.ROUND_HALF_UP);
    // compareTo ignores scale, so an entered sum of 3 matches 3.00. A mismatch is only a list
    // warning, not an error.
    if (totalMontoCompensacionesEsperado.compareTo(totalMontoCompensaciones) != 0) {
      mensajes.advertenciaLista(
          "compensaciones",
          "El total esperado de las compensaciones es $%.2f pero se encontró $%.2f",
          totalMontoCompensacionesEsperado,
          totalMontoCompensaciones);
    }
  }
}
