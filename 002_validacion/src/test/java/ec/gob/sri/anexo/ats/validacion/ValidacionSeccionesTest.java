/*
 * Exercises each section validator directly instead of through a whole annex. detalles() wraps a
 * section's XML in an iva document for the given year and month, parses it into UnidadInformacion
 * records, and passes them to the validator with a fresh ContextoErrores or AyudanteMensajes.
 * Results are read from the AyudanteMensajes lists or through texto(). Most checks go through
 * contiene, which asserts substrings, so only the key part of each message is fixed. Several tests
 * fill one XML template with String.format so that each case changes a single field.
 */
package ec.gob.sri.anexo.ats.validacion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.common.base.Optional;

import ec.gob.sri.anexo.ats.persistencia.api.analisis.ContextoAnalizadorAts;
import ec.gob.sri.anexo.ats.persistencia.api.analisis.UnidadInformacion;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.FechaAnexo;
import ec.gob.sri.anexo.ats.validacion.util.AyudanteMensajes;
import ec.gob.sri.anexo.validacion.modelo.ContextoErrores;
import ec.gob.sri.anexo.validacion.modelo.WarningValidacion;

import java.math.BigDecimal;
import java.util.List;

import org.joda.time.LocalDate;
import org.junit.Test;

/**
 * La regla principal de cada validador de seccion.
 */
public class ValidacionSeccionesTest extends PruebaConCatalogos {

	/**
	 * Local payment block appended to the purchase, trust and yield templates, so each record
	 * carries its pagoExterior group with pagoLocExt 01.
	 */
	private static final String PAGO_LOCAL = "<pagoExterior><pagoLocExt>01</pagoLocExt></pagoExterior>";

	/**
	 * Asserts that each expected piece occurs in the text; on failure the message includes the
	 * whole text, which shows what was actually produced.
	 */
	private static void contiene(String texto, String... esperados) {
		for (String esperado : esperados) {
			assertTrue(esperado + " en:\n" + texto, texto.contains(esperado));
		}
	}

	@Test
	public void comprasMontoDeIvaYReembolsos() throws Exception {
		AyudanteMensajes mensajes = new AyudanteMensajes();
		// IVA rate 0.14 for 07/2016, so a base of 100.00 expects 14.00 of IVA.
		ValidacionCompras compras = new ValidacionCompras(0L, new FechaAnexo(2016, 7), new BigDecimal("0.14"));
		// 20.00 is above the expected 14.00 but not above the base, and it is expected as the
		// first list warning.
		compras.validarMontoIVA("20.00", new BigDecimal("100.00"), mensajes);
		// 120.00 exceeds the 100.00 base itself and is expected as the first error.
		compras.validarMontoIVA("120.00", new BigDecimal("100.00"), mensajes);
		assertEquals("El MONTO DE IVA reportado [20.00] es diferente al esperado [14.00]",
				mensajes.getContenedorMensajes().getListaWarningsAcumulados().get(0).getDescripcion());
		contiene(mensajes.getContenedorMensajes().getListaErrores().get(0).getDescripcion(), "[120.00] excede");

		// antes de 03/2015 la diferencia con las bases de la compra es una advertencia del campo reembolsos
		List<UnidadInformacion> reembolsos = detalles(2014, 6, "compras", "<reembolso><tpIdProvReemb>01</tpIdProvReemb>"
				+ "<idProvReemb>1795555559001</idProvReemb><tipoComprobanteReemb>01</tipoComprobanteReemb>"
				+ "<fechaEmisionReemb>12/06/2014</fechaEmisionReemb><baseImponibleReemb>0.00</baseImponibleReemb>"
				+ "<baseImpGravReemb>100.00</baseImpGravReemb><baseNoGraIvaReemb>0.00</baseNoGraIvaReemb>"
				+ "<montoIceRemb>0.00</montoIceRemb><montoIvaRemb>12.00</montoIvaRemb></reembolso>");
		// A fresh helper, so the reembolso warning is the first entry of its list.
		mensajes = new AyudanteMensajes();
		// Rate 0.12 for 2014. The purchase bases total 110.00, while the single reembolso adds
		// 0.00 + 100.00 + 0.00 = 100.00, and its IVA of 12.00 equals 100.00 × 0.12. The 10.00 gap
		// gives a warning whose code is the field name reembolsos.
		new ValidacionReembolsos(new BigDecimal("0.12")).validarReembolsos(reembolsos, new BigDecimal("110.00"), mensajes,
				new LocalDate(2014, 6, 15), "001-001-000000010", "01", BigDecimal.ZERO, new FechaAnexo(2014, 6));
		WarningValidacion advertencia = mensajes.getContenedorMensajes().getListaWarningsAcumulados().get(0);
		assertEquals("reembolsos", advertencia.getCodigo());
		// The double space after "el" is part of the expected text and must be kept.
		assertEquals("En el  COMPROBANTE DE VENTA [001-001-000000010], la sumatoria de los campos de BASES IMPONIBLES"
				+ " [110.00] no es igual a la suma de los REEMBOLSOS [100.00]", advertencia.getDescripcion());
	}

