/*
 * Checks the financial-yield withholding record's fields tipoRete and denoBenefi against the
 * beneficiary type in retenido and the declaration period. When retenido is "14" and the period
 * belongs to NormativaPeriodos.MAYO_2016, both fields are required and tipoRete must exist in the
 * catalog. In every other case both must be null or empty. The first rule that fails returns one
 * message, and otherwise the result is Optional.absent().
 */
package ec.gob.sri.anexo.ats.validacion;

import com.google.common.base.Optional;

import ec.gob.sri.anexo.ats.persistencia.api.analisis.UnidadInformacion;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.FechaAnexo;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.NormativaPeriodos;
import ec.gob.sri.anexo.ats.persistencia.catalogo.UtilCatalogos;
import ec.gob.sri.anexo.ats.validacion.util.AyudanteMensajes;
import ec.gob.sri.anexo.texto.util.StringUtil;

public class TipoRetenidoRendimientoFinancieroValidador extends Validador {
	
	private static final String TX_RENDIMIENTOS_FINANCIEROS_PASAPORTE_O_ID_TRIBUTARIA_DEL_EXTERIOR = "14";
	private final UtilCatalogos catalogo = UtilCatalogos.crearInstancia();

	@Override
	public Optional<AyudanteMensajes> validar(FechaAnexo fechaAnexo, UnidadInformacion informacion) {
		// The beneficiary type is read from the raw individual data map, while the other two
		// fields go through getValorIndividual.
		String tipoIdCodigoRetenido = informacion.getDatosIndividuales().get("retenido");
		String tipoEstablecimiento = (String)informacion.getValorIndividual("tipoRete");
		String razonSocial = (String)informacion.getValorIndividual("denoBenefi");
		
		// Both conditions must hold; for example, retenido "14" in an earlier period falls to the
		// else branch and must leave both fields empty.
		if(TX_RENDIMIENTOS_FINANCIEROS_PASAPORTE_O_ID_TRIBUTARIA_DEL_EXTERIOR.equals(tipoIdCodigoRetenido) && fechaAnexo.perteneceAlPeriodo(NormativaPeriodos.MAYO_2016)) {
			// The emptiness check comes before the catalog lookup, so a missing type gets the
			// "must indicate" message rather than the invalid-type message.
			if(StringUtil.isNullOrEmpty(tipoEstablecimiento)) return generarError("A partir de %1$tB-%1$tY debe indicar un tipo de retenido", NormativaPeriodos.MAYO_2016.getFechaInicio().toDate());
			if(!catalogo.existeTipoEstablecimiento(tipoEstablecimiento)) return generarError("Es tipo de retenido %s es inválido", tipoEstablecimiento);
			if(StringUtil.isNullOrEmpty(razonSocial)) return generarError("A partir de %1$tB-%1$tY debe indicar la razón social del retenido", NormativaPeriodos.MAYO_2016.getFechaInicio().toDate());
		}else{
			// %1$tB-%1$tY formats the month and year of the period start date, and %2$s prints the
			// code "14".
			if(!StringUtil.isNullOrEmpty(tipoEstablecimiento)) return generarError("El tipo de retenido debe ser indicado a pertir del periodo %1$tB-%1$tY solamente cuando el tipo de beneficiario es %2$s", NormativaPeriodos.MAYO_2016.getFechaInicio().toDate(), TX_RENDIMIENTOS_FINANCIEROS_PASAPORTE_O_ID_TRIBUTARIA_DEL_EXTERIOR);
			if(!StringUtil.isNullOrEmpty(razonSocial)) return generarError("La razón social del retenido debe ser indicada a pertir del periodo %1$tB-%1$tY solamente cuando el tipo de beneficiario es %2$s", NormativaPeriodos.MAYO_2016.getFechaInicio().toDate(), TX_RENDIMIENTOS_FINANCIEROS_PASAPORTE_O_ID_TRIBUTARIA_DEL_EXTERIOR);
		}
		return Optional.absent();
	}

	/**
	 * Varargs lets these messages pass either one date or a date plus the beneficiary code.
	 */
	private Optional<AyudanteMensajes> generarError(String mensaje, Object... argumentos) {
		AyudanteMensajes errores = new AyudanteMensajes();
		errores.error(mensaje, argumentos);
		return Optional.of(errores);
	}
}
