/*
 * Copies a map of annex values onto an entity object through reflection. A static table, built
 * once at class load, maps XML tag names to property names for each entity class. llenarEntidad
 * applies that table and llenarPropiedades skips it. Both end in llenar, which finds the public
 * one-argument setter, converts the trimmed text to the setter's parameter type and invokes it.
 * Setter lookups are cached per class in a static map shared by all instances.
 */
package ec.gob.sri.anexo.ats.persistencia.api.entidades;

import ec.gob.sri.anexo.ats.persistencia.api.modelo.AtsCabecera;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Compensacion;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Compra;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.ComprobanteAnulado;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.ComprobanteRetencion;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.DebitoCredito;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Exportacion;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Fideicomiso;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.MontoRendimiento;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Pago;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Recap;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Reembolso;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Rendimiento;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.RetencionOtro;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.ValorFideicomiso;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Venta;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.VentaEstablecimiento;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Llena una entidad con los valores de un detalle del anexo (etiqueta XML -> texto). Cada etiqueta
 * va a la propiedad que le asigna la tabla de etiquetas de la clase de la entidad o, si la tabla no
 * la nombra, a la propiedad del mismo nombre. Las etiquetas sin propiedad en la entidad se omiten.
 */
public class AyudanteEntidades
{
	/**
	 * Formato de las fechas del anexo.
	 */
	private static final String FORMATO_FECHA = "dd/MM/yyyy";

	/**
	 * Por clase de entidad, la propiedad de cada etiqueta cuyo nombre difiere del de la propiedad.
	 */
	private static final Map<Class<?>, Map<String, String>> propiedadesPorEtiqueta = new HashMap<Class<?>, Map<String, String>>();

	/**
	 * Por clase de entidad, sus metodos set de un parametro por nombre, buscados una sola vez: cada
	 * detalle del anexo llena varias propiedades y getMethods copia todos los metodos en cada llamada.
	 */
	private static final Map<Class<?>, Map<String, Method>> settersPorClase = new ConcurrentHashMap<Class<?>, Map<String, Method>>();