	@Test
	public void comprasFechasMalEscritasYConceptoDeRetencionDesconocido() throws Exception {
		// Template with three slots: a digit that ends the secuencial so each copy is a distinct
		// voucher, the issue date, and the retention date. Its air list holds codRetAir 303 and
		// 999, so every copy also carries the unknown concept 999.
		String compra = "<detalleCompras><codSustento>01</codSustento><tpIdProv>01</tpIdProv><idProv>1798888885001</idProv>"
				+ "<tipoComprobante>01</tipoComprobante><parteRel>NO</parteRel><fechaRegistro>05/07/2016</fechaRegistro>"
				+ "<establecimiento>001</establecimiento><puntoEmision>001</puntoEmision><secuencial>00000012%d</secuencial>"
				+ "<fechaEmision>%s</fechaEmision><autorizacion>1111111111</autorizacion><baseNoGraIva>0.00</baseNoGraIva>"
				+ "<baseImponible>0.00</baseImponible><baseImpGrav>100.00</baseImpGrav><baseImpExe>0.00</baseImpExe>"
				+ "<montoIce>0.00</montoIce><montoIva>14.00</montoIva><valRetBien10>0.00</valRetBien10><valRetServ20>0.00"
				+ "</valRetServ20><valorRetBienes>0.00</valorRetBienes><valRetServ50>0.00</valRetServ50><valorRetServicios>0.00"
				+ "</valorRetServicios><valRetServ100>0.00</valRetServ100><totbasesImpReemb>0.00</totbasesImpReemb>" + PAGO_LOCAL
				+ "<air><detalleAir><codRetAir>303</codRetAir><baseImpAir>50.00</baseImpAir><porcentajeAir>10</porcentajeAir>"
				+ "<valRetAir>5.00</valRetAir></detalleAir><detalleAir><codRetAir>999</codRetAir><baseImpAir>50.00</baseImpAir>"
				+ "<porcentajeAir>10</porcentajeAir><valRetAir>5.00</valRetAir></detalleAir></air><estabRetencion1>001"
				+ "</estabRetencion1><ptoEmiRetencion1>001</ptoEmiRetencion1><fechaEmiRet1>%s</fechaEmiRet1></detalleCompras>";
		// una fecha imposible o mal escrita es un error de su compra, y se validan las compras siguientes
		ContextoErrores contexto = new ContextoErrores();
		// Copy 1 has the impossible date 31/06/2016, copy 2 is well formed, and copy 3 writes the
		// retention date as 2016-07-05; all three go through a single validar call.
		new ValidacionCompras(0L, new FechaAnexo(2016, 7), new BigDecimal("0.14")).validar(contexto, detalles(2016, 7, "compras",
				String.format(compra, 1, "31/06/2016", "05/07/2016") + String.format(compra, 2, "05/07/2016", "05/07/2016")
				+ String.format(compra, 3, "05/07/2016", "2016-07-05")));
		// The issue-date message comes from copy 1 and the retention-date message from copy 3.
		contiene(texto(contexto), "No fue posible procesar la FECHA DE EMISIÓN DEL COMPROBANTE. [31/06/2016]",
				"El CONCEPTO DE RETENCIÓN EN LA FUENTE DE IMPUESTO A LA RENTA reportado [999] no es válido.",
				"No fue posible procesar la FECHA DE EMISIÓN DEL COMPROBANTE DE RETENCIÓN [2016-07-05]");
	}

