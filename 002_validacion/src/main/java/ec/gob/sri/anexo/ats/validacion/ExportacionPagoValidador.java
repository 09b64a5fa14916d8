/*
 * Validates the foreign-payment data of an export record the same way purchases are checked. A
 * filled pagoRegFis field is an error; otherwise the regime fields are gathered into a
 * FiscalidadInternacional and judged by PagoExteriorValidador against the declaration date.
 */
package ec.gob.sri.anexo.ats.validacion;

import com.google.common.base.Optional;

import ec.gob.sri.anexo.ats.persistencia.api.analisis.UnidadInformacion;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.FechaAnexo;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.NormativaPeriodos;
import ec.gob.sri.anexo.ats.validacion.util.AyudanteMensajes;
import ec.gob.sri.anexo.texto.util.StringUtil;

public class ExportacionPagoValidador extends Validador {

  @Override
  public Optional<AyudanteMensajes> validar(FechaAnexo fechaDeclaracion,
                                            UnidadInformacion unidadInformacion) {
    // A non-blank pagoRegFis stops validation with an error; the message cites the start date of
    // MAYO_2016.
    if (!StringUtil.isNullOrEmpty(unidadInformacion.getDatosIndividuales().get("pagoRegFis"))) {
      AyudanteMensajes ayudanteMensajes = new AyudanteMensajes();
      ayudanteMensajes.error(
          "A partir del periodo %1$tB-%1$tY, ya no se debe indicar si el pago es a un régimen"
              + " fiscal preferente o de menor imposición (campo %2$s)",
          NormativaPeriodos.MAYO_2016.getFechaInicio().toDate(),
          "pagoRegFis");
      return Optional.of(ayudanteMensajes);
    }

    // Regime type, general-regime country, tax-haven country and denomination come from the same
    // fields as for purchases; only the destination country is read from paisEfecExp.
    FiscalidadInternacional fiscalidadInternacional = new FiscalidadInternacional.Builder()
        .conTipoRegimen(unidadInformacion.getDatosIndividuales().get("tipoRegi"))
        .conPaisRegimenGeneral(
            unidadInformacion.getDatosIndividuales().get("paisEfecPagoGen"))
        .conParaisoFiscal(unidadInformacion.getDatosIndividuales().get("paisEfecPagoParFis"))
        .conDenominacion(unidadInformacion.getDatosIndividuales().get("denopagoRegFis"))
        .conPaisDestinoPago(unidadInformacion.getDatosIndividuales().get("paisEfecExp"))
        .build();

    // A new PagoExteriorValidador is created on each call, and its result, whether absent or
    // carrying messages, is returned as is.
    PagoExteriorValidador pagoExteriorValidador = new PagoExteriorValidador();
    return pagoExteriorValidador.validar(fechaDeclaracion.asLocalDate(),
        fiscalidadInternacional);
  }

}