	/**
	 * Runs once at class initialization; registrar is only called from here, so the plain HashMap
	 * is only read after it is filled.
	 */
	static
	{
		// Only tags whose name differs from the property need a pair; e.g. header tag numEstabRuc
		// fills numEstablecimientosRuc, while idInformante reaches setIdInformante by its own
		// name.
		registrar(AtsCabecera.class, new String[][] {
			{"numEstabRuc", "numEstablecimientosRuc"},
			{"totalVentas", "totalVentasEstablec"}});
		// A tag is looked up only in its own class's table, so tipoComprobante maps to
		// codigoTipoComproba here and in Venta, but it must be listed for each class that needs
		// it.
		registrar(Compra.class, new String[][] {
			{"codSustento", "codigoSustento"},
			{"tpIdProv", "codigoSecuencTrans"},
			{"idProv", "numeroDocumento"},
			{"tipoProv", "tipoProveedor"},
			{"denoProv", "razonSocial"},
			{"tipoComprobante", "codigoTipoComproba"},
			{"fechaRegistro", "fechaRegistroConta"},
			{"fechaEmision", "fechaEmisionCompro"},
			{"baseNoGraIva", "baseNoGravaIva"},
			{"baseImpGrav", "baseImponibleGraba"},
			{"baseImpExe", "baseImponibleExenta"},
			{"valRetBien10", "valorRetBienes10"},
			{"valRetServ20", "valorRetServicios20"},
			{"valRetServ50", "valorRetServicios50"},
			{"valRetServ100", "valorRetServicios100"},
			{"totbasesImpReemb", "totalBasesReembolso"}});
		registrar(Venta.class, new String[][] {
			{"tpIdCliente", "codigoSecuencTrans"},
			{"idCliente", "numeroDocumento"},
			{"tipoComprobante", "codigoTipoComproba"},
			{"baseImpGrav", "baseImponibleGraba"},
			{"baseImponible", "baseImponibleTari0"},
			{"numeroComprobantes", "cantCompVenEmMes"},
			{"baseNoGraIva", "baseNoGravaIva"},
			{"parteRelVtas", "parteRel"},
			{"denoCli", "razonSocial"}});
		registrar(VentaEstablecimiento.class, new String[][] {
			{"codEstab", "codigoEstablecimiento"},
			{"ventasEstab", "totalVentas"},
			{"ivaComp", "montoIvaCompensacion"}});
		registrar(Exportacion.class, new String[][] {
			{"tpIdClienteEx", "codigoSecuenTransa"},
			{"fechaEmbarque", "fechaComprobante"},
			{"tipoComprobante", "codigoTipoComproba"},
			{"fechaEmision", "fechaEmiComprobant"},
			{"secuencial", "numeroSecComproban"},
			{"autorizacion", "numeroAutComproban"},
			{"valorFOB", "valorFobDolares"},
			{"valorFOBComprobante", "montoTotalFob"},
			{"distAduanero", "refDistAduanero"},
			{"anio", "refAnio"},
			{"regimen", "refRegimen"},
			{"correlativo", "refCorrelativo"},
			{"verificador", "refVerificador"},
			{"docTransp", "docTransporte"},
			{"idClienteEx", "idFiscalCli"},
			{"denoExpCli", "razonSocialCli"},
			{"tipoCli", "tipoSujeto"},
			{"tipoRegi", "tipoExportador"},
			{"paisEfecExp", "paisEfectuaExportacion"}});
		registrar(Recap.class, new String[][] {
			{"identificacionRecap", "rucEstablecimiento"},
			{"parteRelRec", "parteRel"},
			{"tipoEst", "tipoEstablecimiento"},
			{"denoCliRecaps", "razonSocial"},
			{"tipoComprobante", "codigoTipoComproba"}});
		registrar(Fideicomiso.class, new String[][] {
			{"tipoBeneficiario", "codigoSecuencTrans"},
			{"parteRelFid", "parteRel"},
			{"tipoBeneficiarioCli", "tipoBeneficiario"},
			{"denoBenefi", "razonSocial"}});
		registrar(ValorFideicomiso.class, new String[][] {
			{"porRetF", "porcentajeRetencion"},
			{"valorRetF", "valorRetencion"}});
		registrar(ComprobanteAnulado.class, new String[][] {
			{"tipoComprobante", "codigoTipoComproba"}});
		registrar(Rendimiento.class, new String[][] {
			{"retenido", "tipoRetenido"},
			{"idRetenido", "rucCiCliente"},
			{"parteRelFid", "parteRel"}});
		registrar(ComprobanteRetencion.class, new String[][] {
			{"estabRetencion", "establecRetencion"},
			{"ptoEmiRetencion", "puntoEmiRetencion"},
			{"secRetencion", "secuencialRetencion"},
			{"autRetencion", "autorizacionRetencion"},
			{"fechaEmiRet", "fechaEmiRetencion"}});
		registrar(MontoRendimiento.class, new String[][] {
			{"codRetAir", "tipoRendimiento"},
			{"deposito", "totalDeposito"},
			{"baseImpAir", "rendimientoGenerado"}});
		// tipoRegi appears here and in Exportacion with different targets; each class resolves it
		// through its own table.
		registrar(Pago.class, new String[][] {
			{"pagoLocExt", "tipoDestinoPago"},
			{"paisEfecPago", "paisPago"},
			{"aplicConvDobTrib", "dobleTributacion"},
			{"pagExtSujRetNorLeg", "sujetoRetencion"},
			{"tipoRegi", "tipoRegimenExterior"},
			{"paisEfecPagoGen", "paisRegimenGeneral"},
			{"paisEfecPagoParFis", "paraisoFiscal"},
			{"denopagoRegFis", "denominacionRegimen"}});
		registrar(Compensacion.class, new String[][] {
			{"tipoCompe", "tipo"}});
		registrar(DebitoCredito.class, new String[][] {
			{"tpIdProv", "codigoSecuencTrans"},
			{"fechaEmision", "fechaEmisionCompro"},
			{"fechaRegistro", "fechaRegistroConta"},
			{"secuencial", "numeroSecuencCompr"},
			{"docModificado", "codigoTipCompModi"},
			{"secModificado", "numeroSecCompModi"},
			{"autModificado", "numeroAutCompModi"}});
		// Reembolso tags carry a Reemb suffix in the XML and map to plain property names such as
		// secuencial and fechaEmision.
		registrar(Reembolso.class, new String[][] {
			{"tipoComprobanteReemb", "codigoTipoComproba"},
			{"tpIdProvReemb", "codigoSecuencTrans"},
			{"idProvReemb", "numeroDocumento"},
			{"establecimientoReemb", "establecimiento"},
			{"puntoEmisionReemb", "puntoEmision"},
			{"secuencialReemb", "secuencial"},
			{"fechaEmisionReemb", "fechaEmision"},
			{"autorizacionReemb", "autorizacion"},
			{"baseImponibleReemb", "baseImponible"},
			{"baseImpGravReemb", "baseImponibleGraba"},
			{"baseNoGraIvaReemb", "baseNoGravaIva"},
			{"baseImpExeReemb", "baseImponibleExenta"},
			{"montoIceRemb", "montoIce"},
			{"montoIvaRemb", "montoIva"}});
		registrar(RetencionOtro.class, new String[][] {
			{"codRetAir", "codigoRetencionAir"},
			{"baseImpAir", "baseImponible"},
			{"porcentajeAir", "porcentaje"},
			{"valRetAir", "valorRetenido"}});
	}

