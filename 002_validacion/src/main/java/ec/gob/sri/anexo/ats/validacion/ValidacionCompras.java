/*
 * Validates the purchase details of a tax annex, one UnidadInformacion per purchase, and collects
 * errors and warnings per purchase into a ContextoErrores. For each purchase, validar reads raw
 * string fields and checks the supplier identification, tax support code, dates, taxable bases,
 * ICE and IVA amounts, payment forms, withholdings and reimbursements. Each check appends to a
 * fresh AyudanteMensajes, and procesarMensajes then moves that purchase's messages into the shared
 * context under a header that names the purchase. The declaration month, the following month and
 * the IVA rate are fixed at construction and decide which rules apply. Catalogue lookups go
 * through UtilCatalogos, while the payment, reimbursement, withholding and IVA-withholding checks
 * are delegated to helper validators.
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
import ec.gob.sri.anexo.catalogo.api.excepciones.GetObjetoException;
import ec.gob.sri.anexo.catalogo.modelo.ItemSecuencialSustentoValidacion;
import ec.gob.sri.anexo.catalogo.modelo.SecuencialesTransacciones;
import ec.gob.sri.anexo.exceptions.ExcepcionErroresExcedidos;
import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.anexo.validacion.modelo.ContextoErrores;
import ec.gob.sri.anexo.validacion.modelo.ErrorDetalleAnexoValidacion;
import ec.gob.sri.anexo.validacion.modelo.ErrorValidacion;
import ec.gob.sri.anexo.validacion.modelo.WarningValidacion;
import ec.gob.sri.anexo.validacion.reglas.ValidacionesGlobales;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.joda.time.IllegalFieldValueException;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Keeps only per-period settings and helpers in fields; all per-purchase state lives in local
 * variables of validar.
 */
public class ValidacionCompras {
	private static final Logger logger = Logger.getLogger(ValidacionCompras.class);

	private static final String ETIQ_FECHA_REGISTRO_COMPROBANTE = "FECHA DE REGISTRO CONTABLE DEL COMPROBANTE";
	private static final String ETIQ_FECHA_EMISION_COMPROBANTE = "FECHA DE EMISIÓN DEL COMPROBANTE";

	/**
	 * Catalogue used for supplier identification types, tax support codes, voucher types, supplier
	 * types, payment forms and modified-document codes.
	 */
	private final UtilCatalogos catalogo = UtilCatalogos.crearInstancia();
	private final ValidacionPagoLocalExterior validacionPago;
	private final ValidacionReembolsos validacionReembolso;
	private final ValidacionRetencionesCompras validacionRetenciones;
	private final long secuencialAnexo;
	private final BigDecimal porcentajeIVA;
	private final FechaAnexo fechaDeclaracion;
	/**
	 * Declaration date plus one month. It bounds periodoMensual together with fechaDeclaracion and
	 * is the upper limit checked for a voucher's emission date.
	 */
	private final FechaAnexo fechaSiguienteDeclaracion;
	/**
	 * Interval used to decide whether a registration date falls in the declared month; it is built
	 * from the two dates above.
	 */
	private final NormativaPeriodos periodoMensual;

	/**
	 * Every date field of a purchase is parsed with this day/month/year pattern, as in
	 * "05/03/2015". Text in another shape makes parseLocalDate throw IllegalArgumentException.
	 */
	private static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormat.forPattern("dd/MM/yyyy");

	/**
	 * Matches a whole identifier made only of 3 to 13 zeros or only of 3 to 13 nines, such as
	 * "000" or "9999999999999". "0001" or fourteen zeros do not match, because matches() must
	 * cover the full string.
	 */
	private static final Pattern IDS_PROVEEDOR_INVALIDOS = Pattern.compile("0{3,13}|9{3,13}");

	private ValidadorMontosDeRetencionIVA validadorMontosRetencionIva;

	public ValidacionCompras(long secuencialAnexo, FechaAnexo fechaDeclaracion, BigDecimal porcentajeIVA) {
		this.secuencialAnexo = secuencialAnexo;
		this.porcentajeIVA = porcentajeIVA;
		this.fechaDeclaracion = fechaDeclaracion;
		// Computed once, so every date check for this annex uses the same next-month boundary.
		this.fechaSiguienteDeclaracion = fechaDeclaracion.sumarMeses(1);
		this.periodoMensual = new NormativaPeriodos(fechaDeclaracion.asLocalDate(), fechaSiguienteDeclaracion.asLocalDate());
		this.validacionPago = new ValidacionPagoLocalExterior();
		this.validacionReembolso = new ValidacionReembolsos(porcentajeIVA);
		this.validacionRetenciones = new ValidacionRetencionesCompras(fechaDeclaracion, fechaSiguienteDeclaracion);
		this.validadorMontosRetencionIva = new ValidadorMontosDeRetencionIVA();
	}

