/*
 * Validates the reimbursement entries attached to a purchase voucher. Each entry's supplier
 * identification type and number, voucher type, emission date, ICE amount and VAT amount are
 * checked against the catalogue and against the entry's own bases. The bases of the entries are
 * accumulated into one running total, which is compared with the parent voucher's totals after the
 * last entry. Problems found are recorded through the AyudanteMensajes helper as errors or list
 * warnings. The VAT rate given to the constructor only drives the expected-VAT warning.
 */
package ec.gob.sri.anexo.ats.validacion;

import ec.gob.sri.anexo.ats.persistencia.api.analisis.UnidadInformacion;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.FechaAnexo;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.NormativaPeriodos;
import ec.gob.sri.anexo.ats.persistencia.catalogo.UtilCatalogos;
import ec.gob.sri.anexo.ats.validacion.util.AyudanteMensajes;
import ec.gob.sri.anexo.ats.validacion.util.Constantes;
import ec.gob.sri.anexo.catalogo.modelo.SecuencialesTransacciones;
import ec.gob.sri.anexo.validacion.reglas.ValidacionesGlobales;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import org.apache.log4j.Logger;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ValidacionReembolsos {

	private static final Logger logger = Logger.getLogger(ValidacionReembolsos.class);

	private final UtilCatalogos catalogo = UtilCatalogos.crearInstancia();
	private static final String MSJ_REEMBOLSO = "En el  COMPROBANTE DE VENTA [%s], la sumatoria de los campos de BASES IMPONIBLES [%s] no es igual a la suma de los REEMBOLSOS [%s]";
	/**
	 * Multiplier applied directly to the taxed base to get the expected VAT. When it is null, that
	 * comparison is skipped.
	 */
	private final BigDecimal porcentajeIVA;
	/**
	 * Used both to parse reimbursement dates and to print the parent voucher's date in the
	 * message.
	 */
	private static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormat.forPattern("dd/MM/yyyy");

	public ValidacionReembolsos(BigDecimal porcentajeIVA) {
		this.porcentajeIVA = porcentajeIVA;
	}

	/**
	 * Before the March 2015 period the total is checked against sumaCompra, and from that period
	 * on against totalSumaBasesImponibles. With an empty list the loop never runs, so no total
	 * check happens.
	 */
	public void validarReembolsos(List<UnidadInformacion> reembolsos, BigDecimal sumaCompra, AyudanteMensajes mensajes, LocalDate fechaEmision, String compVenta,
			String codigoSustento, BigDecimal totalSumaBasesImponibles, FechaAnexo fechaAnexo) {
		BigDecimal acumSumaBases = BigDecimal.ZERO;
		int cont = 0;
		for (UnidadInformacion reembolso : reembolsos) {
			cont++;
			BigDecimal baseImpExentaIvaReembolso = BigDecimal.ZERO;
			String valor = (String) reembolso.getValorIndividual("tpIdProvReemb");
			SecuencialesTransacciones infoTransaccion = catalogo.obtenerInfoTransaccion(valor, Constantes.TX_COMPRAS);
			// An unknown identification type also skips the identification-number and voucher-type
			// checks below, because both need infoTransaccion.
			if (infoTransaccion == null) {
				mensajes.error("El TIPO DE IDENTIFICACIÓN DEL PROVEEDOR PARA REEMBOLSO [%s] no es un valor permitido para COMPRAS.", valor);
			}
			valor = (String) reembolso.getValorIndividual("idProvReemb");
			// The first character of the catalogue's identification code selects which
			// identification rule is applied to the number.
			if (infoTransaccion != null
					&& !ValidacionesGlobales.validaIdentificacion(infoTransaccion.getCodigoIdentificacion().charAt(0), valor))
			{
				mensajes.error("El numero de IDENTIFICACIÓN DEL PROVEEDOR PARA REEMBOLSO [%s] no es válido para el TIPO [%s].", valor,
						infoTransaccion.getCodigoIdentificacion());
			}
			valor = (String) reembolso.getValorIndividual("tipoComprobanteReemb");
			if (infoTransaccion != null && !catalogo.existeComprobanteCompra(valor, infoTransaccion.getCodigoSecuencTrans())) {
				mensajes.error("El TIPO DE COMPROBANTE PARA REEMBOLSO del proveedor [%s] no es correcto.", valor);
			}
			valor = (String) reembolso.getValorIndividual("fechaEmisionReemb");
			validarFechaEmisionComprobanteVentaReembolso(valor, fechaEmision, mensajes);

			valor = (String) reembolso.getValorIndividual("baseImponibleReemb");
			// These three bases are parsed without a presence check. A missing or non-numeric
			// value makes new BigDecimal throw instead of recording a message.
			BigDecimal baseImp0Reembolso = new BigDecimal(valor);
			valor = (String) reembolso.getValorIndividual("baseImpGravReemb");
			BigDecimal baseImpValReembolso = new BigDecimal(valor);
			valor = (String) reembolso.getValorIndividual("baseNoGraIvaReemb");
			BigDecimal baseImpNoIva = new BigDecimal(valor);

			// From March 2015 the exempt base is required. If it is absent, an error is recorded
			// and it stays zero in the sum below.
			if (fechaAnexo.perteneceAlPeriodo(NormativaPeriodos.MARZO_2015)) {

				valor = (String) reembolso.getValorIndividual("baseImpExeReemb");
				if (valor != null && !valor.isEmpty()) {
					baseImpExentaIvaReembolso = new BigDecimal(valor);
				} else {
					mensajes.error("Debe registrar el campo BASE IMPONIBLE EXENTA IVA REEMBOLSO a partir del periodo [03/2015].");
				}
			}

			BigDecimal sumaBases;
			if (fechaAnexo.perteneceAlPeriodo(NormativaPeriodos.MARZO_2015)) {
				sumaBases = BigDecimal.ZERO.add(baseImp0Reembolso).add(baseImpValReembolso).add(baseImpNoIva).add(baseImpExentaIvaReembolso);
			} else {
				sumaBases = BigDecimal.ZERO.add(baseImp0Reembolso).add(baseImpValReembolso).add(baseImpNoIva);
			}

			// Voucher types "04" and "47" reduce the running total instead of adding to it. For
			// example, an entry with bases 100 followed by a type "04" entry with 30 leaves 70.
			if ("04".equals(reembolso.getValorIndividual("tipoComprobanteReemb")) || "47".equals(reembolso.getValorIndividual("tipoComprobanteReemb"))) {

				acumSumaBases = acumSumaBases.subtract(sumaBases);
			} else {
				acumSumaBases = acumSumaBases.add(sumaBases);
			}

			valor = (String) reembolso.getValorIndividual("montoIceRemb");
			validarMontoICEReembolso(valor, sumaBases, mensajes);
			valor = (String) reembolso.getValorIndividual("montoIvaRemb");
			validarMontoIVAReembolso(valor, baseImpValReembolso, mensajes);
			// The total check sits inside the loop and fires only on the last iteration, once
			// every entry has been accumulated.
			if (cont == reembolsos.size()) {
				// The total must be positive, except when the support code is travel expenses. In
				// that case the comparison still runs even for a zero or negative total.
				if (acumSumaBases.compareTo(BigDecimal.ZERO) > 0 || Constantes.SUSTENTO_GASTOS_VIAJE.equals(codigoSustento)) {
					if (fechaAnexo.perteneceAlPeriodo(NormativaPeriodos.MARZO_2015)) {

						// compareTo ignores scale, so 70.0 and 70.00 count as equal. From March
						// 2015 a mismatch is an error, while earlier periods only get a warning.
						if (acumSumaBases.compareTo(totalSumaBasesImponibles) != 0) {
							mensajes.error(MSJ_REEMBOLSO, compVenta, Constantes.FORMATO_DECIMAL.format(totalSumaBasesImponibles),
									Constantes.FORMATO_DECIMAL.format(acumSumaBases));
						}
					} else {

						if (acumSumaBases.compareTo(sumaCompra) != 0) {
							mensajes.advertenciaLista("reembolsos", MSJ_REEMBOLSO, compVenta, Constantes.FORMATO_DECIMAL.format(sumaCompra),
									Constantes.FORMATO_DECIMAL.format(acumSumaBases));
						}
					}
				} else {
					mensajes.error("La sumatoria de los REEMBOLSOS del COMPROBANTE DE VENTA [%s], debe ser mayor a 0", compVenta);
				}
			}
		}
	}

	private void validarFechaEmisionComprobanteVentaReembolso(String sFechaEmisionReembolso, LocalDate fechaEmisionComprobanteVenta, AyudanteMensajes mensajes) {
		try {
			// An unparseable date raises IllegalArgumentException, which is logged and turned into
			// a validation error rather than propagated.
			LocalDate fechaEmisionReembolso = DATE_TIME_FORMATTER.parseLocalDate(sFechaEmisionReembolso);
			if (fechaEmisionReembolso.isAfter(fechaEmisionComprobanteVenta)) {
				mensajes.error(
						"La FECHA DE EMISIÓN DEL COMPROBANTE DE VENTA PARA REEMBOLSO [%s] es posterior a la fecha de emisión del COMPROBANTE DE VENTA [%s]",
						sFechaEmisionReembolso, DATE_TIME_FORMATTER.print(fechaEmisionComprobanteVenta));
			}
		} catch (IllegalArgumentException e) {
			logger.error(new StringBuilder("Error al procesar la FECHA DE EMISIÓN DEL COMPROBANTE DE VENTA PARA REEMBOLSO --> ").append(e.getMessage()).toString());
			mensajes.error(new StringBuilder("No fue posible procesar la FECHA DE EMISIÓN DEL COMPROBANTE DE VENTA PARA REEMBOLSO [").append(sFechaEmisionReembolso).append("]")
					.toString());
		}
	}

	private void validarMontoICEReembolso(String iceReembolso, BigDecimal sumaBases, AyudanteMensajes mensajes) {
		// ICE is compared against the full sum of bases for the entry, which includes the exempt
		// base from March 2015.
		BigDecimal monto = new BigDecimal(iceReembolso);
		if (monto.compareTo(sumaBases) > 0) {
			mensajes
					.error(
							"El MONTO DE ICE PARA REEMBOLSO reportado [%s] supera la suma de las BASES IMPONIBLES GRAVADAS CON IVA TARIFA 0 y DIFERENTE DE 0 [%s]",
							iceReembolso, Constantes.FORMATO_DECIMAL.format(sumaBases));
		}
	}

	private void validarMontoIVAReembolso(String ivaReembolso, BigDecimal baseImpValReembolso, AyudanteMensajes mensajes) {
		BigDecimal monto = new BigDecimal(ivaReembolso);
		// The rate check runs only when the reported VAT does not exceed the base, so an entry
		// gets at most one of the two VAT messages.
		if (monto.compareTo(baseImpValReembolso) > 0) {
			mensajes.error("El MONTO DE IVA PARA REEMBOLSO reportado [%s] supera el valor de la BASE IMPONIBLE GRAVADA CON IVA DIFERENTE DE 0 [%s]", ivaReembolso,
					Constantes.FORMATO_DECIMAL.format(baseImpValReembolso));
		} else {
			if (porcentajeIVA == null) {
				return;
			}
			// HALF_EVEN rounding to cents. For example, a base of 100.00 with a rate of 0.12 gives
			// 12.00, so a reported 12.01 produces the warning.
			BigDecimal ivaCalculado = baseImpValReembolso.multiply(porcentajeIVA).setScale(2, RoundingMode.HALF_EVEN);
			if (monto.compareTo(ivaCalculado) != 0) {
				mensajes.advertenciaLista("montoIvaRemb", "El MONTO DE IVA PARA REEMBOLSO reportado [%s] no coincide con el esperado [%s]", ivaReembolso,
						Constantes.FORMATO_DECIMAL.format(ivaCalculado));
			}
		}
	}
}