	/**
	 * A tag repeated in the pairs keeps its last property, and registering the same class again
	 * replaces its whole table.
	 */
	private static void registrar(Class<?> clase, String[][] pares)
	{
		Map<String, String> propiedades = new HashMap<String, String>();
		for(String[] par : pares)
		{
			propiedades.put(par[0], par[1]);
		}
		propiedadesPorEtiqueta.put(clase, propiedades);
	}

	/**
	 * Asigna a la entidad los valores del detalle segun sus etiquetas XML.
	 */
	public void llenarEntidad(Map<String, String> datos, Object entidad) 
	throws IllegalAccessException, 
		   InvocationTargetException
	{
		// The lookup uses the exact runtime class, so an instance of a subclass finds no table and
		// every tag falls back to its own name.
		Map<String, String> propiedades = propiedadesPorEtiqueta.get(entidad.getClass());
		llenar(datos, entidad, propiedades == null ? Collections.<String, String>emptyMap() : propiedades);
	}

	/**
	 * Asigna a la entidad los valores dados por nombre de propiedad, sin pasar por la tabla de
	 * etiquetas.
	 */
	public void llenarPropiedades(Map<String, String> valores, Object entidad) 
	throws IllegalAccessException, 
		   InvocationTargetException
	{
		llenar(valores, entidad, Collections.<String, String>emptyMap());
	}