	/**
	 * Walks the purchases in order. When a purchase's registration, emission or withholding date
	 * cannot be parsed, its messages are flushed and the loop moves to the next purchase, so later
	 * checks never see an unparsed date. An ExcepcionErroresExcedidos from procesarMensajes stops
	 * the whole walk.
	 */
	public void validar(ContextoErrores ctxErrores, List<UnidadInformacion> compras) throws ExcepcionErroresExcedidos {
		try {
			// Holds the raw text of the field read most recently, so the date error messages can
			// quote exactly the value that failed.
			String valor = null;

			for(UnidadInformacion compra: compras) {
				// A new helper per purchase keeps each purchase's errors and warnings apart, under
				// its own header.
				AyudanteMensajes mensajes = new AyudanteMensajes();
				// Declared per purchase, so an empty value never reuses the previous purchase's one,
				// and added into sumaBases from 03/2015 on.
				BigDecimal baseImponibleExentaIvaIvaValor = BigDecimal.ZERO;

				String codigoSustento = (String) compra.getValorIndividual("codSustento");
				String tipoComprobanteVenta = (String) compra.getValorIndividual("tipoComprobante");
				String codigoTipoIDProveedor = (String) compra.getValorIndividual("tpIdProv");

				Optional<AyudanteMensajes> erroresValidadorProveedor =
						new TipoIdentificacionProveedorValidador().validar(fechaDeclaracion, compra);

				if (erroresValidadorProveedor.isPresent()) {
					mensajes.errores(erroresValidadorProveedor.get().getContenedorMensajes().getListaErrores());
				}

				String idProveedor = (String) compra.getValorIndividual("idProv");
				validarIDTipoProveedor(codigoTipoIDProveedor, idProveedor, mensajes);

				validarComprobanteSustento(codigoSustento, tipoComprobanteVenta, codigoTipoIDProveedor, mensajes);

				validarTipoProveedorParteRelacionada(compra, codigoTipoIDProveedor, mensajes);

				// Set only after the registration date parses, so the catch block can tell which
				// of the two dates failed.
				boolean pasaFechaRegistro = false; // indicador de FECHA_REGISTRO_COMPROBANTE pasado

				String secuencial = (String) compra.getValorIndividual("secuencial");
				String puntoEmision = (String) compra.getValorIndividual("puntoEmision");
				String establecimiento = (String) compra.getValorIndividual("establecimiento");

				LocalDate fechaRegistroContable;
				LocalDate fechaEmisionComprobante;
				// The registration date must be parsed first, because the allowed range for the
				// emission date is computed from it.
				try {
					valor = (String) compra.getValorIndividual("fechaRegistro");
					fechaRegistroContable = validarFechaRegistroContable(valor, mensajes);
					pasaFechaRegistro = true;

					valor = (String) compra.getValorIndividual("fechaEmision");
					fechaEmisionComprobante = validarFechaEmisionComprobanteVenta(valor, fechaRegistroContable, mensajes);
				} catch (IllegalArgumentException e) {
					logger.error("Error al procesar la fecha de REGISTRO o EMISIÓN DEL COMPROBANTE." +
							" Anexo:" + secuencialAnexo, e);
					mensajes.error("No fue posible procesar la " +
							(pasaFechaRegistro ? ETIQ_FECHA_EMISION_COMPROBANTE : ETIQ_FECHA_REGISTRO_COMPROBANTE) + "." +
							" [" + valor + "]");

					// Messages already gathered, including those from the supplier and support
					// checks, are still reported before the rest of this purchase is skipped.
					procesarMensajes(mensajes, ctxErrores,  codigoSustento, idProveedor, tipoComprobanteVenta,
							establecimiento, puntoEmision, secuencial);
					continue;
				}

				valor = (String) compra.getValorIndividual("baseNoGraIva");
				// A null or non-numeric amount throws here. Nothing in the loop catches that, so
				// it reaches the generic catch below and aborts validation of all remaining
				// purchases.
				BigDecimal baseNoIva = new BigDecimal(valor);

				valor = (String) compra.getValorIndividual("baseImponible");
				BigDecimal baseIva0 = new BigDecimal(valor);

				valor = (String) compra.getValorIndividual("baseImpGrav");
				BigDecimal baseIvaValor = new BigDecimal(valor);
				BigDecimal sumaBases;

				// From 03/2015 the exempt base is mandatory. A missing value is reported, and the
				// zero set above is used in the sum.
				if (fechaDeclaracion.perteneceAlPeriodo(NormativaPeriodos.MARZO_2015)) {
					valor = (String) compra.getValorIndividual("baseImpExe");

					if (valor != null && !valor.isEmpty()) {
						baseImponibleExentaIvaIvaValor = new BigDecimal(valor);
					} else {
						mensajes.error("Debe registrar el campo BASE IMPONIBLE EXENTA IVA a partir del periodo [03/2015].");
					}
				}

				// Example: a no-IVA base of 10, a zero-rate base of 20, a taxed base of 100 and an
				// exempt base of 5 give sumaBases 135 from 03/2015. Before that period the exempt
				// base is left out and the sum is 130.
				if (fechaDeclaracion.perteneceAlPeriodo(NormativaPeriodos.MARZO_2015)) {
					sumaBases = BigDecimal.ZERO.add(baseNoIva)
							.add(baseIva0)
							.add(baseIvaValor)
							.add(baseImponibleExentaIvaIvaValor);
				} else {
					sumaBases = BigDecimal.ZERO.add(baseNoIva)
							.add(baseIva0)
							.add(baseIvaValor);
				}

				// Stays zero before 03/2015 or when the field is missing, and is passed to
				// validarReembolsos as the declared reimbursement base total.
				BigDecimal totalSumaBasesImponibles = BigDecimal.ZERO;

				if (fechaDeclaracion.perteneceAlPeriodo(NormativaPeriodos.MARZO_2015)) {
					valor = (String) compra.getValorIndividual("totbasesImpReemb");

					if (valor != null && !valor.isEmpty())
						totalSumaBasesImponibles = new BigDecimal(valor);
					else
						mensajes.error("Debe registrar el campo TOTAL BASE IMPONIBLE REEMBOLSO a partir del periodo [03/2015].");
				}

				valor = (String) compra.getValorIndividual("montoIce");
				BigDecimal monto = new BigDecimal(valor);

				// ICE may equal the total of the bases but not exceed it; for example, ICE 140
				// against a sumaBases of 135 is an error.
				if (monto.compareTo(sumaBases) > 0) {
					mensajes.error("El MONTO DE ICE reportado [%s] debe ser menor o igual que la SUMATORIA DE LAS BASES IMPONIBLES [%s]",
						valor, Constantes.FORMATO_DECIMAL.format(sumaBases));
				}

				// sumaMontos becomes bases plus ICE plus IVA, which is the figure
				// validarFormasPago compares against its threshold.
				BigDecimal sumaMontos = sumaBases.add(monto);

				valor = (String) compra.getValorIndividual("montoIva");
				BigDecimal montoIva = new BigDecimal(valor);

				// Receives the raw text so it can parse it again and quote it verbatim in its
				// messages.
				validarMontoIVA(valor, baseIvaValor, mensajes);

				sumaMontos = sumaMontos.add(montoIva);

				validarMontosRetencionesIVA(compra, montoIva, mensajes);

				validarPagoLocalExterior(compra, mensajes);

				// The withholding date is optional; validarFechaEmisionComprobanteRetencion
				// returns without any check when it is empty.
				valor = (String) compra.getValorIndividual("fechaEmiRet1");
				try {
					validarFechaEmisionComprobanteRetencion(valor, fechaEmisionComprobante, mensajes);
				} catch (IllegalArgumentException e) {
					logger.error("Error al procesar la FECHA DE EMISIÓN DEL COMPROBANTE DE RETENCION. Anexo:" + secuencialAnexo + " --> " + e.getMessage());
					mensajes.error("No fue posible procesar la FECHA DE EMISIÓN DEL COMPROBANTE DE RETENCIÓN [" + valor + "]");

					procesarMensajes(mensajes, ctxErrores,  codigoSustento, idProveedor, tipoComprobanteVenta,
							establecimiento, puntoEmision, secuencial);
					continue;
				}

				String estabRetencion1 = (String) compra.getValorIndividual("estabRetencion1");
				String ptoEmiRetencion1 = (String) compra.getValorIndividual("ptoEmiRetencion1");

				// When the withholding date is empty but an establishment or emission point above
				// zero is given, such as "001" with "000", the date is required. parseInt is
				// reached only when both codes are non-null, and a non-numeric code throws into
				// the generic catch.
				if (StringUtil.isNullOrEmpty(valor) && estabRetencion1 != null && ptoEmiRetencion1 != null && (Integer.parseInt(estabRetencion1.trim()) > 0 || Integer.parseInt(ptoEmiRetencion1.trim()) > 0))
					mensajes.error("Debe ingresar la FECHA DE EMISIÓN DE RETENCIÓN cuando haya información de ESTABLECIMIENTO RETENCIÓN y/o PUNTO EMISIÓN RETENCION.");

				validarDocumentoModificado(compra, tipoComprobanteVenta, mensajes);

				List<UnidadInformacion> listaInterna = compra.getListaDatos("formasDePago");

				validarFormasPago(sumaMontos, listaInterna, mensajes, tipoComprobanteVenta);

				listaInterna = compra.getListaDatos("air");
				String pagoLocalExterior = (String) compra.getValorIndividual("pagoLocExt");

				// Withholdings are checked against the bases sum, the voucher type, the
				// registration date and whether the payment is local or foreign.
				validacionRetenciones.validarRetenciones(listaInterna, mensajes, sumaBases,
						tipoComprobanteVenta, fechaRegistroContable, pagoLocalExterior);

				listaInterna = compra.getListaDatos("reembolsos");

				// Builds a label such as "001-002-000000123" for the reimbursement messages; a
				// missing part appears as "null" through string concatenation.
				String compVenta = (String)compra.getValorIndividual("establecimiento") + "-" +
						(String)compra.getValorIndividual("puntoEmision") + "-" + (String)compra.getValorIndividual("secuencial");

				validarReembolsos(tipoComprobanteVenta,
						codigoSustento,
						sumaBases,
						listaInterna,
						fechaEmisionComprobante,
						mensajes,
						compVenta,
						totalSumaBasesImponibles);

				// Flushes this purchase's messages; this call may throw ExcepcionErroresExcedidos,
				// which the first catch handles.
				procesarMensajes(mensajes, ctxErrores, codigoSustento, idProveedor, tipoComprobanteVenta,
						establecimiento, puntoEmision, secuencial);
			}
		} catch (ExcepcionErroresExcedidos e) {
			// Caso especial, no atrapar (lazar) la excepcion si ocurre la situacion especial lanzandola hacia capas superiores:
			logger.error(String.format("validar() --> Errores excedidos al validar los detalles de COMPRAS del anexo [%d]", secuencialAnexo), e);
			// This catch must stay ahead of catch (Exception); otherwise the signal would be
			// wrapped into ValidacionATSRuntimeException instead of reaching callers as is.
			throw e;
		} catch (IllegalFieldValueException e) {
			// A date-field exception raised outside the per-purchase date blocks ends the loop. It
			// is reported as one message without the purchase header, and the remaining purchases
			// are not validated.
			AyudanteMensajes mensajes = new AyudanteMensajes();
			mensajes.error(e.getMessage());

			ctxErrores.addErrorDetalleAnexoValidacion(mensajes.getContenedorMensajes(), "FECHA INVALIDA EN COMPRAS");
		} catch (Exception e) {
			logger.error(String.format("validar() --> Error al validar los detalles de COMPRAS del anexo [%d]", secuencialAnexo), e);
			// Any other failure, such as a NumberFormatException from an amount, aborts the whole
			// validation; the annex sequence is included in the message.
			throw new ValidacionATSRuntimeException(String.format("Error al validar los detalles de COMPRAS del anexo [%d]. Error: %s", secuencialAnexo, e.getMessage()), e);
		}
	}

