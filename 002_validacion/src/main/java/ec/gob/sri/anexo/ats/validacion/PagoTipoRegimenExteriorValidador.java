/*
 * Checks a payment abroad by its regime type: general regime, tax haven, or preferential regime or
 * lower-taxation jurisdiction. validar picks a branch by comparing the type code with the
 * TiposRegimenes codes. Each branch first requires its own field, then requires the fields of the
 * other two regimes to be empty, then checks the destination country. Each step returns a single
 * error built by generarError at the first failure, and Optional.absent when all checks pass.
 * Catalog lookups create a fresh UtilCatalogos on each call.
 */
package ec.gob.sri.anexo.ats.validacion;

import com.google.common.base.Optional;

import ec.gob.sri.anexo.ats.persistencia.catalogo.UtilCatalogos;
import ec.gob.sri.anexo.ats.validacion.util.AyudanteMensajes;
import ec.gob.sri.anexo.catalogo.modelo.ParaisoFiscal;
import ec.gob.sri.anexo.texto.util.StringUtil;

import org.joda.time.LocalDate;

/**
 * Validador de tipo de regimen para los pagos al exterior
 */
public class PagoTipoRegimenExteriorValidador {

	/**
	 * Construye un validador
	 */
	public PagoTipoRegimenExteriorValidador() {
		//Intencionalmente en blanco
	}
	
	public Optional<AyudanteMensajes> validar(LocalDate fechaDeclaracion, FiscalidadInternacional fiscalidadInternacional) {
		// Calling equals on the constant keeps a null type from throwing; a null or unmatched type
		// goes to validarOtrosRegimenes.
		if (TiposRegimenes.GENERAL.getCodigo().equals(fiscalidadInternacional.getTipoRegimen())) {
			return validarRegimenGeneral(fiscalidadInternacional);
		} else {
			return validarOtrosRegimenes(fechaDeclaracion, fiscalidadInternacional);
		}
	}

	private Optional<AyudanteMensajes> validarRegimenGeneral(FiscalidadInternacional fiscalidadInternacional) {
		if (StringUtil.isNullOrEmpty(fiscalidadInternacional.getPaisRegimenGeneral())) {
			return generarError("Debe seleccionar el país de residencia o establecimiento permanente a quien se efectúa el pago cuando es del tipo régimen general");
		}
		
		// Ecuador's code is refused as the general-regime country before any catalog lookup is
		// made.
		if (CodigosPaises.ECUADOR.getCodigo().equals(fiscalidadInternacional.getPaisRegimenGeneral())) {
			return generarError("El país de residencia o establecimiento permanente a quien se efectúa el pago régimen general no puede ser 593");
		}
		
		// Only the haven code and the denomination are tested here. The destination country is
		// checked later against the general-regime country.
		if (!StringUtil.isNullOrEmpty(fiscalidadInternacional.getParaisoFiscal()) ||
			!StringUtil.isNullOrEmpty(fiscalidadInternacional.getDenominacion())) {

			return generarError("Los campos no relacionados al tipo régimen no deben ser llenados (paisEfecPagoParFis, denopagoRegFis)");
		}
		
		return validarPaisRegimenGeneral(fiscalidadInternacional);
	}

	private Optional<AyudanteMensajes> validarPaisRegimenGeneral(FiscalidadInternacional fiscalidadInternacional) {
		UtilCatalogos catalogos = UtilCatalogos.crearInstancia();
		if (!catalogos.existePais(fiscalidadInternacional.getPaisRegimenGeneral())) {
			return generarError(String.format("El código de país %s no ha podido ser reconocido", fiscalidadInternacional.getPaisRegimenGeneral()));
		}

		// The general-regime country is non-empty by this point, so this equals cannot throw. A
		// null destination compares unequal and gives the mismatch error.
		if (!fiscalidadInternacional.getPaisRegimenGeneral().equals(fiscalidadInternacional.getPaisDestinoPago())) {
			return generarError("El país de residencia o establecimiento permanente a quien se efectúa el pago debe coincidir con el país de regimen general");
		}

		return Optional.absent();
	}

	/**
	 * A type that matches neither code returns absent with no further checks.
	 */
	private Optional<AyudanteMensajes> validarOtrosRegimenes(LocalDate fechaDeclaracion, FiscalidadInternacional fiscalidadInternacional) {
		if (TiposRegimenes.PARAISO_FISCAL.getCodigo().equals(fiscalidadInternacional.getTipoRegimen())) {
			return validarParaisoFiscal(fechaDeclaracion, fiscalidadInternacional);
		} else if (TiposRegimenes.FISCAL_PREFERENTE_O_JURISDICCION_MENOR_IMPOSICION.getCodigo().equals(fiscalidadInternacional.getTipoRegimen())) {
			return validarDenominacion(fiscalidadInternacional);
		}
		
		return Optional.absent();
	}

