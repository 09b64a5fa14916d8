/*
 * Validates each export record of a tax annex for one reporting period and collects the errors
 * into a shared error context. validar walks the records in order, and for each one it fills a
 * fresh AyudanteMensajes from field checks whose rules depend on the period. The period drives the
 * MARZO_2015, MAYO_2016 and new SENAE numbering switches. Customs-declaration fields (district,
 * year, regime, correlativo, verificador, transport document) are checked only for exports whose
 * exportacionDe equals Constantes.EXPORTACION_CON_REFRENDO. For the old numbering, the verificador
 * returned by validarCorrelativo is then compared by validarVerificador, so those two calls must
 * stay in that order.
 */
package ec.gob.sri.anexo.ats.validacion;

import com.google.common.base.Optional;

import ec.gob.sri.anexo.ats.persistencia.api.analisis.UnidadInformacion;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.FechaAnexo;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.NormativaPeriodos;
import ec.gob.sri.anexo.ats.persistencia.catalogo.UtilCatalogos;
import ec.gob.sri.anexo.ats.validacion.excepciones.ValidacionATSRuntimeException;
import ec.gob.sri.anexo.ats.validacion.util.AyudanteMensajes;
import ec.gob.sri.anexo.ats.validacion.util.Constantes;
import ec.gob.sri.anexo.ats.validacion.util.ValidacionesComunes;
import ec.gob.sri.anexo.catalogo.modelo.ItemRegimenAduaneroValidacion;
import ec.gob.sri.anexo.catalogo.modelo.SecuencialesTransacciones;
import ec.gob.sri.anexo.exceptions.ExcepcionErroresExcedidos;
import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.anexo.validacion.modelo.ContextoErrores;
import ec.gob.sri.anexo.validacion.reglas.ValidacionesGlobales;

import java.util.List;

import org.apache.log4j.Logger;
import org.joda.time.IllegalFieldValueException;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Holds only the annex number, its period and the month after it, all fixed at construction, so
 * one instance can validate any number of record lists for that period.
 */
public class ValidacionExportaciones {

	private static final Logger logger = Logger
			.getLogger(ValidacionExportaciones.class);

	/**
	 * Catalog lookups for countries, export types, voucher types, customs districts and regimes; a
	 * few methods call UtilCatalogos.crearInstancia() again instead of using this field.
	 */
	private final UtilCatalogos catalogos = UtilCatalogos.crearInstancia();

	private final long secuencialAnexo;
	/**
	 * Reporting period of the annex; every date-dependent rule asks it, so validation needs the
	 * three-argument constructor.
	 */
	private final FechaAnexo fechaAnexo;
	/**
	 * First month after the period, used as the exclusive upper bound for the transaction date and
	 * the voucher issue date.
	 */
	private final FechaAnexo fechaSiguienteAnexo;
	/**
	 * Both date fields are parsed strictly as day/month/four-digit year, e.g. "05/03/2015"; Joda
	 * formatters are immutable, so one static instance is shared.
	 */
	private static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormat.forPattern("dd/MM/yyyy");

	/**
	 * Leaves secuencialAnexo at 0 and both period fields null, so any period-dependent check fails
	 * until an instance is built with a period.
	 */
	public ValidacionExportaciones() {
		this.secuencialAnexo = 0L;
		this.fechaAnexo = null;
		this.fechaSiguienteAnexo = null;
	}

	/**
	 * The following period is derived by adding one month, e.g. period 2015/12 gives 2016/01 as
	 * fechaSiguienteAnexo.
	 */
	public ValidacionExportaciones(final long secuencialAnexo, final int anioPeriodo, final int mesPeriodo) {
		this.secuencialAnexo = secuencialAnexo;
		this.fechaAnexo = new FechaAnexo(anioPeriodo, mesPeriodo);
		this.fechaSiguienteAnexo = fechaAnexo.sumarMeses(1);
	}