	/**
	 * For foreign tax identifiers, a run of zeros or nines is rejected at once and the catalogue
	 * check is skipped, so only one message results. Otherwise the type code must exist for
	 * purchases in the catalogue, and the identifier is checked by ValidacionesGlobales using the
	 * first character of the catalogue's identification code.
	 */
	private void validarIDTipoProveedor(String codigoTipoIDProveedor, String idProveedor, AyudanteMensajes mensajes) {
		if (TiposIdentificacionesProveedores.COMPRA_IDENTIFICACION_TRIBUTARIA_DEL_EXTERIOR.getCodigo().equals(codigoTipoIDProveedor)
			&& !StringUtil.isNullOrEmpty(idProveedor) && IDS_PROVEEDOR_INVALIDOS.matcher(idProveedor).matches()) {
			mensajes.error("El ID de proveedor %s es inválido", idProveedor);
			return;
		}

		SecuencialesTransacciones infoTransaccion = catalogo.obtenerInfoTransaccion(codigoTipoIDProveedor, Constantes.TX_COMPRAS);

		if (infoTransaccion == null) {
			mensajes.error("El código del TIPO DE IDENTIFICACIÓN DEL PROVEEDOR reportado [%s]" +
							" no es un valor permitido para COMPRAS.", codigoTipoIDProveedor);
		}

		// An unknown type yields only the message above, because this check needs infoTransaccion
		// and is skipped when it is null.
		if (infoTransaccion != null && !ValidacionesGlobales.validaIdentificacion(
				infoTransaccion.getCodigoIdentificacion().charAt(0), idProveedor)) {
			mensajes.error("El número de IDENTIFICACIÓN DEL PROVEEDOR [%s] no es válido para el TIPO [%s].",
							idProveedor, infoTransaccion.getCodigoIdentificacion());
		}
	}

