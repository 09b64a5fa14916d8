/*
 * Validates the sales and establishment-sales sections of an ATS annex through an AnalizadorATS
 * that hands out detail records in batches. validar runs the sales pass first and the
 * establishment pass second. Only then does it compare the compensation sums that the passes leave
 * in the analyzer's context, so this order has to stay. Each pass feeds batches of up to 5000
 * details to one validator instance, makes a last call with null, and ends with
 * verificarContenido. Problems are added as grouped messages to the error context in
 * ArgumentosValidacion instead of being thrown.
 */
package ec.gob.sri.anexo.ats.validacion;

import ec.gob.sri.anexo.ats.persistencia.api.analisis.AnalizadorATS;
import ec.gob.sri.anexo.ats.persistencia.api.analisis.ContextoAnalizadorAts;
import ec.gob.sri.anexo.ats.persistencia.api.analisis.UnidadInformacion;
import ec.gob.sri.anexo.ats.persistencia.api.excepciones.AnalisisDetallesRuntimeException;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.FechaAnexo;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.NormativaPeriodos;
import ec.gob.sri.anexo.ats.validacion.util.ArgumentosValidacion;
import ec.gob.sri.anexo.ats.validacion.util.AyudanteMensajes;
import ec.gob.sri.anexo.exceptions.ExcepcionErroresExcedidos;

import java.math.BigDecimal;

/**
 * Classe utilizada para poder validar todas las ventas y ventas de establecimiento que se envian en el ATS.
 */
public class VentaYVentaEstablecimientoValidador {

	/**
	 * Supplies the presence flags, the detail batches and the context that both passes read.
	 */
	private final AnalizadorATS analizador;

	public VentaYVentaEstablecimientoValidador(AnalizadorATS analizador) {
		this.analizador = analizador;
	}

	/**
	 * Se procede a realizar la validacion de las ventas y ventas de establecimiento, ventas se valida en el detalle o
	 * individualmente, ventas establecimiento se procede analizar las reglas de totales. Desde junio de 2016 se
	 * verifica ademas que las compensaciones en ventas coincidan con las de establecimientos.
	 */
	public void validar(UnidadInformacion cabecera, ArgumentosValidacion argumentosValidacion, int anio, int mes)
			throws ExcepcionErroresExcedidos {
		// Read before the sales pass runs, so the establishment check gets the flag as it stood on
		// entry, whatever the sales pass does to the analyzer.
		boolean tieneVentas = analizador.isTieneVentas();
		analizarVentas(cabecera, argumentosValidacion, anio, mes);
		analizarVentasEstablecimientos(tieneVentas, cabecera, argumentosValidacion, anio, mes);

		FechaAnexo fechaAnexo = new FechaAnexo(anio, mes);

		if (fechaAnexo.perteneceAlPeriodo(NormativaPeriodos.JUNIO_2016)) {
			ContextoAnalizadorAts contexto = analizador.getContexto();

			// Both sums come from the context after the two passes. A missing attribute is null,
			// and the flags below treat it the same as zero.
			BigDecimal sumatoriaEnVentas = (BigDecimal) contexto.getAtributo("iva.ventas.detalleVentas.compensaciones.01.monto");
			BigDecimal sumatoriaEnEstablecimientos = (BigDecimal) contexto.getAtributo("iva.ventasEstablecimiento.ventaEst.ivaComp");

			// Error si solo una de las dos sumatorias tiene valor distinto de cero
			boolean ventasNull = (sumatoriaEnVentas == null || sumatoriaEnVentas.compareTo(BigDecimal.ZERO) == 0);
			boolean ventasEstNull = (sumatoriaEnEstablecimientos == null || sumatoriaEnEstablecimientos
					.compareTo(BigDecimal.ZERO) == 0);
			// Only one side being null or zero triggers this error. For example, ventas 10 with
			// establishments null gives false ^ true, so the error is added. Both sides empty
			// gives true ^ true, which passes.
			if (ventasNull ^ ventasEstNull) {
				AyudanteMensajes resumenErr = new AyudanteMensajes();
				resumenErr.error("	Si registró compensaciones en ventas para la Ley de Solidaridad, debe"
						+ " también registrar el valor correspondiente en establecimientos");
				argumentosValidacion.getContextoErrores().addErrorDetalleAnexoValidacion(
						resumenErr.getContenedorMensajes(),
						String.format("%n--> LOS DETALLES DE LA VALIDACIÓN DE IVA, PRESENTAN "
								+ "LOS SIGUIENTES ERRORES:"));
			} else if (sumatoriaEnVentas != null && sumatoriaEnEstablecimientos != null) {
				// Reached only when both sums are nonzero or both are zero. compareTo ignores
				// scale, so 10.00 against 10.0 adds no error, while 10.00 against 9.50 does.
				if (sumatoriaEnVentas.compareTo(sumatoriaEnEstablecimientos) != 0) {
					AyudanteMensajes resumenErr = new AyudanteMensajes();
					resumenErr.error("	La suma de compensaciones en ventas para la Ley de Solidaridad, "
							+ "debe ser igual a la suma de compensaciones en establecimientos");
					argumentosValidacion.getContextoErrores().addErrorDetalleAnexoValidacion(
							resumenErr.getContenedorMensajes(),
							String.format("%n--> LOS DETALLES DE LA VALIDACIÓN DE IVA, PRESENTAN "
									+ "LOS SIGUIENTES ERRORES:"));
				}
			}
		}
	}