	/**
	 * Errors are reported per record through procesarMensajes, and the context may stop the run by
	 * throwing ExcepcionErroresExcedidos, which is logged and rethrown. Any other unexpected
	 * exception becomes a ValidacionATSRuntimeException carrying the annex number.
	 */
	public void validar(final ContextoErrores ctxErrores,
			final List<UnidadInformacion> exportaciones)
			throws ExcepcionErroresExcedidos {

		try {
			String tipoIdCliente;
			String valor;
			// Reassigned only inside the refrendo branch, and it is read only there, right after
			// validarCorrelativo sets it, so no record sees a value left over from a previous one.
			int verificadorGenerado = -1;

			for (final UnidadInformacion exportacion : exportaciones) {
				final AyudanteMensajes mensajes = new AyudanteMensajes();

				// Runs first and reads tpIdClienteEx itself; validar then reads the same field
				// again to pass it to the client and voucher-type checks.
				validarTipoIdentificacionYParteRelacionadaExportador(exportacion,
						mensajes);
				// The cast assumes every value read by getValorIndividual here is a String or
				// null.
				tipoIdCliente = (String) exportacion.getValorIndividual("tpIdClienteEx");

				validarCliente(mensajes, exportacion, tipoIdCliente);
				validarExportaciones(mensajes, exportacion);

				final String exportacionDe = (String) exportacion.getValorIndividual("exportacionDe");
				validarExportacionDe(exportacionDe, mensajes);

				validarExportacionImportacion(mensajes, exportacion);

				final String tipoComprobante = (String) exportacion.getValorIndividual("tipoComprobante");
				validarTipoComprobante(mensajes, tipoComprobante, tipoIdCliente);

				// Computed per record from the fixed period, so it has the same value for every
				// record in the list; it selects 8- versus 6-character correlativos, whether the
				// verificador is checked and whether a FUE must be present.
				final boolean aplicaNuevaNumeracionSENAE = fechaAnexo.perteneceAlPeriodo(NormativaPeriodos.FECHA_CAMBIO_NUM_SENAE_OCTUBRE_2012);
				final boolean exportacionConRefrendo = Constantes.EXPORTACION_CON_REFRENDO.equals(exportacionDe);

				final String distritoAduanero = (String)exportacion.getValorIndividual("distAduanero");
				// The checks in this block run in a fixed order because validarCorrelativo needs
				// regimen, distritoAduanero and anio, and validarVerificador needs its result.
				if (exportacionConRefrendo) { // si exportacion Con Refrendo Aduanero
					validarDistritoAduanero(distritoAduanero, exportacionConRefrendo, mensajes);

					String anio = (String) exportacion.getValorIndividual("anio");
					validarAnio(anio, exportacionConRefrendo, mensajes);

					String regimen = (String) exportacion.getValorIndividual("regimen");
					validarRegimen(regimen, exportacionConRefrendo, mensajes);

					String correlativo = (String) exportacion.getValorIndividual("correlativo");
					verificadorGenerado = validarCorrelativo(correlativo, exportacionConRefrendo,
							aplicaNuevaNumeracionSENAE, regimen, distritoAduanero, anio, mensajes);

					valor = (String) exportacion.getValorIndividual("verificador");
					validarVerificador(valor, exportacionConRefrendo, verificadorGenerado, aplicaNuevaNumeracionSENAE, correlativo, mensajes);

					valor = (String) exportacion.getValorIndividual("docTransp");
					validarDocumentoTransporte(valor, exportacionConRefrendo, mensajes);
				}

				/*
				 * PARA EXPORTACIONES CON o SIN EL REFRENDO ADUANERO
				 */
				validarExportacionSinRefrendo(exportacion, mensajes);

				valor = (String) exportacion.getValorIndividual("fechaEmbarque");
				// An unparseable or missing shipment date is turned into a record error here, so
				// the loop goes on with the next record instead of leaving through the outer
				// handlers.
				try {
					validarFechaTransaccion(valor, mensajes);
				} catch(IllegalArgumentException | NullPointerException e) {
					logger.error(new StringBuilder("Error al procesar la FECHA DE LA TRANSACCION -->").append(e.getMessage()).toString());
					mensajes.error(new StringBuilder("No fue posible procesar la FECHA DE LA TRANSACCION de la exportación [").append(valor).append("]").toString());
					procesarMensajes(mensajes, ctxErrores, exportacionDe, tipoComprobante);
					// Reports what this record has gathered so far and skips the issue-date and
					// FUE checks, since procesarMensajes was already called for it.
					continue;
				}

				valor = (String) exportacion.getValorIndividual("fechaEmision");
				validarFechaEmisionComprobanteVenta(valor, mensajes);
				
				valor = (String) exportacion.getValorIndividual("fue");
				validarFue(valor, aplicaNuevaNumeracionSENAE, mensajes);

				// Each record is reported separately with its exportacionDe and voucher type in
				// the heading; a record with only warnings adds nothing to the context.
				procesarMensajes(mensajes, ctxErrores, exportacionDe, tipoComprobante);
			}
		} catch (final ExcepcionErroresExcedidos e) {
			logger.error(String.format("validar() --> Errores excedidos al validar los detalles de EXPORTACIONES del anexo [%d]", secuencialAnexo), e);
			throw e;
		} catch (final IllegalFieldValueException e) {
			final AyudanteMensajes mensajes = new AyudanteMensajes();
			mensajes.error(e.getMessage());
			ctxErrores.addErrorDetalleAnexoValidacion(mensajes.getContenedorMensajes(),  "FECHA INVALIDA EN COMPRAS");
		} catch (final Exception e) {
			logger.error(String.format("validar() --> Error al validar los detalles de EXPORTACIONES del anexo [%d]", secuencialAnexo), e);
			throw new ValidacionATSRuntimeException(String.format("Error al validar los detalles de EXPORTACIONES del anexo [%d]. Error: %s", secuencialAnexo, e.getMessage()), e);
		}
	}