	/**
	 * Looks up the support code for this voucher type, supplier type and declaration year and
	 * month. A found entry with an end date has expired when it ends in an earlier month of the
	 * same year or in an earlier year. With declaration 2015/03, an end in 2015/02 fails with the
	 * month message, one in 2014/12 fails with the year message, and one in 2015/03 or later
	 * passes. The voucher type is then checked against the supplier type on its own, so both
	 * errors can appear.
	 */
	public void validarComprobanteSustento(String codigoSustento, String tipoComprobanteVenta,
											String codigoTipoIDProveedor, AyudanteMensajes mensajes)
													throws GetObjetoException {

		String anio = String.valueOf(this.fechaDeclaracion.getAnio());
		String mes = String.valueOf(this.fechaDeclaracion.getMes());

		ItemSecuencialSustentoValidacion secuenSustVal = this.catalogo
				.obtenerSustentoComprobanteEnRangoFecha(codigoSustento, tipoComprobanteVenta,
						Constantes.TX_COMPRAS, codigoTipoIDProveedor, anio, mes);

		if (secuenSustVal == null) {
			mensajes.error("El CÓDIGO DE SUSTENTO TRIBUTARIO reportado [%s] no es" +
							" permitido para COMPRAS con comprobantes de TIPO [%s].",
					codigoSustento, tipoComprobanteVenta);
		} else {
			Date fechaVigencia = secuenSustVal.getFechaHasta();

			if (fechaVigencia != null) {
				LocalDate fechaLocalVigencia = LocalDate.fromDateFields(fechaVigencia);

				if ((fechaLocalVigencia.getYear() == this.fechaDeclaracion.getAnio()) &&
						(fechaLocalVigencia.getMonthOfYear() < this.fechaDeclaracion.getMes())) {
					mensajes.error("El CÓDIGO DE SUSTENTO TRIBUTARIO reportado [%s] no está" +
									" vigente para COMPRAS con comprobantes de TIPO [%s]," +
									" su vigencia es hasta [%s/%s].",
							codigoSustento, tipoComprobanteVenta,
							fechaLocalVigencia.getYear(),
							fechaLocalVigencia.getMonthOfYear());

				} else if (fechaLocalVigencia.getYear() < this.fechaDeclaracion.getAnio()) {
					mensajes.error("El CÓDIGO DE SUSTENTO TRIBUTARIO reportado [%s] no está" +
									" vigente para COMPRAS con comprobantes de TIPO [%s]," +
									" su vigencia es hasta el año [%s].",
							codigoSustento, tipoComprobanteVenta,
							fechaLocalVigencia.getYear());
				}
			}
		}

		if (!this.catalogo.existeComprobanteCompra(tipoComprobanteVenta, codigoTipoIDProveedor)) {
			mensajes.error("El TIPO DE COMPROBANTE reportado [%s] no es permitido" +
							" para proveedores de TIPO [%s].",
					tipoComprobanteVenta, codigoTipoIDProveedor);
		}
	}

