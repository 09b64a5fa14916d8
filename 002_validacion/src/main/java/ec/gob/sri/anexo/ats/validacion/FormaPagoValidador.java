/*
 * Checks the payment-method entries ("formasDePago") of one record against the declaration period
 * and the voucher type, and returns at most one error, or absent when nothing fails. validar first
 * decides by period: inside NormativaPeriodos.JUNIO_2016 the work goes to validarFormaPago, and
 * outside it any list that is present is rejected. Checking stops at the first failure.
 */
package ec.gob.sri.anexo.ats.validacion;

import com.google.common.base.Optional;

import ec.gob.sri.anexo.ats.persistencia.api.analisis.UnidadInformacion;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.FechaAnexo;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.NormativaPeriodos;
import ec.gob.sri.anexo.ats.persistencia.catalogo.UtilCatalogos;
import ec.gob.sri.anexo.ats.validacion.util.AyudanteMensajes;

import java.util.Date;
import java.util.List;

/**
 * Validador para formas de pago.
 */
public class FormaPagoValidador extends Validador {
	
	/**
	 * Catalog lookup that checks each payment-method code against the declaration date.
	 */
	private final UtilCatalogos catalogo = UtilCatalogos.crearInstancia();


	@Override
	public Optional<AyudanteMensajes> validar(FechaAnexo fechaAnexo, UnidadInformacion informacion) {
		List<UnidadInformacion> formasPagos = informacion.getListaDatos("formasDePago");
		
		if (fechaAnexo.perteneceAlPeriodo(NormativaPeriodos.JUNIO_2016)) {
			return validarFormaPago(fechaAnexo, informacion, formasPagos);
		} else {
			// Only a null list passes here. An empty list still counts as present and yields the
			// error.
			if (formasPagos != null) {
				AyudanteMensajes mensajes = new AyudanteMensajes();
				mensajes.error("Las formas de pago no son válidas en periodos previos a %1$tB-%1$tY", NormativaPeriodos.JUNIO_2016.getFechaInicio().toDate());
				
				return Optional.of(mensajes);
			}
		}
		
		return Optional.absent();
	}

	private Optional<AyudanteMensajes> validarFormaPago(FechaAnexo fechaAnexo, UnidadInformacion informacion, List<UnidadInformacion> formasPagos) {
		String tipoComprobante = (String) informacion.getValorIndividual("tipoComprobante");
		// When entries are present, credit-note vouchers are rejected outright; for example,
		// tipoComprobante "04" with one entry fails before any catalog lookup.
		if ((formasPagos != null) && !formasPagos.isEmpty()) {
			if (NotasDeCredito.contieneCodigo(tipoComprobante)) {
				AyudanteMensajes mensajes = new AyudanteMensajes();
				mensajes.error("Las formas de pago no aplican para notas de crédito");
				
				return Optional.of(mensajes);
			}
			
			Date fechaDeclaracion = fechaAnexo.asLocalDate().toDate();
			// The first code not in the catalog for the declaration date ends the loop with its
			// own error, and later entries go unchecked.
			for (UnidadInformacion infoFormaPago : formasPagos) {
				String formaPago = infoFormaPago.getDatosIndividuales().get("formaPago");
				if (!catalogo.existeFormaPago(formaPago, fechaDeclaracion)) {
					AyudanteMensajes mensajes = new AyudanteMensajes();
					mensajes.error("La forma de pago %1$s no es válida para el periodo %2$tB-%2$tY", formaPago, fechaDeclaracion);

					return Optional.of(mensajes);
				}
			}
		} else {
			// Having no entries is accepted only for credit-note vouchers. Any other voucher type,
			// including a null tipoComprobante, must list at least one.
			if (!NotasDeCredito.contieneCodigo(tipoComprobante)) {
				AyudanteMensajes mensajes = new AyudanteMensajes();
				mensajes.error("A partir del periodo %1$tB-%1$tY debe indicar las formas de cobro", NormativaPeriodos.JUNIO_2016.getFechaInicio().toDate());
				
				return Optional.of(mensajes);
			}
		}
		
		return Optional.absent();
	}

}