	/**
	 * Builds a ClienteInfo with the foreign tax identification type as the reference, then merges
	 * the TipoClienteValidador's warnings and errors into this record's messages.
	 */
	private void validarCliente(final AyudanteMensajes mensajes,
			final UnidadInformacion exportacion, final String tipoIdCliente) {
		final String tipoCliente = (String) exportacion.getValorIndividual("tipoCli");
		final String razonSocial = (String) exportacion.getValorIndividual("denoExpCli");

		final ClienteInfo clienteInfo = new ClienteInfo(
				TiposIdentificacionesProveedores.EXPORTACION_IDENTIFICACION_TRIBUTARIA_DEL_EXTERIOR,
				tipoIdCliente, tipoCliente, razonSocial);

		// TipoClienteValidador decides which combinations of id type, client type and business
		// name are accepted for the period.
		final Optional<AyudanteMensajes> erroresTipoClienteValidador = new TipoClienteValidador().validar(
				fechaAnexo, clienteInfo, null);

		agregarResultados(mensajes, erroresTipoClienteValidador);
	}

	/**
	 * A voucher type that is null or not in the catalog gives one error; the message shows the
	 * reported value.
	 */
	private void validarTipoComprobante(AyudanteMensajes mensajes,
			String tipoComprobante, String tipoIdCliente) {

		// Under the MARZO_2015 rules the catalog check also takes the client's identification
		// type, so the same voucher code can be valid for one id type and invalid for another.
		if (this.fechaAnexo.perteneceAlPeriodo(NormativaPeriodos.MARZO_2015)) {
			if (!catalogos.existeComprobanteExportacion(tipoComprobante, tipoIdCliente)) {
				mensajes.error( "El TIPO DE COMPROBANTE DE EXPORTACIÓN reportado [%s] no es válido", tipoComprobante);
			}
		} else {
			if (!catalogos.existeComprobanteExportacion(tipoComprobante)) {
				mensajes.error("El TIPO DE COMPROBANTE DE EXPORTACIÓN reportado [%s] no es válido", tipoComprobante);
			}
		}
	}

	/**
	 * Adds only the errors from TipoExportacionImportacionValidador and ignores any warnings it
	 * returns; before MAYO_2016 nothing is checked here.
	 */
	private void validarExportacionImportacion(AyudanteMensajes mensajes, UnidadInformacion exportacion) {

		if (this.fechaAnexo.perteneceAlPeriodo(NormativaPeriodos.MAYO_2016)) {
			final Optional<AyudanteMensajes> errores = new TipoExportacionImportacionValidador().validar(fechaAnexo, exportacion);
			if (errores.isPresent()) {
				mensajes.errores(errores.get().getContenedorMensajes().getListaErrores());
			}
		}
	}


	/**
	 * From MAYO_2016 on, destination and payment are checked by ExportacionPagoValidador, and only
	 * its errors are kept. Earlier periods use the separate country and fiscal-regime checks in
	 * this class.
	 */
	private void validarExportaciones(AyudanteMensajes mensajes, UnidadInformacion exportacion) {

		if( this.fechaAnexo.perteneceAlPeriodo(NormativaPeriodos.MAYO_2016) ) {
			
			final Optional<AyudanteMensajes> errores = new ExportacionPagoValidador().validar(fechaAnexo, exportacion);
			if (errores.isPresent()) {
				mensajes.errores(errores.get().getContenedorMensajes().getListaErrores());
			}
		} else {
			validarPaisExportador(exportacion, mensajes);
			validarPagoRegimenFiscal(exportacion, mensajes);
		}

	}