	/**
	 * Runs only for passport suppliers in periods within ENERO_2013. The supplier type must be
	 * present and known to the catalogue, while the related-party flag is checked only for
	 * presence.
	 */
	private void validarTipoProveedorParteRelacionada(UnidadInformacion compra,
													String codigoTipoIDProveedor,
													AyudanteMensajes mensajes) {
		// TIPO y PARTE RELACIONADA son requeridos para proveedor con PASAPORTE.
		if (this.fechaDeclaracion.perteneceAlPeriodo(NormativaPeriodos.ENERO_2013) &&
				(Constantes.COMPRA_CON_PASAPORTE.equals(codigoTipoIDProveedor))) {
			String valor = (String) compra.getValorIndividual("tipoProv");

			if (StringUtil.isNullOrEmpty(valor)) {
				mensajes.error("No se ha especificado el TIPO DE PROVEEDOR de la compra," +
								" cuando el proveedor es un sujeto con PASAPORTE.");
			} else if (!this.catalogo.existeTipoProveedor(valor)){
				mensajes.error("El TIPO DE PROVEEDOR de la compra reportado es incorrecto," +
								" cuando el proveedor es un sujeto con PASAPORTE.");
			}

			valor = (String) compra.getValorIndividual("parteRel");

			if (StringUtil.isNullOrEmpty(valor)) {
				mensajes.error("No ha especificado si el proveedor de la compra, con PASAPORTE," +
								" es sujeto relacionado al informante.");
			}
		}
	}

	/**
	 * A parse failure propagates to validar as IllegalArgumentException. A date outside the month
	 * only adds an error message, and the parsed date is still returned so later checks can use
	 * it.
	 */
	private LocalDate validarFechaRegistroContable(String fecha, AyudanteMensajes mensajes)
			throws ParseException {
		LocalDate fechaRegistroContable = DATE_TIME_FORMATTER.parseLocalDate(fecha);

		if (!this.periodoMensual.contiene(fechaRegistroContable)) {
			mensajes.error("La FECHA DE REGISTRO CONTABLE DEL COMPROBANTE [%s] debe" +
							" pertenecer al periodo informado [%s/%s].",
					fecha, this.fechaDeclaracion.getAnio(), this.fechaDeclaracion.getMes());
		}

		return fechaRegistroContable;
	}

	/**
	 * The emission date must lie between one year before the registration date and the
	 * registration date itself, both ends included. For a registration on 15/03/2015 the range is
	 * 15/03/2014 to 15/03/2015, so 14/03/2014 or 16/03/2015 fails. The date is also compared with
	 * the next-period date, so one date can raise both messages.
	 */
	private LocalDate validarFechaEmisionComprobanteVenta(String fecha, LocalDate fechaRegistroContable,
														  AyudanteMensajes mensajes)
																  throws ParseException {
		LocalDate fechaEmisionComprobante = DATE_TIME_FORMATTER.parseLocalDate(fecha);
		LocalDate anioAnteriorRegistroContable = fechaRegistroContable.plusYears(-1); // 1 año antes de registro contable

		if ((fechaEmisionComprobante.compareTo(fechaRegistroContable) > 0) ||
			(fechaEmisionComprobante.compareTo(anioAnteriorRegistroContable) < 0)) {

			mensajes.error("La FECHA DE EMISIÓN DEL COMPROBANTE [%s] esta fuera" +
					" del rango permitido, es decir, hasta UN AÑO antes de la FECHA" +
					" DE REGISTRO CONTABLE [%s - %s].",
					fecha,
					DATE_TIME_FORMATTER.print(anioAnteriorRegistroContable),
					DATE_TIME_FORMATTER.print(fechaRegistroContable));
		}

		if (fechaEmisionComprobante.compareTo(this.fechaSiguienteDeclaracion.asLocalDate()) > 0) {
			mensajes.error("La FECHA DE EMISIÓN DEL COMPROBANTE [%s] es posterior al" +
							" periodo informado [%s/%s]",
					fecha, this.fechaDeclaracion.getAnio(), this.fechaDeclaracion.getMes());
		}

		return fechaEmisionComprobante;
	}

