/*
 * Enforces when a trust or fund beneficiary must carry a client beneficiary type
 * ("tipoBeneficiarioCli") and a business name ("denoBenefi"). Both are required, and the type must
 * exist in the provider-type catalog, only when tipoBeneficiario is "17" and the declaration date
 * belongs to NormativaPeriodos.MAYO_2016. In every other case both must be empty. The first
 * failing check returns its single error.
 */
package ec.gob.sri.anexo.ats.validacion;

import com.google.common.base.Optional;

import ec.gob.sri.anexo.ats.persistencia.api.analisis.UnidadInformacion;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.FechaAnexo;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.NormativaPeriodos;
import ec.gob.sri.anexo.ats.persistencia.catalogo.UtilCatalogos;
import ec.gob.sri.anexo.ats.validacion.util.AyudanteMensajes;
import ec.gob.sri.anexo.texto.util.StringUtil;

/**
 * Validador de tipo de beneficiario de fondo o fideicomiso
 */
public class TipoBeneficiarioFondoFideicomisoValidador extends Validador {
	
	/**
	 * Beneficiary type code that requires the extra fields.
	 */
	private static final String TX_FIDEICOMISOS_PASAPORTE_O_ID_TRIBUTARIA_DEL_EXTERIOR = "17";
	
	private final UtilCatalogos catalogo = UtilCatalogos.crearInstancia();
	
	
	@Override
	public Optional<AyudanteMensajes> validar(FechaAnexo fechaAnexo, UnidadInformacion informacion) {
		String tipoBeneficiario = informacion.getDatosIndividuales().get("tipoBeneficiario");
		String tipoBeneficiarioCli = (String) informacion.getValorIndividual("tipoBeneficiarioCli");
		String razonSocial = (String) informacion.getValorIndividual("denoBenefi");
		
		// Calling equals on the constant lets a null tipoBeneficiario fall to the else branch
		// without throwing.
		if (TX_FIDEICOMISOS_PASAPORTE_O_ID_TRIBUTARIA_DEL_EXTERIOR.equals(tipoBeneficiario) && 
			fechaAnexo.perteneceAlPeriodo(NormativaPeriodos.MAYO_2016)) {
			
			// Checks run in order: missing type, unknown type, then missing name. A record missing
			// both fields therefore reports only the type.
			if (StringUtil.isNullOrEmpty(tipoBeneficiarioCli)) {
				return generarError("A partir de %1$tB-%1$tY debe indicar un tipo de beneficiario", NormativaPeriodos.MAYO_2016.getFechaInicio().toDate());
			}
			
			if (!catalogo.existeTipoProveedor(tipoBeneficiarioCli)) {
				return generarError("Es tipo de beneficiario %s es inválido", tipoBeneficiarioCli);
			}
			
			if (StringUtil.isNullOrEmpty(razonSocial)) {
				return generarError("A partir de %1$tB-%1$tY debe indicar la razón social del beneficiario", NormativaPeriodos.MAYO_2016.getFechaInicio().toDate());
			}
		} else {
			// This branch is reached both for other beneficiary types and for "17" outside the
			// period; for example, tipoBeneficiario "01" with tipoBeneficiarioCli "02" fails here.
			if (!StringUtil.isNullOrEmpty(tipoBeneficiarioCli)) {
				return generarError(
						"El tipo de beneficiario cliente debe ser indicado a pertir del periodo %1$tB-%1$tY solamente cuando el tipo de beneficiario es %2$s", 
						NormativaPeriodos.MAYO_2016.getFechaInicio().toDate(), 
						TX_FIDEICOMISOS_PASAPORTE_O_ID_TRIBUTARIA_DEL_EXTERIOR
				);
			}
			
			if (!StringUtil.isNullOrEmpty(razonSocial)) {
				return generarError(
						"La razón social del beneficiario debe ser indicada a pertir del periodo %1$tB-%1$tY solamente cuando el tipo de beneficiario es %2$s", 
						NormativaPeriodos.MAYO_2016.getFechaInicio().toDate(), 
						TX_FIDEICOMISOS_PASAPORTE_O_ID_TRIBUTARIA_DEL_EXTERIOR
				);
			}
		}

		return Optional.absent();
	}
	
	/**
	 * Passes the message and its arguments to AyudanteMensajes.error and wraps the single-message
	 * result in an Optional.
	 */
	private Optional<AyudanteMensajes> generarError(String mensaje, Object... argumentos) {
		AyudanteMensajes errores = new AyudanteMensajes();
		errores.error(mensaje, argumentos);
		
		return Optional.of(errores);
	}

}