	/**
	 * Under the MARZO_2015 rules, an id type not found in the export transaction catalog is one
	 * error and ends the check. Earlier periods reject any of the three client fields when
	 * present.
	 */
	public void validarTipoIdentificacionYParteRelacionadaExportador(
			final UnidadInformacion unidadInformacion,
			final AyudanteMensajes mensajes) {

		final String tipoIdClienteEx = (String)unidadInformacion.getValorIndividual("tpIdClienteEx");
		final String identificacionClienteEx = (String)unidadInformacion.getValorIndividual("idClienteEx");
		final String parteRelacionadaClienteEx = (String)unidadInformacion.getValorIndividual("parteRelExp");

		final boolean esAnexoDesdeMarzo2015 = fechaAnexo.perteneceAlPeriodo(NormativaPeriodos.MARZO_2015);
		if (esAnexoDesdeMarzo2015) {

			// The catalog row supplies the identification code whose first character tells
			// ValidacionesGlobales which id format to apply.
			final SecuencialesTransacciones infoTransaccion = UtilCatalogos.crearInstancia().obtenerInfoTransaccion(tipoIdClienteEx, Constantes.TX_EXPORTACIONES);

			// A null tpIdClienteEx is looked up too; when no row comes back, only this error is
			// raised and the id and related-party fields are not inspected.
			if(infoTransaccion == null) {
				mensajes.error("El TIPO DE IDENTIFICACIÓN DEL CLIENTE en Exportaciones [%s] no es válido, no corresponde a los definidos en las tablas.", tipoIdClienteEx);
			} else if(tipoIdClienteEx != null && identificacionClienteEx != null) {
				if (esAnexoDesdeMarzo2015) {
					if(!"20".equals(tipoIdClienteEx) &&
							!"21".equals(tipoIdClienteEx)) {
						mensajes.error("El TIPO DE IDENTIFICACIÓN DEL CLIENTE en Exportaciones [%s] no es válido para el periodo [%s/%s].", tipoIdClienteEx, fechaAnexo.getMes(), fechaAnexo.getAnio());
					}
				} else {
					if(!"09".equals(tipoIdClienteEx)) {
						mensajes.error("El TIPO DE IDENTIFICACIÓN DEL CLIENTE en Exportaciones [%s] no es válido para el periodo [%s/%s].", tipoIdClienteEx, fechaAnexo.getMes(), fechaAnexo.getAnio());
					}
				}

				// For example, a catalog code starting with a given letter makes
				// validaIdentificacion check identificacionClienteEx against that letter's format,
				// and a mismatch adds one error quoting both values.
				if (! ValidacionesGlobales.validaIdentificacion(infoTransaccion.getCodigoIdentificacion().charAt(0), identificacionClienteEx)) {
					mensajes.error("El ID CLIENTE [%s] no es válido para el TIPO [%s].", identificacionClienteEx, infoTransaccion.getCodigoIdentificacion());
				}

				// The related-party flag must be present, non-empty and different from "NA" once
				// the client is identified.
				if (StringUtil.isNullOrEmpty(parteRelacionadaClienteEx) || parteRelacionadaClienteEx.equals("NA")) {
					mensajes.error("El campo PARTE RELACIONADA EXPORTADOR [%s] no es válido para el TIPO ID CLIENTE [%s].", parteRelacionadaClienteEx, tipoIdClienteEx);
				}
			}

		} else {

			// Before MARZO_2015 these three fields must be absent; each one present adds its own
			// error, so a record can get up to three here.
			if(tipoIdClienteEx != null) {
				mensajes.error("El TIPO DE IDENTIFICACIÓN DEL CLIENTE en Exportaciones [%s] no es válido para el periodo [%s/%s].", tipoIdClienteEx, fechaAnexo.getMes(), fechaAnexo.getAnio());
			}

			if(identificacionClienteEx != null) {
				mensajes.error("LA IDENTIFICACIÓN DEL CLIENTE en Exportaciones [%s] no es válido para el periodo [%s/%s].", identificacionClienteEx, fechaAnexo.getMes(), fechaAnexo.getAnio());
			}
			if(parteRelacionadaClienteEx != null) {
				mensajes.error("EL CAMPO PARTE RELACIONADA en Exportaciones [%s] no es válido para el periodo [%s/%s].", parteRelacionadaClienteEx, fechaAnexo.getMes(), fechaAnexo.getAnio());
			}

		}

	}

	/**
	 * Only a present country is checked against the catalog under the MARZO_2015 rules, so a
	 * missing country passes; before them any value is rejected.
	 */
	public void validarPaisExportador(final UnidadInformacion unidadInformacion, final AyudanteMensajes mensajes) {

		final String paisEfectuaExp = (String)unidadInformacion.getValorIndividual("paisEfecExp");

		final boolean esAnexoDesdeMarzo2015 = fechaAnexo.perteneceAlPeriodo(NormativaPeriodos.MARZO_2015);
		// A null paisEfecExp gives no error on this path.
		if (esAnexoDesdeMarzo2015) {
			if (paisEfectuaExp != null) {
				if(!catalogos.existePais(paisEfectuaExp)) {
					mensajes.error("El PAÍS AL QUE SE EFECTUA LA EXPORTACIÓN no consta en los registros del SRI.");
				}
			}
		} else {
			if(paisEfectuaExp!=null) {
				mensajes.error("El CAMPO PAÍS AL QUE SE EFECTUA EXPORTACIÓN en Exportaciones [%s] no es válido para el periodo [%s/%s].", paisEfectuaExp, fechaAnexo.getMes(), fechaAnexo.getAnio());
			}
		}
	}


	/**
	 * The detailed rule applies only from MARZO_2015 up to, but not including, MAYO_2016. Outside
	 * that window any pagoRegFis value, even an empty one, is an error.
	 */
	public void validarPagoRegimenFiscal(
			final UnidadInformacion unidadInformacion,
			final AyudanteMensajes mensajes) {

		final String tipoIdClienteEx = (String)unidadInformacion.getValorIndividual("tpIdClienteEx");
		final String pagoRegFis = (String)unidadInformacion.getValorIndividual("pagoRegFis");

		final boolean esAnexoDesdeMarzo2015 = fechaAnexo.perteneceAlPeriodo(NormativaPeriodos.MARZO_2015);
		// validar reaches this method only for periods before MAYO_2016, but the second condition
		// keeps the window correct for any direct caller.
		if (esAnexoDesdeMarzo2015 && !fechaAnexo.perteneceAlPeriodo(NormativaPeriodos.MAYO_2016) ){
			validarPagoRegimenFiscal(mensajes, tipoIdClienteEx, pagoRegFis);
		} else {
			if(pagoRegFis!=null) { //EXPORTACION A PARAISO FISCAL
				mensajes.error("El CAMPO EXPORTACIÓN A PARAISO FISCAL en Exportaciones [%s] no es válido para el periodo [%s/%s].", pagoRegFis, fechaAnexo.getMes(), fechaAnexo.getAnio());
			}
		}
	}