	/**
	 * IVA above the taxed base is an error and ends the check. Otherwise, when a rate is known,
	 * the amount must equal base times rate rounded half-even to 2 decimals, or only a warning is
	 * added. Example: if porcentajeIVA is 0.12, base 100.00 gives 12.00; "12" and "12.00" both
	 * pass because compareTo ignores scale, while "12.01" warns.
	 */
	public void validarMontoIVA(String monto, BigDecimal baseIvaValor, AyudanteMensajes mensajes) {
		BigDecimal montoIva = new BigDecimal(monto);

		if (montoIva.compareTo(baseIvaValor) > 0) {
			mensajes.error("El MONTO DE IVA reportado [%s] excede el valor de la" +
							" BASE IMPONIBLE GRAVADA CON IVA DIFERENTE DE CERO [%s]",
					monto, Constantes.FORMATO_DECIMAL.format(baseIvaValor));
			return;
		}

		if (this.porcentajeIVA == null) {
			// No se puede saber el porcentaje de IVA, no continúa la validación:
			return;
		}

		BigDecimal ivaCalculado = baseIvaValor.multiply(this.porcentajeIVA).setScale(2, RoundingMode.HALF_EVEN);
		if (montoIva.compareTo(ivaCalculado) != 0) {
			mensajes.advertenciaLista("montoIva", "El MONTO DE IVA reportado [%s] es diferente al esperado [%s]", monto, Constantes.FORMATO_DECIMAL.format(ivaCalculado));
		}
	}

	public void validarMontosRetencionesIVA(UnidadInformacion compra, BigDecimal montoIva,
										AyudanteMensajes mensajes) {
		// Delegates entirely, passing the declaration date along with the purchase and its IVA
		// amount.
		this.validadorMontosRetencionIva.validarMontosRetencionesIVA(compra, montoIva, this.fechaDeclaracion, mensajes);
	}

	private void validarPagoLocalExterior(UnidadInformacion compra, AyudanteMensajes mensajes) {
		if (!this.fechaDeclaracion.perteneceAlPeriodo(NormativaPeriodos.ENERO_2013))
			return; // Caso FECHA_DECLARACIÓN < 2013/01 no se valida Pago a Local/Exterior

		// The helper's errors are copied under an introductory line only when there are some, so a
		// payment without problems adds nothing.
		ErrorDetalleAnexoValidacion mensajesPago = this.validacionPago.validar(compra, this.fechaDeclaracion);

		if (!mensajesPago.getListaErrores().isEmpty()) {
			mensajes.error("La información de PAGO LOCAL O AL EXTERIOR" +
					" de la compra tiene los siguientes problemas:");
			mensajes.errores(mensajesPago.getListaErrores());
		}
	}

	private void validarFechaEmisionComprobanteRetencion(String sFecha, LocalDate fechaEmisionComprobante,
													   AyudanteMensajes mensajes)
														throws ParseException {

		if (StringUtil.isNullOrEmpty(sFecha))
			return; // sale, no hay valor

		// Parsing happens only for a non-empty value; a malformed one throws back to validar,
		// which reports it and skips the rest of the purchase. A withholding dated the same day as
		// the voucher passes, since only strictly earlier dates fail.
		LocalDate fecha = DATE_TIME_FORMATTER.parseLocalDate(sFecha);

		if (fecha.isBefore(fechaEmisionComprobante) ) {
			mensajes.error("La FECHA DE EMISIÓN DEL COMPROBANTE DE RETENCIÓN [%s]" +
							" es anterior a la FECHA DE EMISIÓN DEL COMPROBANTE DE VENTA [%s]",
					sFecha, DATE_TIME_FORMATTER.print(fechaEmisionComprobante));
		}
	}

	/**
	 * For credit and debit notes, each of the five modified-document fields is checked on its own,
	 * so several missing fields give several errors. Only the modified document type is also
	 * looked up in the catalogue.
	 */
	private void validarDocumentoModificado(UnidadInformacion compra,
											String tipoComprobanteVenta, AyudanteMensajes mensajes) {

		// datos requeridos para comprobantes notas de credito (04) y debito (05):
		if (Constantes.COMPROBANTE_NOTA_CREDITO.equals(tipoComprobanteVenta) || Constantes.COMPROBANTE_NOTA_DEBITO.equals(tipoComprobanteVenta)) {

			String valor = (String) compra.getValorIndividual("docModificado");
			if (StringUtil.isNullOrEmpty(valor))
				mensajes.error("Debe especificar el TIPO DE COMPROBANTE MODIFICADO POR LA NOTA DE DEBITO O CREDITO.");
			else
				if (!this.catalogo.existeSecuencialComprobante(valor))
					mensajes.error("El TIPO DE COMPROBANTE MODIFICADO POR LA NOTA DE DEBITO O CREDITO reportado [%s] no es correcto.", valor);

			valor = (String) compra.getValorIndividual("estabModificado");
			if (StringUtil.isNullOrEmpty(valor))
				mensajes.error("Debe especificar el CÓDIGO DEL ESTABLECIMIENTO correspondiente al documento modificado.");

			valor = (String) compra.getValorIndividual("ptoEmiModificado");
			if (StringUtil.isNullOrEmpty(valor))
				mensajes.error("Debe especificar el CÓDIGO DEL PUNTO DE EMISIÓN correspondiente al documento modificado.");

			valor = (String) compra.getValorIndividual("secModificado");
			if (StringUtil.isNullOrEmpty(valor))
				mensajes.error("Debe especificar el NUMERO SECUENCIAL correspondiente al documento modificado.");

			valor = (String) compra.getValorIndividual("autModificado");
			if (StringUtil.isNullOrEmpty(valor))
				mensajes.error("Debe especificar el NUMERO DE AUTORIZACION correspondiente al documento modificado.");
		}
	}