	@Test
	public void ventasTotalDeclaradoFrenteALaSumatoria() throws Exception {
		// One sale with a taxed base of 100.00 and 14.00 of IVA; the sum the messages report is
		// 100.00.
		String venta = "<detalleVentas><tpIdCliente>04</tpIdCliente><idCliente>0991111115001</idCliente>"
				+ "<parteRelVtas>NO</parteRelVtas><tipoComprobante>18</tipoComprobante><tipoEmision>F</tipoEmision>"
				+ "<baseNoGraIva>0.00</baseNoGraIva><baseImponible>0.00</baseImponible><baseImpGrav>100.00</baseImpGrav>"
				+ "<montoIva>14.00</montoIva><montoIce>0.00</montoIce><formasDePago><formaPago>20</formaPago></formasDePago>"
				+ "</detalleVentas>";
		// hasta 1.00 de diferencia es una advertencia que llega a la lista de advertencias
		ContextoErrores contexto = new ContextoErrores();
		// A declared total of 100.50 against the 100.00 sum is a difference of 0.50.
		ValidacionVentas ventas = new ValidacionVentas(2016, 7, 0L, "100.50");
		ventas.validarVentas(new ContextoAnalizadorAts(), contexto, detalles(2016, 7, "ventas", venta));
		// The sequence under test is the details first, then null. The asserted text then holds
		// only the total comparison, heading included.
		ventas.validarVentas(new ContextoAnalizadorAts(), contexto, null);
		assertEquals("--> LOS DETALLES DE LAS VENTAS, PRESENTA LAS SIGUIENTES ADVERTENCIAS:\n"
				+ "El valor de TOTAL DE VENTAS [100.50] no es igual a la sumatoria de las VENTAS [100.00]\n", texto(contexto));

		contexto = new ContextoErrores();
		// A new validator with 102.00: the 2.00 difference is over 1.00 and gives the "es
		// diferente" wording instead of "no es igual".
		ventas = new ValidacionVentas(2016, 7, 0L, "102.00");
		ventas.validarVentas(new ContextoAnalizadorAts(), contexto, detalles(2016, 7, "ventas", venta));
		ventas.validarVentas(new ContextoAnalizadorAts(), contexto, null);
		contiene(texto(contexto), "El valor de TOTAL DE VENTAS [102.00] es diferente a la sumatoria de las VENTAS [100.00]");
	}

	@Test
	public void ventasEstablecimientoCuentaLosEstablecimientos() throws Exception {
		ContextoErrores contexto = new ContextoErrores();
		// The header declares 2 establishments and 100.00 in sales; only one ventaEst is given, so
		// the count of 1 does not match.
		ValidacionVentasEstablecimiento establecimientos = new ValidacionVentasEstablecimiento(2016, 7, "2", "100.00", 0L);
		establecimientos.validarVentasEstablecimientos(new ContextoAnalizadorAts(), contexto,
				detalles(2016, 7, "ventasEstablecimiento", "<ventaEst><codEstab>001</codEstab><ventasEstab>100.00</ventasEstab></ventaEst>"));
		establecimientos.validarVentasEstablecimientos(new ContextoAnalizadorAts(), contexto, null);
		contiene(texto(contexto), "NUMERO DE ESTABLECIMIENTOS [2] es diferente al NUMERO TOTAL DE VENTAS DE ESTABLECIMIENTO [1]");
	}

