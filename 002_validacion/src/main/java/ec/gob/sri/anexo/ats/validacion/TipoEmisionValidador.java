/*
 * Checks the optional voucher issue type ("tipoEmision") against the catalog of issue types valid
 * on the declaration date. A missing value passes, and an unknown one yields a single error.
 */
package ec.gob.sri.anexo.ats.validacion;

import com.google.common.base.Optional;

import ec.gob.sri.anexo.ats.persistencia.api.analisis.UnidadInformacion;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.FechaAnexo;
import ec.gob.sri.anexo.ats.persistencia.catalogo.UtilCatalogos;
import ec.gob.sri.anexo.ats.validacion.util.AyudanteMensajes;

import java.util.Date;

/**
 * Validador de tipo de emision.
 */
public class TipoEmisionValidador extends Validador {
	
	private final UtilCatalogos catalogo = UtilCatalogos.crearInstancia();
	
	
	@Override
	public Optional<AyudanteMensajes> validar(FechaAnexo fechaAnexo, UnidadInformacion informacion) {
		String tipoEmision = (String) informacion.getValorIndividual("tipoEmision");
		// Only null counts as missing; an empty string still goes to the catalog lookup.
		if (tipoEmision == null) {
			return Optional.absent();
		}
		
		// The same Date feeds both the catalog lookup and the month and year shown in the message.
		Date fechaAnexoAsDate = fechaAnexo.asLocalDate().toDate();
		if (!catalogo.existeTipoEmisionComprobante(tipoEmision, fechaAnexoAsDate)) {
			AyudanteMensajes mensajes = new AyudanteMensajes();
			mensajes.error("El tipo de emisión de comprobante %1$s es inválido para el periodo %2$tB-%2$tY", tipoEmision, fechaAnexoAsDate);
			
			return Optional.of(mensajes);
		}
		
		return Optional.absent();
	}

}