	/**
	 * Rules apply only in periods within ENERO_2013 and when sumaMontos is strictly above
	 * Constantes.MIL. In that case credit notes get a warning if forms are listed, and other
	 * vouchers need at least one form, each checked in the catalogue against the declaration date.
	 * Below the threshold, or before that period, listed forms only produce a warning.
	 */
	private void validarFormasPago(BigDecimal sumaMontos,
								   List<UnidadInformacion> formasPago,
								   AyudanteMensajes mensajes,
								   String tipoComprobante) {

		if (this.fechaDeclaracion.perteneceAlPeriodo(NormativaPeriodos.ENERO_2013) &&
				(sumaMontos.compareTo(Constantes.MIL) > 0)) {
			if (Constantes.COMPROBANTE_NOTA_CREDITO.equals(tipoComprobante)) { // NOTA DE CREDITO
				if (formasPago != null && !formasPago.isEmpty()) {
					mensajes.advertenciaLista("formasDePago", "Se han reportado FORMAS DE PAGO a pesar que no es necesario cuando el" +
							" COMPROBANTE es NOTA DE CREDITO (04) o NOTA DE DEBITO (05).");
				}

			} else { // El TIPO DE COMPROBANTE es diferente a NOTA DE CREDITO
				if (formasPago != null && !formasPago.isEmpty()) {
					for(UnidadInformacion formaPago: formasPago) {
						String valor = (String) formaPago.getValorIndividual("formaPago");
						if (!this.catalogo.existeFormaPago(valor, this.fechaDeclaracion.asLocalDate().toDate())) {
							mensajes.error("La FORMA DE PAGO reportada [%s] no es un valor permitido.", valor);
						}
					}
				} else {
					mensajes.error("No ha reportado las FORMAS DE PAGO utilizadas, aun" +
							" cuando la suma de las BASES IMPONIBLES y los MONTOS de IVA e" +
							" ICE exceden los USD. 1000.00.");
				}
			}
		} else { // El PERIODO es menor a 2013/01 o la SUMA DE BASES IMPONIBLES es menor o igual a USD. 1000.00
			if (formasPago != null && !formasPago.isEmpty()) {
				mensajes.advertenciaLista("formasDePago", "Se han reportado FORMAS DE PAGO a pesar que el PERIODO reportado [%s/%s] es anterior a 2013/01 y/o la SUMA DE BASES IMPONIBLES [%s] es menor o igual a 1000.",
						this.fechaDeclaracion.getAnio(), this.fechaDeclaracion.getMes(), Constantes.FORMATO_DECIMAL.format(sumaMontos));
			}
		}
	}

