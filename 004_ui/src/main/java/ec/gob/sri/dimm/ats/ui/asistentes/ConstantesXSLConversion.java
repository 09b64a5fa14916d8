/*
 * Classpath paths to the XSLT stylesheets and XSD schemas that the import wizard uses to validate
 * older annex formats and convert them to the current one.
 */
package ec.gob.sri.dimm.ats.ui.asistentes;

public class ConstantesXSLConversion {
	
	
	static final String EXCEL_XSL_FIX = "/ec/gob/sri/dimm/ats/validacion/esquema/xsl/fixExcel.xsl";
	
	static final String EXCEL_XSL = "/ec/gob/sri/dimm/ats/validacion/esquema/xsl/excelToAts.xsl";

	static final String XSL_VERSION_2011 = "/ec/gob/sri/dimm/ats/validacion/esquema/xsl/transaccional2at.xslt";

	/**
	 * Each transformer converts one format into the next. The wizard chains them, so a file passes
	 * through every later stylesheet in order.
	 */
	static final String XSL_TRANSFORMADOR_A_FORMATO_DESDE_ENE_2013_A_FEB_2015 = "/ec/gob/sri/dimm/ats/validacion/esquema/xsl/transaccional2013.xsl";
	
	static final String XSL_TRANSFORMADOR_A_FORMATO_DESDE_MARZO_2015_ABR_2016 = "/ec/gob/sri/dimm/ats/validacion/esquema/xsl/transaccional2015.xsl";	

	static final String XSL_TRANSFORMADOR_A_FORMATO_DESDE_MAY_2016 = "/ec/gob/sri/dimm/ats/validacion/esquema/xsl/transaccional2016.xsl";	
	
	/**
	 * Only the older formats have a schema here, because the current format is not schema-checked
	 * during conversion.
	 */
	static final String XSD_2007 = "/ec/gob/sri/dimm/ats/validacion/esquema/xsd/at_2007.xsd";

	static final String XSD_2012 = "/ec/gob/sri/dimm/ats/validacion/esquema/xsd/at_2012.xsd";

	static final String XSD_ENE_2013_FEB_2015 = "/ec/gob/sri/dimm/ats/validacion/esquema/xsd/at_ene_2013_feb_2015.xsd";
	
	static final String XSD_MARZO_2015_ABR_2016 = "/ec/gob/sri/dimm/ats/validacion/esquema/xsd/at_mar_2015_abr_2016.xsd";	
}
