/*
 * Checks a payment to a non-resident. A missing or empty regime type is reported at once;
 * otherwise the whole check goes to PagoTipoRegimenExteriorValidador with the same date and data,
 * and its result is returned unchanged.
 */
package ec.gob.sri.anexo.ats.validacion;

import com.google.common.base.Optional;

import ec.gob.sri.anexo.ats.validacion.util.AyudanteMensajes;
import ec.gob.sri.anexo.texto.util.StringUtil;

import org.joda.time.LocalDate;

/**
 * Validador para pagos al exterior
 */
public class PagoExteriorValidador {

	/**
	 * Construye un validador de pagos al exterior
	 */
	public PagoExteriorValidador() {
		//Intencionalmente en blanco
	}
	
	/**
	 * Realiza la validacion
	 */
	public Optional<AyudanteMensajes> validar(LocalDate fechaDeclaracion, FiscalidadInternacional fiscalidadInternacional) {
		String tipoRegimen = fiscalidadInternacional.getTipoRegimen();
		
		// Without this check an empty or null type would pass, because the regime validator
		// returns absent for codes it does not match.
		if (StringUtil.isNullOrEmpty(tipoRegimen)) {
			AyudanteMensajes ayudanteMensajes = new AyudanteMensajes();
			ayudanteMensajes.error("Debe seleccionar un tipo de régimen cuando el pago es a no residente");
			
			return Optional.of(ayudanteMensajes);
		}
		
		PagoTipoRegimenExteriorValidador pagoTipoRegimenExteriorValidador = new PagoTipoRegimenExteriorValidador();
		return pagoTipoRegimenExteriorValidador.validar(fechaDeclaracion, fiscalidadInternacional);
	}

}