	private Optional<AyudanteMensajes> validarParaisoFiscal(LocalDate fechaDeclaracion, FiscalidadInternacional fiscalidadInternacional) {
		if (StringUtil.isNullOrEmpty(fiscalidadInternacional.getParaisoFiscal())) {
			return generarError("Debe seleccionar el país de residencia o establecimiento permanente a quien se efectúa el pago cuando es del tipo paraíso fiscal");
		}
		
		if (!StringUtil.isNullOrEmpty(fiscalidadInternacional.getPaisRegimenGeneral()) ||
			!StringUtil.isNullOrEmpty(fiscalidadInternacional.getDenominacion())) {
			
			return generarError("Los campos no relacionados al tipo régimen no deben ser llenados (paisEfecPagoGen, denopagoRegFis)");
		}
		
		return validarPaisParaisoFiscal(fechaDeclaracion, fiscalidadInternacional);
	}

	private Optional<AyudanteMensajes> validarPaisParaisoFiscal(LocalDate fechaDeclaracion, FiscalidadInternacional fiscalidadInternacional) {
		UtilCatalogos catalogos = UtilCatalogos.crearInstancia();
		// The haven code is non-empty here but must be numeric, since Long.valueOf throws
		// NumberFormatException for text such as "AB". The lookup also depends on the declaration
		// date.
		Optional<ParaisoFiscal> paraisoFiscalOptional = catalogos.obtenerParaisoFiscalPorCodigo(fechaDeclaracion, Long.valueOf(fiscalidadInternacional.getParaisoFiscal()));
		
		if (paraisoFiscalOptional.isPresent()) {
			
			if (StringUtil.isNullOrEmpty(fiscalidadInternacional.getPaisDestinoPago())) {
				return generarError("Debe indicar el país de residencia o establecimiento permanente a quien se efectúa el pago");
			}
			
			// The destination is parsed with Long.valueOf before it is compared with the haven's
			// country code, so a non-numeric destination throws NumberFormatException instead of
			// producing an error message.
			if (!paraisoFiscalOptional.get().getCodigoPais().equals(Long.valueOf(fiscalidadInternacional.getPaisDestinoPago()))) {
				return generarError("El país de residencia o establecimiento permanente a quien se efectúa el pago debe coincidir con el país del paraíso fiscal");
			}
			
			return Optional.absent();
		} else {
			return generarError(String.format("El código del paraíso fiscal %s no existe", fiscalidadInternacional.getParaisoFiscal()));
		}
	}

	/**
	 * For the preferential regime only the denomination is required, and no catalog check is made
	 * on it.
	 */
	private Optional<AyudanteMensajes> validarDenominacion(FiscalidadInternacional fiscalidadInternacional) {
		if (StringUtil.isNullOrEmpty(fiscalidadInternacional.getDenominacion())) {
			return generarError("Debe ingresar la denominación cuando es del tipo denominación del régimen fiscal preferente o jurisdicción de menor imposición");
		}
		
		if (!StringUtil.isNullOrEmpty(fiscalidadInternacional.getPaisRegimenGeneral()) ||
			!StringUtil.isNullOrEmpty(fiscalidadInternacional.getParaisoFiscal())) {
			
			return generarError("Los campos no relacionados al tipo régimen no deben ser llenados (paisEfecPagoGen, paisEfecPagoParFis)");
		}
		
		return validarPaisDenominacion(fiscalidadInternacional);
	}

	private Optional<AyudanteMensajes> validarPaisDenominacion(FiscalidadInternacional fiscalidadInternacional) {
		if (StringUtil.isNullOrEmpty(fiscalidadInternacional.getPaisDestinoPago())) {
			return generarError("Debe seleccionar el país de residencia o establecimiento permanente a quien se efectúa el pago");
		}
		
		// Unlike the general regime, the destination here is not looked up in the country catalog.
		// Only an empty value and the Ecuador code are refused.
		if (CodigosPaises.ECUADOR.getCodigo().equals(fiscalidadInternacional.getPaisDestinoPago())) {
			return generarError("El país de residencia o establecimiento permanente a quien se efectúa el pago no puede ser 593");
		}
		
		return Optional.absent();
	}

	/**
	 * Wraps one message in a new AyudanteMensajes. Every failing branch uses it, so each call
	 * reports exactly one error.
	 */
	private Optional<AyudanteMensajes> generarError(String mensaje) {
		AyudanteMensajes ayudanteMensajes = new AyudanteMensajes();
		ayudanteMensajes.error(mensaje);
		
		return Optional.of(ayudanteMensajes);
	}
	
}
