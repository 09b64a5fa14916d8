/*
 * Checks the supplier name denoProv against the declaration period and the supplier identification
 * type. For periods that belong to NormativaPeriodos.MAYO_2016, a name is required only when
 * tpIdProv is the foreign tax-identification code. In any other period a name must not be given.
 * Messages show the month and year when that period begins.
 */
package ec.gob.sri.anexo.ats.validacion;

import com.google.common.base.Optional;

import ec.gob.sri.anexo.ats.persistencia.api.analisis.UnidadInformacion;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.FechaAnexo;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.NormativaPeriodos;
import ec.gob.sri.anexo.ats.validacion.util.AyudanteMensajes;
import ec.gob.sri.anexo.texto.util.StringUtil;

public class TipoIdentificacionProveedorValidador extends Validador {
	@Override
	public Optional<AyudanteMensajes> validar(FechaAnexo fechaDeclaracion, UnidadInformacion informacion) {
		
		// Within the period, a name for other identification types is neither required nor
		// rejected.
		if(fechaDeclaracion.perteneceAlPeriodo(NormativaPeriodos.MAYO_2016)) {
			String tipoIdProveedor = (String)informacion.getValorIndividual("tpIdProv");
			if(
					TiposIdentificacionesProveedores.COMPRA_IDENTIFICACION_TRIBUTARIA_DEL_EXTERIOR.getCodigo().equals(tipoIdProveedor) && 
					StringUtil.isNullOrEmpty(informacion.getDatosIndividuales().get("denoProv")) 
			   ) {
				// %1$tB and %1$tY print the month name and the year of the period start date, both
				// from the one argument.
				return generarError("A partir de %1$tB-%1$tY debe indicar la razón o denominación social del proveedor", NormativaPeriodos.MAYO_2016.getFechaInicio().toDate());
			}
		}else if(!StringUtil.isNullOrEmpty(informacion.getDatosIndividuales().get("denoProv"))){
			return generarError("Antes de %1$tB-%1$tY no es necesario indicar la razón o denominación social del proveedor", NormativaPeriodos.MAYO_2016.getFechaInicio().toDate());
		}
		
		return Optional.absent();
	}
	
	/**
	 * The single Object parameter fits these messages, which each format one date.
	 */
	private Optional<AyudanteMensajes> generarError(String mensaje, Object argumentos) {
		AyudanteMensajes errores = new AyudanteMensajes();
		errores.error(mensaje, argumentos);
		return Optional.of(errores);
	}
}