	/**
	 * Does nothing unless both the id type and pagoRegFis are present.
	 */
	private void validarPagoRegimenFiscal(
			final AyudanteMensajes mensajes, final String tipoIdClienteEx,
			final String pagoRegFis) {

		if (tipoIdClienteEx != null && pagoRegFis != null) {
			// For the passport id type the field only has to be non-empty, e.g. "SI" passes and ""
			// fails.
			if(tipoIdClienteEx.equals(Constantes.TIPO_CLIENTE_EXP_CON_PASAPORTE)) {
				if(pagoRegFis.isEmpty()) {
					mensajes.error("El valor en el campo PAGO REGIMEN FISCAL tiene un valor no válido para el campo TIPO ID CLIENTE [%s]", tipoIdClienteEx);
				}
			} else if( !"NA".equals(pagoRegFis) && !pagoRegFis.isEmpty() ) {
				mensajes.error("El valor en el campo PAGO REGIMEN FISCAL tiene un valor no válido para el campo TIPO ID CLIENTE [%s]", tipoIdClienteEx);
			}
		}
	}


	/**
	 * A null or unknown code gives one error; validar still goes on, and any other value leads to
	 * the without-refrendo path.
	 */
	public void validarExportacionDe(String codigoExportacionDe, AyudanteMensajes mensajes) {

		if(!catalogos.existeTipoExportacion(codigoExportacionDe)) {
			mensajes.error("El valor del campo EXPORTACIÓN DE reportado [%s] no es válido", codigoExportacionDe);
		}
	}

	/**
	 * Under the new SENAE numbering the FUE must be absent and under the old one it must be
	 * present. An empty string counts as present, so it fails under the new numbering and passes
	 * under the old.
	 */
	private void validarFue(String fue, boolean aplicaNuevaNumeracionSENAE, AyudanteMensajes mensajes) {
		// si aplicaNuevaNumeracionSENAE, el fue no se informa
		if (aplicaNuevaNumeracionSENAE && fue != null) {
			mensajes.error("Para el PERIODO [%s/%s], NO DEBE reportar un NUMERO DE FUE [%s]", fechaAnexo.getAnio(),
					fechaAnexo.getMes(), fue); return;
		}
		// si no se aplica la NUEVA NUMERACION SENAE, el fue SI se informa
		if (!aplicaNuevaNumeracionSENAE && fue == null) {
			mensajes.error("Para el PERIODO [%s/%s], DEBE reportar un NUMERO DE FUE", fechaAnexo.getAnio(),
					fechaAnexo.getMes()); return;
		}
	}

	/**
	 * Each customs field check starts with the same guard: when the export is not with refrendo
	 * and the value is present, it reports that and returns. Otherwise the value is required.
	 */
	private void validarDistritoAduanero(final String distritoAduanero, final boolean exportacionConRefrendo, final AyudanteMensajes mensajes) {

		if (!exportacionConRefrendo && distritoAduanero != null) { // si exportacion SIN Refrendo Aduanero
			mensajes.error("Para una EXPORTACIÓN SIN REFRENDO O DE SERVICIOS, no se debe reportar el DISTRITO ADUANERO"); return;
		}

		// An empty or missing district gives the missing-value error; any other value must exist
		// in the district catalog.
		if (StringUtil.isNullOrEmpty(distritoAduanero)) {
			mensajes.error("No ha registrado el CÓDIGO DE DISTRITO ADUANERO para una EXPORTACIÓN con refrendo.");
		} else if(!(catalogos.existeDistritoAduanero(distritoAduanero))) {
			mensajes.error("El CÓDIGO DE DISTRITO ADUANERO reportado [%s] para la EXPORTACIÓN con refrendo no es válido.", distritoAduanero);
		}
	}

	/**
	 * The year must be all digits and no greater than the period's year, e.g. "2016" fails for
	 * period 2015/06 and "15" passes.
	 */
	private void validarAnio(String anio, boolean exportacionConRefrendo,
			AyudanteMensajes mensajes) {

		if (!exportacionConRefrendo && anio != null) { // si exportacion SIN Refrendo Aduanero
			mensajes.error("Para una EXPORTACIÓN SIN REFRENDO, no se debe reportar el AÑO DE LA EXPORTACION"); return;
		}

		if (StringUtil.isNullOrEmpty(anio)) {
			mensajes.error("No ha registrado el AÑO para una EXPORTACIÓN con refrendo.");
		} else {
			// Limiting it to at most nine digits keeps Integer.parseInt below the int maximum, so
			// the next comparison cannot throw.
			if(!anio.matches("\\d{1,9}")) {
				mensajes.error("El AÑO DE LA EXPORTACIÓN con refrendo [%s] no es válido.", anio);
			} else if(Integer.parseInt(anio) > fechaAnexo.getAnio()) {
				mensajes.error("El AÑO DE LA EXPORTACIÓN con refrendo [%s] no debe ser mayor que el del PERIODO INFORMADO [%s/%s].", anio, fechaAnexo.getAnio(), fechaAnexo.getMes());
			}
		}
	}

