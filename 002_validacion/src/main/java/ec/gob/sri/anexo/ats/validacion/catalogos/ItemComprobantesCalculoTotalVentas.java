/*
 * Holds static catalogues of voucher type codes, keyed by two-digit code with a short description
 * as the value. They are split into codes that add to a sales total and codes that subtract from
 * it, each in two sets named for the periods they cover. All four maps are filled once, in the
 * static block, when the class is initialised.
 */
package ec.gob.sri.anexo.ats.validacion.catalogos;

import java.util.Hashtable;
import java.util.Map;

public class ItemComprobantesCalculoTotalVentas {

	/**
	 * Hashtable rejects null keys and values, so any entry added later must have both.
	 */
	public static Map<String, String> tiposComprobantesSumanPeriodoEne2000AFeb2015 = new Hashtable<String, String>();
	public static Map<String, String> tiposComprobantesRestanPeriodoEne2000AFeb2015 = new Hashtable<String, String>();
	
	public static Map<String, String> tiposComprobantesSumanPeriodoDesdeMar2015 = new Hashtable<String, String>();
	public static Map<String, String> tiposComprobantesRestanPeriodoDesdeMar2015 = new Hashtable<String, String>();
	
	static {		
		tiposComprobantesSumanPeriodoEne2000AFeb2015.put("05", "Notas de debito");
		tiposComprobantesSumanPeriodoEne2000AFeb2015.put("18", "documentos autorizados en ventas excepto nc y nd ");
		tiposComprobantesSumanPeriodoEne2000AFeb2015.put("44", "comprobante de contribuciones y aportes");
		// Code 48 appears only in this add map; tiposComprobantesSumanPeriodoDesdeMar2015 has the
		// same entries without it.
		tiposComprobantesSumanPeriodoEne2000AFeb2015.put("48", "nota de debito por reembolso emitida por internet");
		tiposComprobantesSumanPeriodoEne2000AFeb2015.put("49", "proveedor directo de exportador bajo regimen especial");
		tiposComprobantesSumanPeriodoEne2000AFeb2015.put("50", "a instituciones  y empresas publicas que perciben ingresos");
		tiposComprobantesSumanPeriodoEne2000AFeb2015.put("52", "ND a instituciones del estado");
		
		tiposComprobantesRestanPeriodoEne2000AFeb2015.put("04", "notas de credito");
		// Code 47 appears only in this subtract map and is absent from
		// tiposComprobantesRestanPeriodoDesdeMar2015.
		tiposComprobantesRestanPeriodoEne2000AFeb2015.put("47", "notas de credito");
		tiposComprobantesRestanPeriodoEne2000AFeb2015.put("51", "notas de credito");
		
		tiposComprobantesSumanPeriodoDesdeMar2015.put("05", "Notas de debito");
		tiposComprobantesSumanPeriodoDesdeMar2015.put("18", "documentos autorizados en ventas excepto nc y nd ");
		tiposComprobantesSumanPeriodoDesdeMar2015.put("44", "comprobante de contribuciones y aportes");
		tiposComprobantesSumanPeriodoDesdeMar2015.put("49", "proveedor directo de exportador bajo regimen especial");
		tiposComprobantesSumanPeriodoDesdeMar2015.put("50", "a instituciones  y empresas publicas que perciben ingresos");
		tiposComprobantesSumanPeriodoDesdeMar2015.put("52", "ND a instituciones del estado");
		
		tiposComprobantesRestanPeriodoDesdeMar2015.put("04", "notas de credito");
		tiposComprobantesRestanPeriodoDesdeMar2015.put("51", "notas de credito");			
	}

}