	private void analizarVentas(UnidadInformacion cabecera, ArgumentosValidacion argumentosValidacion, int anio, int mes)
			throws AnalisisDetallesRuntimeException, ExcepcionErroresExcedidos {
		// Without sales the whole pass is skipped, including verificarContenido.
		if (analizador.isTieneVentas()) {
			ValidacionVentas validacionVentas = new ValidacionVentas(anio, mes, argumentosValidacion.getCodigoAnexo()
					.longValue(), cabecera.getDatosIndividuales().get("totalVentas"));
			// The same validacionVentas instance receives every batch of up to 5000 sales details
			// until the analyzer reports no more.
			while (analizador.isTieneMasDetalles()) {
				validacionVentas.validarVentas(analizador.getContexto(), argumentosValidacion.getContextoErrores(),
						analizador.analizarVentas(5000));
			}

			// One extra call with null after the last batch; the loop itself never passes null.
			validacionVentas.validarVentas(analizador.getContexto(), argumentosValidacion.getContextoErrores(), null);

			analizador.verificarContenido();
		}
	}

	private void analizarVentasEstablecimientos(boolean tieneVentas, UnidadInformacion cabecera,
			ArgumentosValidacion argumentosValidacion, int anio, int mes) throws AnalisisDetallesRuntimeException,
			ExcepcionErroresExcedidos {
		// Assigned only in the last branch. The first two branches only report an error: they read
		// no establishment details and skip verificarContenido.
		ValidacionVentasEstablecimiento validaVentasEstabl = null;

		/**
		 * si hay detalles de ventas debe aver ventas establecimiento par el caso desde el periodo 2013 para adelante
		 */
		if (tieneVentas && !analizador.isTieneVentasEstablecimiento() && anio >= 2013) {
			AyudanteMensajes resumenErr = new AyudanteMensajes();
			resumenErr.error("	Cuando existan detalles de Ventas debe exitir Ventas Establecimiento.");
			argumentosValidacion.getContextoErrores().addErrorDetalleAnexoValidacion(
					resumenErr.getContenedorMensajes(),
					String.format("%n--> LOS DETALLES DE LAS VENTAS DE ESTABLECIMIENTO, PRESENTAN "
							+ "LOS SIGUIENTES ERRORES:"));
		}
		/**
		 * si existe detalle en ventasEstablecimientos los datos informados debe ser desde periodo 2013/01 para adelante.
		 */
		else if (analizador.isTieneVentasEstablecimiento() && anio < 2013) {
			AyudanteMensajes resumenErr = new AyudanteMensajes();
			// The month is appended without padding, so anio 2012 and mes 7 give "2012/7" in the
			// message.
			String periodo = new StringBuilder(String.valueOf(anio)).append("/").append(mes).toString();
			resumenErr
					.error(new StringBuilder(
							"	Ha reportado información de VENTAS ESTABLECIMIENTOS para el PERIODO [")
							.append(periodo)
							.append("] .Esta información debe reportarse a partir del PERIODO [2013/01].")
							.toString());
			argumentosValidacion.getContextoErrores().addErrorDetalleAnexoValidacion(
					resumenErr.getContenedorMensajes(),
					String.format("%n--> LOS DETALLES DE LAS VENTAS DE ESTABLECIMIENTO, PRESENTAN "
							+ "LOS SIGUIENTES ERRORES:"));
		}
		/**
		 * Para el caso con datos validos se procede a realizar su validacion.
		 */
		else if (analizador.isTieneVentasEstablecimiento()) {
			// Built from the header's numEstabRuc and totalVentas plus the annex code. It is then
			// reused for every batch with the same batch-then-null pattern as the sales pass.
			validaVentasEstabl = new ValidacionVentasEstablecimiento(anio, mes, cabecera
					.getDatosIndividuales().get("numEstabRuc"), cabecera.getDatosIndividuales().get(
					"totalVentas"), argumentosValidacion.getCodigoAnexo());

			while (analizador.isTieneMasDetalles()) {
				validaVentasEstabl.validarVentasEstablecimientos(analizador.getContexto(), argumentosValidacion
						.getContextoErrores(), analizador.analizarVentasEstablecimiento(5000));
			}

			validaVentasEstabl.validarVentasEstablecimientos(analizador.getContexto(), argumentosValidacion
					.getContextoErrores(), null);

			analizador.verificarContenido();
		}
	}
}