	/**
	 * The period picks the catalog. Up to September 2012 and in earlier years, the regime must
	 * exist in the SICE catalog (flag false). From October 2012 on, it is checked against the
	 * ECUAPASS catalog (flag true) unless it is an import regime.
	 */
	private void validarRegimen(final String regimen, final boolean exportacionConRefrendo, final AyudanteMensajes mensajes) {

		if (!exportacionConRefrendo && regimen != null) {
			mensajes.error("Para una EXPORTACIÓN SIN REFRENDO, no se debe reportar el REGIMEN"); return;
		}

		if (StringUtil.isNullOrEmpty(regimen)) {
			mensajes.error("No ha registrado el CÓDIGO DE REGIMEN para una EXPORTACIÓN con refrendo.");
		} else {
			// Looked up for every period but used only in the October 2012 and later branch.
			final ItemRegimenAduaneroValidacion regAduanero = catalogos.obtenerRegimenAduanero(regimen);

			// para 2012 hasta septiembre
			if((fechaAnexo.getAnio() == 2012) && (fechaAnexo.getMes() <= 9)) {

				if(!catalogos.existeRegimenAdu(regimen, false)) {
					mensajes.error("El CÓDIGO DE REGIMEN SICE reportado [%s] no existe en los catálogos del S.R.I. para [%s/%s].", regimen, fechaAnexo.getAnio(), fechaAnexo.getMes());
				}

			} else if(fechaAnexo.getAnio() < 2012) { // años anteriores a 2012
				if(!catalogos.existeRegimenAdu(regimen, false)) {
					mensajes.error("El CÓDIGO DE REGIMEN SICE reportado [%s] no existe en los catálogos del S.R.I. para el año [%s]", regimen, fechaAnexo.getAnio());
				}

			} else if((fechaAnexo.getAnio() == 2012 && fechaAnexo.getMes() >= 10) || (fechaAnexo.getAnio() > 2012)) {
				// From October 2012, a regime whose catalog type contains "IMPORTACION" is
				// rejected with that type in the message, and the ECUAPASS existence check is
				// skipped.
				if((regAduanero != null) && (regAduanero.getTipoRegimen() != null) && (regAduanero.getTipoRegimen().contains("IMPORTACION"))) {
					mensajes.error("El TIPO DE REGIMEN reportado [%s] no es válido para EXPORTACIONES de ATS, para [%s/%s]..", regAduanero.getTipoRegimen(), fechaAnexo.getAnio(), fechaAnexo.getMes());
				} else if(!catalogos.existeRegimenAdu(regimen, true)) {
					mensajes.error("El CÓDIGO DE REGIMEN ECUAPASS reportado [%s] no existe en los catálogos del S.R.I. para [%s/%s].", regimen, fechaAnexo.getAnio(), fechaAnexo.getMes());
				}
			}
		}
	}

	/**
	 * Returns -1 on every path except the old numbering with a 6-character correlativo whose
	 * verificador can be computed.
	 */
	private int validarCorrelativo(final String correlativo,
			final boolean exportacionConRefrendo,
			final boolean aplicaNuevaNumeracionSENAE, final String regimen, final String distritoAduanero,
			final String anio, final AyudanteMensajes mensajes) {

		// Returns at once with -1, so validarVerificador then finds no computed verificador to
		// compare.
		if (!exportacionConRefrendo && correlativo != null) {
			mensajes.error("Para una EXPORTACIÓN SIN REFRENDO, no se debe reportar el CORRELATIVO");
			return -1;
		}

		if (StringUtil.isNullOrEmpty(correlativo)) {
			mensajes.error("No ha registrado el CÓDIGO CORRELATIVO para una EXPORTACIÓN con refrendo.");

		} else if(aplicaNuevaNumeracionSENAE) {
			// Under the new numbering only the length is checked, e.g. "00012345" passes and
			// "12345" fails; the content is not inspected.
			if(correlativo.length() != 8) {
				mensajes.error("El CÓDIGO CORRELATIVO reportado [%s] no es correcto. Debe tener 8 digitos de longitud.", correlativo);
			}

		} else {
			if(correlativo.length() == 6) {
				// Only reached with the old numbering and a 6-character correlativo. distrito,
				// anio and regimen must then have at least 3, 4 and 2 digit characters; otherwise
				// no verificador is computed, and validarVerificador reports it as not matching.
				try {
					return procesarAnteriorNumeracionSENAE(distritoAduanero, anio, regimen, correlativo);
				} catch (NullPointerException | IndexOutOfBoundsException | NumberFormatException e) {
					// sin verificador calculado: se devuelve -1
				}

			} else {
				mensajes.error("El CÓDIGO CORRELATIVO reportado [%s] no es correcto. Debe tener 6 digitos de longitud.", correlativo);
			}
		}
		return -1;
	}