	/**
	 * The four flags split the cases by whether the period is within MARZO_2015 and whether the
	 * voucher type counts as a reimbursement voucher for that period: a set of types from 03/2015,
	 * and a single type before.
	 */
	public void validarReembolsos(String tipoComprobanteVenta,
								String codigoSustento,
								BigDecimal sumaBases,
								List<UnidadInformacion> reembolsos,
								LocalDate fechaEmisionComprobante,
								AyudanteMensajes mensajes,
								String compVenta,
								BigDecimal totalSumaBasesImponibles) {

		boolean esPeriodoDesdeMarzo2015 = this.fechaDeclaracion.perteneceAlPeriodo(NormativaPeriodos.MARZO_2015);
		boolean esPeriodoDesdeMarzo2015ConComprobantesDeReembolso = esPeriodoDesdeMarzo2015 &&
				Constantes.COMPROBANTES_REEMBOLSO_DESDE_MARZO_2015.contains(tipoComprobanteVenta);
		boolean esPeriodoDesdeMarzo2015SinComprobantesDeReembolso = esPeriodoDesdeMarzo2015 &&
				!Constantes.COMPROBANTES_REEMBOLSO_DESDE_MARZO_2015.contains(tipoComprobanteVenta);
		boolean esPeriodoPrevioAMarzoYNoEsComprobanteDeReembolsos =
				!esPeriodoDesdeMarzo2015 && !Constantes.COMPROBANTE_VENTA_EMITIDO_REEMBOLSO.equals(tipoComprobanteVenta);
		boolean esPeriodoPrevioAMarzoYEsComprobanteDeReembolsos =
				!esPeriodoDesdeMarzo2015 && Constantes.COMPROBANTE_VENTA_EMITIDO_REEMBOLSO.equals(tipoComprobanteVenta);

		if (this.fechaDeclaracion.perteneceAlPeriodo(NormativaPeriodos.ENERO_2013)) {

			// Si el Tipo de Comprobante no es de reembolso (41 antes de 03/2015),
			// no se deben reportar reembolsos
			if (esPeriodoPrevioAMarzoYNoEsComprobanteDeReembolsos || esPeriodoDesdeMarzo2015SinComprobantesDeReembolso) {

				// Any non-null list, even an empty one, counts here as reported reimbursements.
				if (reembolsos != null) {
					mensajes.error("Ha reportado información de REEMBOLSOS para" +
							" un COMPROBANTE de tipo [%s]. El COMPROBANTE debe ser" +
							" de TIPO [COMPROBANTE DE VENTA EMITIDO POR REEMBOLSO - 41,47 o 48] para" +
							" reportar esta informacion.", tipoComprobanteVenta);
				}
				// A non-zero reimbursement base total is also rejected for a non-reimbursement
				// voucher. When the call comes from validar, the total is zero before 03/2015, so
				// this check does not trigger then.
				if (totalSumaBasesImponibles.compareTo(BigDecimal.ZERO) != 0)
					mensajes.error("No debe reportar un total de bases imponibles reembolsos mayor a cero cuando no tiene REEMBOLSOS","totbasesImpReemb");
			} else {
				// periodo >= 2013/01, y el COMPROBANTE DE VENTA es de Reembolso:
				if ((esPeriodoPrevioAMarzoYEsComprobanteDeReembolsos || esPeriodoDesdeMarzo2015ConComprobantesDeReembolso) &&
						(reembolsos == null || reembolsos.isEmpty())) {
					// A missing reimbursement list is only a warning for the travel-expense
					// support code and an error for any other code.
					if (Constantes.SUSTENTO_GASTOS_VIAJE.equals(codigoSustento)) {
						mensajes.advertenciaLista("tipoComprobante", "No ha reportado los REEMBOLSOS efectuados, a" +
								" pesar que el comprobante informado es COMPROBANTE DE VENTA EMITIDO POR REEMBOLSO");
					} else
						mensajes.error("No ha reportado los REEMBOLSOS efectuados, a" +
								" pesar que el comprobante informado es COMPROBANTE DE VENTA EMITIDO POR REEMBOLSO.");
				} else {
					// Reached only with a reimbursement voucher and a non-empty list; the detailed
					// checks against sumaBases and the declared total are done in
					// ValidacionReembolsos.
					this.validacionReembolso.validarReembolsos(reembolsos, sumaBases, mensajes,
							fechaEmisionComprobante, compVenta, codigoSustento,
							totalSumaBasesImponibles, this.fechaDeclaracion);
				}
			}
		} else { // Periodo anterior a 2013/01
			if (reembolsos != null && !reembolsos.isEmpty()) {
				mensajes.error("Ha reportado información de REEMBOLSOS para el PERIODO [%s/%s]." +
								" Esta información debe reportarse a partir del PERIODO [2013/01].",
						this.fechaDeclaracion.getAnio(), this.fechaDeclaracion.getMes());
			}
		}
	}

	/**
	 * Errors and warnings are reported independently, each under a header that identifies the
	 * purchase by support code, supplier, voucher type, establishment, emission point and number.
	 */
	private void procesarMensajes(AyudanteMensajes mensajes, ContextoErrores ctxErrores,
								  String codigoSustento, String idProveedor, String tipoComprobante,
								  String establecimiento, String puntoEmision, String secuencial)
			throws ExcepcionErroresExcedidos {

		// Mensajes de error
		if (mensajes.hayErrores()) {
			ctxErrores.addErrorDetalleAnexoValidacion(mensajes.getContenedorMensajes(),
				String.format("%n--> EL DETALLE DE COMPRA CON SUSTENTO TRIBUTARIO [%s], AL PROVEEDOR [%s]," +
							" CON COMPROBANTE TIPO [%s], ESTABLECIMIENTO [%s], PUNTO EMISION [%s]," +
							" NUM. COMPROBANTE DE VENTA [%s] PRESENTA LOS SIGUIENTES ERRORES:",
							codigoSustento, idProveedor, tipoComprobante,
							establecimiento, puntoEmision, secuencial));
		}

		// Mensajes de warning
		if (mensajes.hayAdvertenciasLista()) {
			ctxErrores.addAdvertenciaLista(new WarningValidacion(
				String.format("%n--> EL DETALLE DE COMPRA CON SUSTENTO TRIBUTARIO [%s], AL PROVEEDOR [%s]," +
							" CON COMPROBANTE TIPO [%s], ESTABLECIMIENTO [%s], PUNTO EMISION [%s]," +
							" NUM. COMPROBANTE DE VENTA [%s] PRESENTA LAS SIGUIENTES ADVERTENCIAS:",
							codigoSustento, idProveedor, tipoComprobante,
							establecimiento, puntoEmision, secuencial),
				ErrorValidacion.Severidad.WARN, "AdvCompras"));

			// The header warning is added first, and the purchase's accumulated warnings are
			// appended after it, so they read under that header.
			ctxErrores.getListaWarningsAcumulados().addAll(
				mensajes.getContenedorMensajes().getListaWarningsAcumulados());
		}
	}
}
