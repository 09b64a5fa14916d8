/*
 * Enforces when a card settlement (RECAP) establishment must carry an establishment type
 * ("tipoEst") and a business name ("denoCliRecaps"). Both are required, and the type must be
 * present in the establishment-type catalog, only when establecimientoRecap is "11" and the
 * declaration date belongs to NormativaPeriodos.MAYO_2016. Otherwise both must be empty. The first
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

public class TipoEstablecimientoTarjetaValidador extends Validador {
	
	/**
	 * establecimientoRecap code that requires the extra fields.
	 */
	private static final String TX_TC_PASAPORTE_O_ID_TRIBUTARIA_DEL_EXTERIOR = "11";
	
	private final UtilCatalogos catalogo = UtilCatalogos.crearInstancia();
	
	
	@Override
	public Optional<AyudanteMensajes> validar(FechaAnexo fechaAnexo, UnidadInformacion informacion) {
		String establecimientoRecap = informacion.getDatosIndividuales().get("establecimientoRecap");
		String tipoEstablecimiento = (String) informacion.getValorIndividual("tipoEst");
		String razonSocial = (String) informacion.getValorIndividual("denoCliRecaps");
		
		// Calling equals on the constant lets a null establecimientoRecap fall to the else branch
		// without throwing.
		if (TX_TC_PASAPORTE_O_ID_TRIBUTARIA_DEL_EXTERIOR.equals(establecimientoRecap) && 
			fechaAnexo.perteneceAlPeriodo(NormativaPeriodos.MAYO_2016)) {
			
			// Checks run in order: missing type, unknown type, then missing name. Only the first
			// problem found is reported.
			if (StringUtil.isNullOrEmpty(tipoEstablecimiento)) {
				return generarError("A partir de %1$tB-%1$tY debe indicar un tipo de establecimiento", NormativaPeriodos.MAYO_2016.getFechaInicio().toDate());
			}
			
			if (!catalogo.existeTipoEstablecimiento(tipoEstablecimiento)) {
				return generarError("Es tipo de establecimiento %s es inválido", tipoEstablecimiento);
			}

			if (StringUtil.isNullOrEmpty(razonSocial)) {
				return generarError("A partir de %1$tB-%1$tY debe indicar la razón social del establecimiento", NormativaPeriodos.MAYO_2016.getFechaInicio().toDate());
			}
		} else {
			// This branch covers other RECAP codes and "11" outside the period; for example,
			// establecimientoRecap "01" with tipoEst "02" fails here before the name is examined.
			if (!StringUtil.isNullOrEmpty(tipoEstablecimiento)) {
				return generarError(
						"El tipo de establecimiento debe ser indicado a pertir del periodo %1$tB-%1$tY solamente cuando el establecimiento RECAP es %2$s", 
						NormativaPeriodos.MAYO_2016.getFechaInicio().toDate(), 
						TX_TC_PASAPORTE_O_ID_TRIBUTARIA_DEL_EXTERIOR
				);
			}
			
			if (!StringUtil.isNullOrEmpty(razonSocial)) {
				return generarError(
						"La razón social del establecimiento debe ser indicada a pertir del periodo %1$tB-%1$tY solamente cuando el establecimiento RECAP es %2$s", 
						NormativaPeriodos.MAYO_2016.getFechaInicio().toDate(), 
						TX_TC_PASAPORTE_O_ID_TRIBUTARIA_DEL_EXTERIOR
				);
			}
		}

		return Optional.absent();
	}
	
	/**
	 * Hands the message and its arguments to AyudanteMensajes.error and wraps the one-message
	 * result in an Optional.
	 */
	private Optional<AyudanteMensajes> generarError(String mensaje, Object... argumentos) {
		AyudanteMensajes errores = new AyudanteMensajes();
		errores.error(mensaje, argumentos);
		
		return Optional.of(errores);
	}

}