	/**
	 * Under the new numbering the verificador is not checked, whatever its value. Under the old
	 * numbering it must be present, numeric and equal to the value computed by validarCorrelativo.
	 */
	private void validarVerificador(final String verificador,
			final boolean exportacionConRefrendo,
			final int verificadorGenerado,
			final boolean aplicaNuevaNumeracionSENAE, final String correlativo,
			final AyudanteMensajes mensajes) {

		if (!exportacionConRefrendo && verificador != null) {
			mensajes.error("Para una EXPORTACIÓN SIN REFRENDO, no se debe reportar el VERIFICADOR"); return;
		}

		// con la nueva numeración SENAE (desde octubre de 2012) no se valida este campo
		if( aplicaNuevaNumeracionSENAE ) {
			return;
		}

		// Missing or empty gives a separate message from a wrong value.
		if (StringUtil.isNullOrEmpty(verificador)) {
			mensajes.error("No ha registrado el VERIFICADOR para una EXPORTACIÓN con refrendo.");

		} else if(!verificador.matches("\\d{1,9}") || verificadorGenerado != Integer.parseInt(verificador)) {
			mensajes.error("El CÓDIGO CORRELATIVO informado [%s] para una EXPORTACIÓN con refrendo no es válido, o el VERIFICADOR reportado [%s] no es correcto.", correlativo, verificador);
		}
	}

	/**
	 * For exports with refrendo the document only has to be non-empty; its format is not checked.
	 */
	private void validarDocumentoTransporte(final String docTransporte,
			final boolean exportacionConRefrendo, final AyudanteMensajes mensajes) {

		if (!exportacionConRefrendo && docTransporte != null) {
			mensajes.error("Para una EXPORTACIÓN SIN REFRENDO, no se debe reportar el DOCUMENTO DE TRANSPORTE"); return;
		}

		if(StringUtil.isNullOrEmpty(docTransporte)) {
			mensajes.error("No ha informado el DOCUMENTO DE TRANSPORTE para una EXPORTACIÓN con refrendo.");
		}
	}

	/**
	 * A value that cannot be parsed, including a day or month out of range such as "31/02/2015",
	 * throws instead of adding a message; validar catches it and turns it into an error.
	 */
	private void validarFechaTransaccion(final String fechaTransaccion, final AyudanteMensajes mensajes) {
		final LocalDate fecha = DATE_TIME_FORMATTER.parseLocalDate(fechaTransaccion);

		if(!ValidacionesComunes.fechaEnPeriodo(fecha, this.fechaAnexo, this.fechaSiguienteAnexo)) {
			mensajes.error("La FECHA DE LA TRANSACCION para la EXPORTACIÓN [%s] debe pertenecer al periodo informado [%s/%s]", fechaTransaccion, fechaAnexo.getAnio(), fechaAnexo.getMes());
		}
	}

	/**
	 * Only an upper bound is applied: the issue date must be strictly before
	 * fechaSiguienteAnexo.asLocalDate(), so dates from earlier periods are accepted.
	 */
	private void validarFechaEmisionComprobanteVenta(final String fechaEmision, final AyudanteMensajes mensajes) {
		try {
			final LocalDate fecha = DATE_TIME_FORMATTER.parseLocalDate(fechaEmision);

			// For example, for period 2015/03 an issue date in April 2015 fails, while one in 2014
			// passes.
			if(!fecha.isBefore(fechaSiguienteAnexo.asLocalDate())) {
				mensajes.error("La FECHA DE EMISIÓN DEL COMPROBANTE DE VENTA para la EXPORTACIÓN [%s] debe ser anterior o corresponder al periodo informado [%s/%s]", fechaEmision, fechaAnexo.getAnio(), fechaAnexo.getMes());
			}
		} catch(IllegalArgumentException e) {
			logger.error(new StringBuilder("Error al procesar la FECHA DE EMISIÓN DEL COMPROBANTE DE VENTA -->").append(e.getMessage()).toString());
			mensajes.error(new StringBuilder("No fue posible procesar la FECHA DE EMISIÓN DEL COMPROBANTE DE VENTA para la EXPORTACIÓN [").append(fechaEmision).append("]").toString());
		}
	}


	/**
	 * Warnings alone never reach ctxErrores, because only a record with errors is added; this call
	 * may throw ExcepcionErroresExcedidos back through validar.
	 */
	private void procesarMensajes(AyudanteMensajes mensajes,
			ContextoErrores ctxErrores, String exportacionDe, String tipoComprobante) throws ExcepcionErroresExcedidos {

		// Passes the whole message container, so any warnings of a record that also has errors
		// travel with it.
		if(mensajes.hayErrores()) {
			ctxErrores.addErrorDetalleAnexoValidacion(mensajes.getContenedorMensajes(),  String.format("%n--> EL DETALLE DE EXPORTACIONES [%s] CON TIPO DE COMPROBANTE [%s] PRESENTA LOS SIGUIENTES ERRORES:", exportacionDe, tipoComprobante));
		}
	}