	private void llenar(Map<String, String> valores, Object entidad, Map<String, String> propiedades) 
	throws IllegalAccessException, 
		   InvocationTargetException
	{
		// Entries are handled in map iteration order; an exception stops the loop and leaves the
		// properties set by earlier entries in place.
		for(Map.Entry<String, String> valor : valores.entrySet())
		{
			String propiedad = propiedades.get(valor.getKey());
			// e.g. on a Compra, tag denoProv becomes razonSocial and the setter looked up is
			// setRazonSocial; a tag with no table entry is used as the property name itself.
			Method metodo = obtenerSetter(entidad.getClass(), propiedad == null ? valor.getKey() : propiedad);
			// Tags without a matching setter are skipped without error, so tags for properties the
			// entity lacks are ignored.
			if(metodo != null)
			{
				Class<?> tipo = metodo.getParameterTypes()[0];
				// Conversion errors propagate as IllegalArgumentException; e.g. text 12a for an
				// Integer property throws NumberFormatException.
				Object convertido = convertir(valor.getValue(), tipo);
				// un valor vacio no se asigna a una propiedad primitiva, que conserva su valor
				if(convertido != null || !tipo.isPrimitive())
				{
					// A wrapper or String property receives null for empty text, which clears any
					// previous value. A parameter type that convertir does not handle gets the
					// trimmed String, and invoke then throws IllegalArgumentException unless that
					// type accepts a String.
					metodo.invoke(entidad, convertido);
				}
			}
		}
	}

	private Method obtenerSetter(Class<?> clase, String propiedad)
	{
		// Property names must be non-empty, because charAt(0) throws
		// StringIndexOutOfBoundsException on an empty tag; e.g. fechaEmision gives
		// setFechaEmision.
		String nombre = new StringBuilder("set").append(Character.toUpperCase(propiedad.charAt(0)))
										.append(propiedad.substring(1)).toString();
		// Two threads may build the map for the same class at the same time; the later put
		// replaces the earlier one.
		Map<String, Method> setters = settersPorClase.get(clase);
		if(setters == null)
		{
			setters = new HashMap<String, Method>();
			// getMethods yields public methods only, including inherited ones, so non-public
			// setters are never found.
			for(Method metodo : clase.getMethods())
			{
				// con dos metodos del mismo nombre queda el primero, como en la busqueda por nombre
				if(metodo.getName().startsWith("set") && metodo.getParameterTypes().length == 1 && !setters.containsKey(metodo.getName()))
				{
					setters.put(metodo.getName(), metodo);
				}
			}
			// The inner map is filled before it is published and is not changed afterwards, so
			// later callers only read it.
			settersPorClase.put(clase, setters);
		}
		return setters.get(nombre);
	}

	/**
	 * Convierte el texto del anexo al tipo de la propiedad; el texto vacio o nulo da null. Un
	 * numero o una fecha mal formados lanzan IllegalArgumentException.
	 */
	private Object convertir(String valor, Class<?> tipo)
	{
		// Text made only of whitespace counts as empty and yields null.
		if(valor == null || valor.trim().length() == 0)
		{
			return null;
		}
		String texto = valor.trim();
		// The primitive and wrapper forms share a branch; invoke unboxes the result for int and
		// long setters.
		if(tipo == Integer.class || tipo == int.class)
		{
			return Integer.valueOf(texto);
		}
		else if(tipo == Long.class || tipo == long.class)
		{
			return Long.valueOf(texto);
		}
		else if(tipo == BigDecimal.class)
		{
			// BigDecimal keeps the scale written in the text, so 100.50 gives scale 2.
			return new BigDecimal(texto);
		}
		else if(tipo == Date.class)
		{
			return convertirFecha(texto);
		}
		// Any other parameter type gets the trimmed text unchanged.
		return texto;
	}

	private Date convertirFecha(String texto)
	{
		// A new formatter is created on each call, since SimpleDateFormat holds parsing state and
		// cannot be shared between threads without locking.
		SimpleDateFormat formato = new SimpleDateFormat(FORMATO_FECHA);
		// Strict parsing rejects out-of-range fields such as month 13 or day 32 instead of rolling
		// them into the next month or year.
		formato.setLenient(false);
		try
		{
			return formato.parse(texto);
		}
		catch (ParseException e)
		{
			// The ParseException becomes unchecked, so bad dates are reported like bad numbers,
			// with the offending text in the message.
			throw new IllegalArgumentException(new StringBuilder("Fecha invalida en el anexo: ").append(texto).toString(), e);
		}
	}
}
