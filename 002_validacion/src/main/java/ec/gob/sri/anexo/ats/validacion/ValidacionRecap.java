/*
 * Validates each RECAP detail with two validators for the declaration month and merges their
 * optional results into one AyudanteMensajes per detail. Those messages go to ContextoErrores
 * under a heading that names the recap number, establishment and identification.
 * ExcepcionErroresExcedidos is logged and rethrown unchanged. Any other exception is wrapped in
 * ValidacionATSRuntimeException carrying the annex sequence number.
 */
package ec.gob.sri.anexo.ats.validacion;

import com.google.common.base.Optional;

import ec.gob.sri.anexo.ats.persistencia.api.analisis.UnidadInformacion;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.FechaAnexo;
import ec.gob.sri.anexo.ats.validacion.excepciones.ValidacionATSRuntimeException;
import ec.gob.sri.anexo.ats.validacion.util.AyudanteMensajes;
import ec.gob.sri.anexo.exceptions.ExcepcionErroresExcedidos;
import ec.gob.sri.anexo.validacion.modelo.ContextoErrores;
import ec.gob.sri.anexo.validacion.modelo.ErrorValidacion;
import ec.gob.sri.anexo.validacion.modelo.WarningValidacion;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Valida los detalles RECAP (tarjetas de credito) de un anexo: el tipo de establecimiento y su
 * razon social, y las compensaciones. Los mensajes de cada detalle van bajo un encabezado que lo
 * identifica.
 */
public class ValidacionRecap {

	private static final Logger logger = Logger.getLogger(ValidacionRecap.class);

	/**
	 * Built once from the year and month; every detail is validated against this same period.
	 */
	private final FechaAnexo fechaDeclaracion;
	private final long secuencialAnexo;
	/**
	 * Both validators are created with the instance and reused for every detail in the list.
	 */
	private final TipoEstablecimientoTarjetaValidador validadorTipoEstablecimiento = new TipoEstablecimientoTarjetaValidador();
	private final CompensacionRecapValidador validadorCompensaciones = new CompensacionRecapValidador();

	public ValidacionRecap(int anio, int mes, long secuencialAnexo) {
		this.fechaDeclaracion = new FechaAnexo(anio, mes);
		this.secuencialAnexo = secuencialAnexo;
	}

	public void validarRecap(ContextoErrores ctxErrores, List<UnidadInformacion> recaps) throws ExcepcionErroresExcedidos {
		try {
			for (UnidadInformacion recap : recaps) {
				// A fresh holder per detail keeps one detail's messages from leaking into the next
				// heading.
				AyudanteMensajes mensajes = new AyudanteMensajes();

				agregarResultados(mensajes, validadorTipoEstablecimiento.validar(fechaDeclaracion, recap));
				agregarResultados(mensajes, validadorCompensaciones.validar(fechaDeclaracion, recap));

				// %n puts each heading on its own line; the three values are read by field name
				// from the detail.
				String detalle = String.format("%n--> EL DETALLE RECAP [%s] DEL ESTABLECIMIENTO [%s] CON IDENTIFICACIÓN [%s] PRESENTA ",
						recap.getValorIndividual("numeroRecap"),
						recap.getValorIndividual("establecimientoRecap"),
						recap.getValorIndividual("identificacionRecap"));

				// The heading warning is added before the detail's warnings, so it precedes them
				// in the accumulated list.
				if (mensajes.hayAdvertenciasLista()) {
					ctxErrores.addAdvertenciaLista(new WarningValidacion(detalle + "LAS SIGUIENTES ADVERTENCIAS:",
							ErrorValidacion.Severidad.WARN, "AdvRecaps"));
					ctxErrores.getListaWarningsAcumulados().addAll(
							mensajes.getContenedorMensajes().getListaWarningsAcumulados());
				}

				// Errors go in as one block with their heading; a detail with only warnings adds
				// nothing here.
				if (mensajes.hayErrores()) {
					ctxErrores.addErrorDetalleAnexoValidacion(mensajes.getContenedorMensajes(),
							detalle + "LOS SIGUIENTES ERRORES:");
				}
			}
		} catch (ExcepcionErroresExcedidos e) {
			logger.error(String.format("validarRecap() --> Errores excedidos al validar los detalles de RECAP del anexo [%d]", secuencialAnexo), e);
			throw e;
		} catch (Exception e) {
			logger.error(String.format("validarRecap() --> Error al validar los detalles de RECAP del anexo [%d]", secuencialAnexo), e);
			throw new ValidacionATSRuntimeException(String.format("Error al validar los detalles de RECAP del anexo [%d]. Error: %s", secuencialAnexo, e.getMessage()), e);
		}
	}

	/**
	 * An absent result adds nothing; a present one has its warnings and errors copied into the
	 * detail's holder.
	 */
	private void agregarResultados(AyudanteMensajes mensajes, Optional<AyudanteMensajes> resultadoValidacion) {
		if (resultadoValidacion.isPresent()) {
			AyudanteMensajes ayudanteMensajes = resultadoValidacion.get();
			mensajes.advertenciasLista(ayudanteMensajes.getContenedorMensajes().getListaWarningsAcumulados());
			mensajes.errores(ayudanteMensajes.getContenedorMensajes().getListaErrores());
		}
	}
}