	/**
	 * Cálculo del 'dígito verificador' según la numeración SENAE anterior a octubre de 2012.
	 * Cada dígito se multiplica por un peso y se suman los productos:
	 * Distrito aduanero (3 dígitos): pesos 2, 3, 4
	 * Año (tercer y cuarto dígito): pesos 5, 6
	 * Régimen (2 primeros dígitos): pesos 7, 8
	 * Correlativo (6 dígitos): pesos 9, 3, 4, 5, 6, 7
	 *
	 * El verificador es el resto de la suma entre 11; si el resto es 10, el verificador es 1.
	 *
	 * @param distritoAduanero
	 * @param anio
	 * @param regimen
	 * @param correlativo
	 * @return dígito verificador calculado
	 */
	private int procesarAnteriorNumeracionSENAE(
			final String distritoAduanero, final String anio,
			final String regimen, final String correlativo) {

		// Worked example: distrito "123", anio "2010", regimen "10", correlativo "000001" gives
		// 1*2+2*3+3*4 = 20, plus 1*5+0*6 = 25, plus 1*7+0*8 = 32, plus 1*7 for the last
		// correlativo digit = 39, and 39 mod 11 = 6.
		int verificadorCalculado = 0;

		verificadorCalculado += Integer.parseInt(distritoAduanero.substring(0,1))*2;
		verificadorCalculado += Integer.parseInt(distritoAduanero.substring(1,2))*3;
		verificadorCalculado += Integer.parseInt(distritoAduanero.substring(2,3))*4;

		// Only the last two characters of a four-character year count, so "2010" and "1910" give
		// the same sum.
		verificadorCalculado += Integer.parseInt(anio.substring(2,3))*5;
		verificadorCalculado += Integer.parseInt(anio.substring(3,4))*6;

		verificadorCalculado += Integer.parseInt(regimen.substring(0,1))*7;
		verificadorCalculado += Integer.parseInt(regimen.substring(1,2))*8;

		verificadorCalculado += Integer.parseInt(correlativo.substring(0,1))*9;
		verificadorCalculado += Integer.parseInt(correlativo.substring(1,2))*3;
		verificadorCalculado += Integer.parseInt(correlativo.substring(2,3))*4;
		verificadorCalculado += Integer.parseInt(correlativo.substring(3,4))*5;
		verificadorCalculado += Integer.parseInt(correlativo.substring(4,5))*6;
		verificadorCalculado += Integer.parseInt(correlativo.substring(5,6))*7;

		// The sum is never negative here because each parsed digit multiplies a positive weight,
		// so the remainder is between 0 and 10.
		verificadorCalculado %= 11;

		// Folding 10 to 1 keeps the verificador a single digit; for example, a sum of 21 gives
		// remainder 10 and therefore 1.
		verificadorCalculado = verificadorCalculado == 10 ? 1 : verificadorCalculado;

		return verificadorCalculado;

	}


	/**
	 * Runs for every record. When exportacionDe is anything but the refrendo constant, including
	 * null, a present distAduanero adds one error.
	 */
	public void validarExportacionSinRefrendo(UnidadInformacion unidadExportacion,
			AyudanteMensajes mensajes) {

		String exportacionDe = (String)unidadExportacion.getValorIndividual("exportacionDe");
		String distritoAduanero = (String)unidadExportacion.getValorIndividual("distAduanero");

		// Uses the same comparison as validar's exportacionConRefrendo, so the refrendo-only
		// checks and this check never both run for one record.
		if(!Constantes.EXPORTACION_CON_REFRENDO.equals(exportacionDe)) {
			if (distritoAduanero != null) {
				mensajes.error("La información del refrendo no se debe reportar con exportaciones del Tipo Sin Refrendo o de Servicios");
			}
		}
	}

	/**
	 * Copies three kinds of message from the sub-validator: accumulated warnings, plain warnings
	 * and errors, each only when present. An absent Optional adds nothing.
	 */
	private void agregarResultados(final AyudanteMensajes mensajes, final Optional<AyudanteMensajes> resultadoValidacion) {
		if (resultadoValidacion.isPresent()) {
			final AyudanteMensajes ayudanteMensajes = resultadoValidacion.get();
			if( ayudanteMensajes.hayAdvertenciasLista() ) {
				mensajes.advertenciasLista( ayudanteMensajes.getContenedorMensajes().getListaWarningsAcumulados() );
			}
			if( ayudanteMensajes.hayAdvertencias() ) {
				mensajes.advertencias( ayudanteMensajes.getContenedorMensajes().getListaWarnings() );
			}
			if( ayudanteMensajes.hayErrores() ) {
				mensajes.errores( ayudanteMensajes.getContenedorMensajes().getListaErrores() );
			}
		}
	}

}