	@Test
	public void exportacionesTipoDeClienteDelExterior() throws Exception {
		// Slots: client id type, client id, and one extra element, either denoExpCli or tipoCli.
		String exportacion = "<detalleExportaciones><tpIdClienteEx>%s</tpIdClienteEx><idClienteEx>%s</idClienteEx>"
				+ "<parteRelExp>NO</parteRelExp>%s<tipoRegi>01</tipoRegi><paisEfecPagoGen>016</paisEfecPagoGen>"
				+ "<paisEfecExp>016</paisEfecExp><exportacionDe>03</exportacionDe><tipIngExt>01</tipIngExt>"
				+ "<ingExtGravOtroPais>NO</ingExtGravOtroPais><tipoComprobante>01</tipoComprobante>"
				+ "<fechaEmbarque>25/07/2016</fechaEmbarque><fechaEmision>25/07/2016</fechaEmision></detalleExportaciones>";
		ContextoErrores contexto = new ContextoErrores();
		// One record has id type 21, a denomination and no tipoCli; the other has type 20 and
		// tipoCli 02. The context ends with exactly two error blocks.
		new ValidacionExportaciones(0L, 2016, 7).validar(contexto, detalles(2016, 7, "exportaciones",
				String.format(exportacion, "21", "EXT12345", "<denoExpCli>CLIENTE INC.</denoExpCli>")
				+ String.format(exportacion, "20", "1790000028001", "<tipoCli>02</tipoCli>")));
		String texto = texto(contexto);
		contiene(texto, "debe indicar el tipo de cliente",
				"El tipo de cliente debe ser indicado a partir del periodo", "cuando el tipo de identificación del cliente es 21");
		assertEquals(2, contexto.getErroresAcumulados().size());

		// sin parte relacionada y con la fecha de embarque en otro formato, y un refrendo de la numeracion
		// anterior sin distrito, con anio y verificador no numericos: cada registro reporta sus errores
		contexto = new ContextoErrores();
		new ValidacionExportaciones(0L, 2016, 7).validar(contexto, detalles(2016, 7, "exportaciones", String.format(
				exportacion.replace("<parteRelExp>NO</parteRelExp>", "").replace("<fechaEmbarque>25/07/2016", "<fechaEmbarque>2016-07-25"),
				"20", "1790000028001", "<tipoCli>02</tipoCli>")));
		// Another validator, for 06/2012, writes into the same context, so one contiene call
		// covers the messages of both runs.
		new ValidacionExportaciones(0L, 2012, 6).validar(contexto, detalles(2012, 6, "exportaciones",
				"<detalleExportaciones><exportacionDe>01</exportacionDe><tipoComprobante>01</tipoComprobante><anio>20X1</anio>"
				+ "<regimen>40</regimen><correlativo>123456</correlativo><verificador>X</verificador><docTransp>1</docTransp>"
				+ "<fechaEmbarque>25/06/2012</fechaEmbarque><fue>1</fue><fechaEmision>25/06/2012</fechaEmision></detalleExportaciones>"));
		// The parteRelExp that was removed shows up as [null] in its message.
		contiene(texto(contexto), "PARTE RELACIONADA EXPORTADOR [null] no es válido",
				"No fue posible procesar la FECHA DE LA TRANSACCION de la exportación [2016-07-25]",
				"No ha registrado el CÓDIGO DE DISTRITO ADUANERO", "El AÑO DE LA EXPORTACIÓN con refrendo [20X1] no es válido.",
				"el VERIFICADOR reportado [X] no es correcto");
	}

