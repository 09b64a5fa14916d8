/*
 * Validates the foreign-payment data of a purchase record. A filled pagoRegFis field is rejected
 * with an error that cites the MAYO_2016 start date. Otherwise the regime fields and the payment
 * country paisEfecPago are packed into a FiscalidadInternacional, and the check is delegated to
 * PagoExteriorValidador with the declaration date.
 */
package ec.gob.sri.anexo.ats.validacion;

import com.google.common.base.Optional;

import ec.gob.sri.anexo.ats.persistencia.api.analisis.UnidadInformacion;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.FechaAnexo;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.NormativaPeriodos;
import ec.gob.sri.anexo.ats.validacion.util.AyudanteMensajes;
import ec.gob.sri.anexo.texto.util.StringUtil;

public class CompraExteriorValidador extends Validador {

  @Override
  public Optional<AyudanteMensajes> validar(FechaAnexo fechaDeclaracion,
                                            UnidadInformacion unidadInformacion) {
    // This check comes first and returns at once, so a record carrying pagoRegFis never reaches
    // the regime checks.
    if (!StringUtil.isNullOrEmpty(unidadInformacion.getDatosIndividuales().get("pagoRegFis"))) {
      AyudanteMensajes ayudanteMensajes = new AyudanteMensajes();
      ayudanteMensajes.error(
          "A partir del periodo %1$tB-%1$tY, ya no se debe indicar si el pago es a un régimen"
              + " fiscal preferente o de menor imposición (campo %2$s)",
          NormativaPeriodos.MAYO_2016.getFechaInicio().toDate(),
          "pagoRegFis");
      return Optional.of(ayudanteMensajes);
    }

    // The destination country comes from paisEfecPago; ExportacionPagoValidador builds the same
    // object from paisEfecExp instead.
    FiscalidadInternacional fiscalidadInternacional = new FiscalidadInternacional.Builder()
        .conTipoRegimen(unidadInformacion.getDatosIndividuales().get("tipoRegi"))
        .conPaisRegimenGeneral(
            unidadInformacion.getDatosIndividuales().get("paisEfecPagoGen"))
        .conParaisoFiscal(unidadInformacion.getDatosIndividuales().get("paisEfecPagoParFis"))
        .conDenominacion(unidadInformacion.getDatosIndividuales().get("denopagoRegFis"))
        .conPaisDestinoPago(
            unidadInformacion.getDatosIndividuales().get("paisEfecPago")).build();

    PagoExteriorValidador pagoExteriorValidador = new PagoExteriorValidador();
    return pagoExteriorValidador.validar(fechaDeclaracion.asLocalDate(),
        fiscalidadInternacional);
  }

}
