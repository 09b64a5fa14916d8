/*
 * Collects the fixed values shared by the ATS model: identity-type codes with their display texts,
 * voucher-type codes, decimal amounts, catalog keys and a date pattern. All members are static and
 * the class is final, so it is read only through its fields. Static blocks fill the code lists and
 * the identity map when the class is first initialized, in textual order. Voucher codes are
 * grouped into lists that add to sales, subtract from sales or count as reimbursement, most in
 * both a base form and a DESDE_MARZO_2015 form.
 */
package ec.gob.sri.dimm.ats.modelo.util;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Constantes {

	/** Se toma como referencia el 2013 para la validación de algunos valores **/
	public static final int ANIO_CAMBIO_VALIDACIONES_2013 = 2013;
	public static final int ANIO_2015 = 2015;
	
	/**
	 * The GregorianCalendar month argument counts from zero, so 9 here is the tenth month, not the
	 * ninth.
	 */
	public static final Calendar FECHA_VIGENCIA_ECUAPASS = new GregorianCalendar(2012, 9, 1);

	public static final String CODIGO_OPERATIVO = "IVA";

	public static final String SI = "SI";
	public static final String NO = "NO";

	/**
	 * cedula
	 */
	public static final String CEDULA = "C";
	public static final String CEDULA_TEXTO = "CEDULA";
	/**
	 * pasaporte
	 */
	public static final String PASAPORTE = "P";
	public static final String PASAPORTE_TEXTO = "PASAPORTE/IDENTIFICACION TRIBUTARIA DEL EXTERIOR";
	/**
	 * ruc
	 */
	public static final String RUC = "R";
	public static final String RUC_TEXTO = "RUC";
	/**
	 * consumidor final
	 */
	public static final String CONSUMIDOR_FINAL = "F";
	public static final String CONSUMIDOR_FINAL_TEXTO = "CONSUMIDOR FINAL";
	/**
	 * placa
	 */
	public static final String PLACA = "L";
	public static final String PLACA_TEXTO = "PLACA o RAMV/CPN";

	/**
	 * These amounts are built from strings with two decimals, so each carries a scale of 2.
	 */
	public static final BigDecimal CIEN = new BigDecimal("100.00");
	public static final BigDecimal MIL = new BigDecimal("1000.00");
	public static final BigDecimal MARGEN_ERROR = new BigDecimal("5.00");

	/**
	 * BigDecimal.equals compares scale as well as value, so this constant is not equals to a zero
	 * of another scale; compareTo returns 0 for both.
	 */
	public static final BigDecimal CERO_BIG = new BigDecimal("0.00");
	public static final String CERO = "0";
	public static final String CEROS = "000";
	/**
	 * Same text that CERO_BIG gives from toString.
	 */
	public static final String CERO_CERO = "0.00";
	public static final String UNO = "1";

	/**
	 * Codigo de comprobante Nota de Credito
	 */
	public static final String CREDITO = "04";
	/**
	 * Codigo de comprobante Nota de Debito
	 */
	public static final String DEBITO = "05";
	/**
	 * Codigo de comprobante Boletos
	 */
	public static final String BOLETOS = "08";
	/**
	 * Codigo de comprobante Tiquetes
	 */
	public static final String TIQUETES = "09";

	public static final String PAGO_LOCAL = "01";
	/**
	 * Codigo de comprobante de reembolso
	 */
	public static final String COMPROBANTE_41 = "41";

	public static final String PERSONA_NATURAL = "PERSONA NATURAL";
	public static final String COD_PERSONA_NATURAL = "01";
	public static final String SOCIEDAD = "SOCIEDAD";
	public static final String COD_SOCIEDAD = "02";
	/**
	 * Sustento no aplicable a casos especiales
	 */
	public static final String SUSTENTO_CASO_ESPECIAL = "00";

	public static final String CODIGO_ECUADOR = "593";

	/**
	 * Maps each one-letter identity code to its display text; the LinkedHashMap keeps insertion
	 * order R, C, P, F, L when iterated.
	 */
	public static final Map<String, String> CATALOGOS_SUJETO;
	static {
		final Map<String, String> tmp = new LinkedHashMap<String, String>();
		tmp.put(RUC, RUC_TEXTO);
		tmp.put(CEDULA, CEDULA_TEXTO);
		tmp.put(PASAPORTE, PASAPORTE_TEXTO);
		tmp.put(CONSUMIDOR_FINAL, CONSUMIDOR_FINAL_TEXTO);
		tmp.put(PLACA, PLACA_TEXTO);
		// The map is wrapped only after it is filled, and the temporary map never leaves this
		// block, so the field can't be changed through this reference.
		CATALOGOS_SUJETO = Collections.unmodifiableMap(tmp);
	}

	// Tipo de comprobantes que suma ventas
	public static final List<String> COMPROBANTES_VENTA_SUMAN;
	/**
	 * Same codes as COMPROBANTES_VENTA_SUMAN except that "48" is dropped; it appears in
	 * COMPROBANTES_VENTA_REEMBOLSO_DESDE_MARZO_2015 instead.
	 */
	public static final List<String> COMPROBANTES_VENTA_SUMAN_DESDE_MARZO_2015;
	static {
		COMPROBANTES_VENTA_SUMAN = new ArrayList<String>();
		COMPROBANTES_VENTA_SUMAN.add("18");
		COMPROBANTES_VENTA_SUMAN.add(DEBITO);
		COMPROBANTES_VENTA_SUMAN.add("48");
		COMPROBANTES_VENTA_SUMAN.add("49");
		COMPROBANTES_VENTA_SUMAN.add("50");
		COMPROBANTES_VENTA_SUMAN.add("52");
		COMPROBANTES_VENTA_SUMAN.add("44");

		COMPROBANTES_VENTA_SUMAN_DESDE_MARZO_2015 = new ArrayList<String>();
		COMPROBANTES_VENTA_SUMAN_DESDE_MARZO_2015.add("18");
		COMPROBANTES_VENTA_SUMAN_DESDE_MARZO_2015.add(DEBITO);
		COMPROBANTES_VENTA_SUMAN_DESDE_MARZO_2015.add("49");
		COMPROBANTES_VENTA_SUMAN_DESDE_MARZO_2015.add("50");
		COMPROBANTES_VENTA_SUMAN_DESDE_MARZO_2015.add("52");
		COMPROBANTES_VENTA_SUMAN_DESDE_MARZO_2015.add("44");
	}

	// Tipo de comprobantes que restan ventas
	public static final List<String> COMPROBANTES_VENTA_RESTAN;
	/**
	 * Same codes as COMPROBANTES_VENTA_RESTAN except that "47" is dropped; it appears in
	 * COMPROBANTES_VENTA_RESTAN_REEMBOLSO_DESDE_MARZO_2015 instead.
	 */
	public static final List<String> COMPROBANTES_VENTA_RESTAN_DESDE_MARZO_2015;
	static {
		COMPROBANTES_VENTA_RESTAN = new ArrayList<String>();
		COMPROBANTES_VENTA_RESTAN.add(CREDITO);
		COMPROBANTES_VENTA_RESTAN.add("47");
		COMPROBANTES_VENTA_RESTAN.add("51");

		COMPROBANTES_VENTA_RESTAN_DESDE_MARZO_2015 = new ArrayList<String>();
		COMPROBANTES_VENTA_RESTAN_DESDE_MARZO_2015.add(CREDITO);
		COMPROBANTES_VENTA_RESTAN_DESDE_MARZO_2015.add("51");
	}

	/**
	 * Holds only COMPROBANTE_41, while the DESDE_MARZO_2015 reimbursement list also takes "48".
	 */
	public static final List<String> COMPROBANTES_VENTA_REEMBOLSO;
	static {
		COMPROBANTES_VENTA_REEMBOLSO = new ArrayList<String>();
		COMPROBANTES_VENTA_REEMBOLSO.add(COMPROBANTE_41);

	}

	public static final List<String> COMPROBANTES_VENTA_REEMBOLSO_DESDE_MARZO_2015;
	/**
	 * Holds only "47", so between the two lists of this block the codes "48" and "47" take on a
	 * reimbursement role next to their adding and subtracting roles.
	 */
	public static final List<String> COMPROBANTES_VENTA_RESTAN_REEMBOLSO_DESDE_MARZO_2015;
	static {
		COMPROBANTES_VENTA_REEMBOLSO_DESDE_MARZO_2015 = new ArrayList<String>();
		COMPROBANTES_VENTA_REEMBOLSO_DESDE_MARZO_2015.add(COMPROBANTE_41);
		COMPROBANTES_VENTA_REEMBOLSO_DESDE_MARZO_2015.add("48");

		COMPROBANTES_VENTA_RESTAN_REEMBOLSO_DESDE_MARZO_2015 = new ArrayList<String>();
		COMPROBANTES_VENTA_RESTAN_REEMBOLSO_DESDE_MARZO_2015.add("47");
	}

	/**
	 * Catalog keys are plain uppercase strings, so a lookup must match them exactly, case
	 * included.
	 */
	public static final String CAT_TIPOS_FIDEICOMISOS = "TIPOFIDE";

	public static final String CAT_FORMAS_PAGO = "FORMPAGO";

	public static final String CAT_EXPORTACION_DE = "TIPOSEXP";
	public static final String TIPOS_REGIMEN_DEL_EXTERIOR = "TIPOREGIMENEXT";

	public static final String CAT_TARJETAS_CRED = "TARJCRED";

	public static final String CAT_TIPOS_PROVEEDORES = "TIPOSIDPROV";

	/**
	 * The pattern gives two-digit day, two-digit month and four-digit year joined by slashes.
	 */
	public static final SimpleDateFormat FORMATO_FECHA = new SimpleDateFormat("dd/MM/yyyy");

	public static final String FECHA_COMPROBANTE = "FECHA_COMPROBANTE";

	/**
	 * "345A" is not numeric, so these three codes must be compared as text rather than parsed as
	 * numbers.
	 */
	public static final String DIV_PERS_NAT_RES = "345";
	public static final String DIV_GRAVADOS = "345A";
	public static final String DIV_SOC_PARA_FISC = "346";

}