	@Test
	public void pagoExteriorCamposNoRelacionadosAlRegimen() throws Exception {
		// cada regimen con uno solo de los campos de los otros regimenes
		String[][] casos = {{"01", "016", "07", null}, {"02", "016", "07", null}, {"03", "016", null, "REGIMEN"}};
		for (String[] caso : casos) {
			// Optional.get() throws when the validator returns nothing, so each case also requires
			// a message. The first error must say the fields are not to be filled.
			Optional<AyudanteMensajes> error = new PagoTipoRegimenExteriorValidador().validar(new LocalDate(2016, 7, 1),
					new FiscalidadInternacional.Builder().conTipoRegimen(caso[0]).conPaisRegimenGeneral(caso[1])
					.conParaisoFiscal(caso[2]).conDenominacion(caso[3]).conPaisDestinoPago("016").build());
			contiene(error.get().getContenedorMensajes().getListaErrores().get(0).getDescripcion(), "no deben ser llenados");
		}
	}

	@Test
	public void recapCompensacionesFrenteAlConsumoGravado() throws Exception {
		ContextoErrores contexto = new ContextoErrores();
		// consumoGravado 500.00 with a single compensation of 5.00; for that consumption the
		// validator expects 10.00.
		new ValidacionRecap(2016, 7, 0L).validarRecap(contexto, detalles(2016, 7, "recap",
				"<detalleRecap><establecimientoRecap>10</establecimientoRecap><numeroRecap>000123</numeroRecap>"
				+ "<identificacionRecap>1790000036001</identificacionRecap><consumoGravado>500.00</consumoGravado>"
				+ "<compensaciones><compensacion><tipoCompe>01</tipoCompe><monto>5.00</monto></compensacion>"
				+ "</compensaciones></detalleRecap>"));
		// assertEquals on the whole text: exactly one warning block, whose heading uses %n
		// separators, and no error at all.
		assertEquals(String.format("%n--> EL DETALLE RECAP [000123] DEL ESTABLECIMIENTO [10] CON IDENTIFICACIÓN"
				+ " [1790000036001] PRESENTA LAS SIGUIENTES ADVERTENCIAS:%n")
				+ "El total esperado de las compensaciones es $10.00 pero se encontró $5.00\n", texto(contexto));
	}

	@Test
	public void fideicomisosValoresYDividendos() throws Exception {
		// Slots: a parte-relacionada element, valorRetF, and the dividend-date fields. individualF
		// 1000.00 at porRetF 2.00 gives 1000.00 × 2.00 / 100 = 20.00 of expected retention.
		String fideicomiso = "<detalleFideicomisos><tipoBeneficiario>15</tipoBeneficiario><idBeneficiario>1790000028001</idBeneficiario>"
				+ "%s<rucFideicomiso>1795555559001</rucFideicomiso><fValor><detallefValor><tipoFideicomiso>1</tipoFideicomiso>"
				+ "<totalF>1000.00</totalF><individualF>1000.00</individualF><porRetF>2.00</porRetF><valorRetF>%s</valorRetF>"
				+ "%s" + PAGO_LOCAL + "</detallefValor></fValor></detalleFideicomisos>";
		ContextoErrores contexto = new ContextoErrores();
		// In 06/2014 the reported 30.00 differs from 20.00, and a fechaPagoDiv appears before the
		// period that allows it.
		new ValidacionFideicomisos(0L, 2014, 6).validar(contexto, detalles(2014, 6, "fideicomisos",
				String.format(fideicomiso, "", "30.00", "<fechaPagoDiv>01/06/2014</fechaPagoDiv>")));
		contiene(texto(contexto), "El MONTO DE RETENCIÓN DE RENTA [30.00] del detalle del FIDEICOMISO [1795555559001]",
				"no es el esperado [20.00]", "La FECHA DE PAGO DEL DIVIDENDO debe ser reportada solo a partir de [03/2015].");

		// desde 03/2015 una fecha de pago o un anio de utilidades mal escritos son errores del detalle
		contexto = new ContextoErrores();
		// In 07/2016 valorRetF is 20.00, which matches, so the checks target the date written as
		// 2016-07-01 and anioUtDiv 20X5.
		new ValidacionFideicomisos(0L, 2016, 7).validar(contexto, detalles(2016, 7, "fideicomisos", String.format(fideicomiso,
				"<parteRelExp>NO</parteRelExp>", "20.00", "<fechaPagoDiv>2016-07-01</fechaPagoDiv><anioUtDiv>20X5</anioUtDiv>")));
		contiene(texto(contexto), "No fue posible procesar la FECHA DE PAGO DEL DIVIDENDO [2016-07-01].",
				"El AÑO DE GENERACIÓN DE UTILIDADES atribuibles al dividendo [20X5] no es válido.");
	}

	@Test
	public void anuladosTipoDeComprobante() throws Exception {
		ContextoErrores contexto = new ContextoErrores();
		// Voucher type 99 with a 1 to 2 range; only the type message is checked.
		new ValidacionAnulados(0L).validar(contexto, detalles(2016, 7, "anulados", "<detalleAnulados><tipoComprobante>99"
				+ "</tipoComprobante><secuencialInicio>1</secuencialInicio><secuencialFin>2</secuencialFin></detalleAnulados>"));
		contiene(texto(contexto), "El TIPO DE COMPROBANTE ANULADO reportado [99] no corresponde a un tipo autorizado.");
	}

	@Test
	public void rendimientosPorcentajeDelConcepto() throws Exception {
		// Slots: the retention issue date and codRetAir. Base 100.00 at porcentajeAir 3 with
		// valRetAir 3.00, so the amount and the percentage agree with each other.
		String rendimiento = "<detalleRendFinancieros><retenido>13</retenido><idRetenido>0912345675</idRetenido><parteRelFid>NO</parteRelFid>"
				+ "<retenciones><detRet><fechaEmiRet>%s</fechaEmiRet><airRend><detalleAirRen><codRetAir>%s</codRetAir>"
				+ "<deposito>1000.00</deposito><baseImpAir>100.00</baseImpAir><porcentajeAir>3</porcentajeAir>"
				+ "<valRetAir>3.00</valRetAir></detalleAirRen></airRend>" + PAGO_LOCAL + "</detRet></retenciones>"
				+ "</detalleRendFinancieros>";
		ContextoErrores contexto = new ContextoErrores();
		// Code 323 in 07/2016: the reported 3 is not the percentage the validator expects for that
		// code.
		new ValidacionRendFinancieros(2016, 7, 0L).validarRendFinancieros(contexto, detalles(2016, 7, "rendFinancieros",
				String.format(rendimiento, "31/07/2016", "323")));
		contiene(texto(contexto), "Para El CÓDIGO RETENCIÓN  [323] El PORCENTAJE DE RETENCIÓN EN LA FUENTE DE IMPUESTO"
				+ " A LA RENTA reportado [3]  no es el esperado");

		// un concepto que empieza con 32 no es 323 ni 324
		contexto = new ContextoErrores();
		// Code 327 in the same period; the message lists the codes accepted in 07/2016.
		new ValidacionRendFinancieros(2016, 7, 0L).validarRendFinancieros(contexto, detalles(2016, 7, "rendFinancieros",
				String.format(rendimiento, "31/07/2016", "327")));
		contiene(texto(contexto), "El CÓDIGO DE RETENCIÓN [327] es inválido (323, 324, 505).");
		contexto = new ContextoErrores();
		// In 12/2014 the accepted list lacks 324, so 324 is rejected and the message lists only
		// 323 and 505.
		new ValidacionRendFinancieros(2014, 12, 0L).validarRendFinancieros(contexto, detalles(2014, 12, "rendFinancieros",
				String.format(rendimiento, "31/12/2014", "324")));
		contiene(texto(contexto), "El CÓDIGO DE RETENCIÓN [324] es inválido (323, 505).");
	}
}
