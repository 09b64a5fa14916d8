/*
 * Stateless bean bound at AdministradorModelo/local in which every factory goes through completar
 * first and then sets the link fields proper to its type. Detail values are applied first and
 * common values second. Where both could set the same property, the common value is therefore
 * applied last. Generated keys are random UUID strings, so building the same detail twice gives
 * two unrelated keys. The only state kept between calls is the helper instance.
 */
package ec.gob.sri.anexo.ats.persistencia.modelo.impl;

import ec.gob.sri.anexo.ats.persistencia.api.entidades.AyudanteEntidades;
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
import ec.gob.sri.anexo.ats.persistencia.modelo.AdministradorModelo;
import ec.gob.sri.anexo.catalogo.modelo.SecuencialesTransacciones;
import ec.gob.sri.anexo.validacion.modelo.SriPeriodos;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.ejb.Stateless;

import org.jboss.ejb3.annotation.LocalBinding;

/**
 * Crea las entidades de los detalles: los valores del detalle pasan a la entidad con
 * AyudanteEntidades y luego se asignan los datos comunes (cabecera, informante, periodo, hash del
 * detalle, estado de carga e historial con el codigo del anexo). Cada detalle con registros hijos
 * recibe una clave propia (hashCompras, hashVentas ...) a la que los hijos apuntan.
 */
@Stateless
@LocalBinding(jndiBinding = "AdministradorModelo/local")
public class AdministradorModeloImpl implements AdministradorModelo
{
	/**
	 * Created once per bean instance by the field initializer and shared by every call that
	 * instance serves.
	 */
	private final AyudanteEntidades ayudante = new AyudanteEntidades();

	@Override
	public Compra crearCompra(AtsCabecera cabecera, SriPeriodos periodo, String hash, Map<String, String> datos,
							  SecuencialesTransacciones infoTransaccion) 
	throws IllegalAccessException, InvocationTargetException
	{
		Compra compra = completar(new Compra(), cabecera, periodo, hash, datos);
		// crearReembolso later receives this value as hashCompras to tie each reimbursement to
		// this purchase.
		compra.setHashCompras(generarClave());
		// Without transaction info the sequence code is left as the map values set it.
		if(infoTransaccion != null)
		{
			compra.setCodigoSecuencTrans(infoTransaccion.getCodigoSecuencTrans());
		}
		return compra;
	}

	@Override
	public Venta crearVenta(AtsCabecera cabecera, SriPeriodos periodo, String hash, Map<String, String> datos) 
	throws IllegalAccessException, InvocationTargetException
	{
		Venta venta = completar(new Venta(), cabecera, periodo, hash, datos);
		// Own key for the sale, so records built for it can refer back to this sale.
		venta.setHashVentas(generarClave());
		return venta;
	}

	@Override
	public VentaEstablecimiento crearVentaEstablecimiento(AtsCabecera cabecera, String hash, Map<String, String> datos) 
	throws IllegalAccessException, InvocationTargetException
	{
		// A null period keeps codigoPeriodoInfor and codigoPeriodo out of the common values.
		return completar(new VentaEstablecimiento(), cabecera, null, hash, datos);
	}

	@Override
	public Exportacion crearExportacion(AtsCabecera cabecera, SriPeriodos periodo, String hash, Map<String, String> datos) 
	throws IllegalAccessException, InvocationTargetException
	{
		Exportacion exportacion = completar(new Exportacion(), cabecera, periodo, hash, datos);
		// Own UUID key for the export, generated the same way as for purchases and sales.
		exportacion.setHashExportaciones(generarClave());
		return exportacion;
	}

	@Override
	public Recap crearRecap(AtsCabecera cabecera, SriPeriodos periodo, String hash, Map<String, String> datos) 
	throws IllegalAccessException, InvocationTargetException
	{
		Recap recap = completar(new Recap(), cabecera, periodo, hash, datos);
		// Own UUID key for the recap record.
		recap.setHashRecaps(generarClave());
		return recap;
	}

	@Override
	public Fideicomiso crearFideicomiso(AtsCabecera cabecera, SriPeriodos periodo, String hash, Map<String, String> datos) 
	throws IllegalAccessException, InvocationTargetException
	{
		Fideicomiso fideicomiso = completar(new Fideicomiso(), cabecera, periodo, hash, datos);
		fideicomiso.setHashFideicomiso(generarClave());
		// Load time is the current server time; fideicomisos are the only type whose factory here
		// sets fechaCarga.
		fideicomiso.setFechaCarga(new Date());
		return fideicomiso;
	}

	@Override
	public ValorFideicomiso crearValorFideicomiso(AtsCabecera cabecera, SriPeriodos periodo, String hashFideicomiso, String hash,
												  Map<String, String> datos) 
	throws IllegalAccessException, InvocationTargetException
	{
		ValorFideicomiso valor = completar(new ValorFideicomiso(), cabecera, periodo, hash, datos);
		// The value gets its own key and, on the next line, the parent's key; a null parent key is
		// stored as is.
		valor.setHashValorFideicomiso(generarClave());
		valor.setHashFideicomiso(hashFideicomiso);
		return valor;
	}

	@Override
	public ComprobanteAnulado crearComprobanteAnulado(AtsCabecera cabecera, SriPeriodos periodo, String hash, Map<String, String> datos) 
	throws IllegalAccessException, InvocationTargetException
	{
		// Anulled receipts get no key of their own, only the common values.
		return completar(new ComprobanteAnulado(), cabecera, periodo, hash, datos);
	}

	@Override
	public Rendimiento crearRendimiento(AtsCabecera cabecera, String hash, SecuencialesTransacciones infoTransaccion, Map<String, String> datos) 
	throws IllegalAccessException, InvocationTargetException
	{
		// Rendimientos carry no period, like establishment sales.
		Rendimiento rendimiento = completar(new Rendimiento(), cabecera, null, hash, datos);
		rendimiento.setHashRendimiento(generarClave());
		// Both the sequence code and the identification code come from the same transaction row.
		if(infoTransaccion != null)
		{
			rendimiento.setCodigoSecuencTrans(infoTransaccion.getCodigoSecuencTrans());
			rendimiento.setCodigoIdentificacion(infoTransaccion.getCodigoIdentificacion());
		}
		return rendimiento;
	}

	@Override
	public ComprobanteRetencion crearComprobanteRetencion(AtsCabecera cabecera, SriPeriodos periodo, String hashRendimiento, String hash,
														  Map<String, String> datos) 
	throws IllegalAccessException, InvocationTargetException
	{
		ComprobanteRetencion comprobante = completar(new ComprobanteRetencion(), cabecera, periodo, hash, datos);
		// Stored in codigoIrfRendimientos, the same property crearMontoRendimiento fills, so the
		// receipt and its amounts share one rendimiento key.
		comprobante.setCodigoIrfRendimientos(hashRendimiento);
		return comprobante;
	}

	/**
	 * Los valores se copian al crear el monto, pues el llamador reutiliza el mapa de datos.
	 */
	@Override
	public MontoRendimiento crearMontoRendimiento(AtsCabecera cabecera, SriPeriodos periodo, String hashRendimiento,
												  ComprobanteRetencion comprobante, String hash, Map<String, String> datos) 
	throws IllegalAccessException, InvocationTargetException
	{
		MontoRendimiento monto = completar(new MontoRendimiento(), cabecera, periodo, hash, datos);
		// The amount's own code is a fresh UUID string.
		monto.setCodigoMontosRendimiento(generarClave());
		monto.setCodigoIrfRendimientos(hashRendimiento);
		// Object reference to the receipt, kept in addition to the string key set just above.
		monto.setComprobanteRetencion(comprobante);
		return monto;
	}

	@Override
	public RetencionOtro crearRetencion(AtsCabecera cabecera, SriPeriodos periodo, String hashOrigen, String modulo, String hash,
										String codigoIdentificacion, String idSujeto, Map<String, String> datos) 
	throws IllegalAccessException, InvocationTargetException
	{
		RetencionOtro retencion = completar(new RetencionOtro(), cabecera, periodo, hash, datos);
		// Links the retention to its parent detail by the key passed in, together with the module
		// it came from.
		retencion.setHashOrigen(hashOrigen);
		retencion.setModulo(modulo);
		retencion.setCodigoIdentificacion(codigoIdentificacion);
		retencion.setIdSujeto(idSujeto);
		return retencion;
	}

	/**
	 * Sin datos (ventas) solo lleva el documento y el tipo de comprobante dados; con los datos de la
	 * compra lleva ademas su comprobante y el comprobante que modifica.
	 */
	@Override
	public DebitoCredito crearDebitoCredito(AtsCabecera cabecera, SriPeriodos periodo, String hashOrigen, int origen, String hash,
											String numeroDocumento, String codigoTipoComproba, Map<String, String> datos) 
	throws IllegalAccessException, InvocationTargetException
	{
		DebitoCredito debitoCredito = completar(new DebitoCredito(), cabecera, periodo, hash, datos);
		// Own UUID key, then the origin module and the parent's key as codigoOrigen.
		debitoCredito.setHashDebitosCreditos(generarClave());
		debitoCredito.setOrigenDebitoCredito(origen);
		debitoCredito.setCodigoOrigen(hashOrigen);
		debitoCredito.setNumeroDocumento(numeroDocumento);
		debitoCredito.setCodigoTipoComproba(codigoTipoComproba);
		if(datos != null)
		{
			// Example: establecimiento "001" and puntoEmision "002" give serie "001002"; if either
			// tag is missing the serie is null.
			debitoCredito.setNumeroSerieComprob(unirSerie(datos.get("establecimiento"), datos.get("puntoEmision")));
			// Same joining rule for the modified receipt's serie, from estabModificado and
			// ptoEmiModificado.
			debitoCredito.setNumeroSerCompModi(unirSerie(datos.get("estabModificado"), datos.get("ptoEmiModificado")));
		}
		return debitoCredito;
	}

	@Override
	public Pago crearPago(AtsCabecera cabecera, SriPeriodos periodo, String hashOrigen, int modulo, String hash, Map<String, String> datos) 
	throws IllegalAccessException, InvocationTargetException
	{
		Pago pago = completar(new Pago(), cabecera, periodo, hash, datos);
		// The int module is stored as origenPago and the parent's key as codigoOrigen.
		pago.setOrigenPago(modulo);
		pago.setCodigoOrigen(hashOrigen);
		return pago;
	}

	@Override
	public Pago crearPago(AtsCabecera cabecera, SriPeriodos periodo, String hashOrigen, int modulo, String hash, Map<String, String> datos,
						  String paisPago) 
	throws IllegalAccessException, InvocationTargetException
	{
		// Delegates so that both overloads set the same base values before the country is added.
		Pago pago = crearPago(cabecera, periodo, hashOrigen, modulo, hash, datos);
		pago.setPaisPago(paisPago);
		return pago;
	}

	@Override
	public Compensacion crearCompensacion(AtsCabecera cabecera, SriPeriodos periodo, String hashOrigen, int categoria, Map<String, String> datos) 
	throws IllegalAccessException, InvocationTargetException
	{
		// A null hash is put into the common map as a null value, which HashMap allows.
		Compensacion compensacion = completar(new Compensacion(), cabecera, periodo, null, datos);
		// The category int is stored as the module of origin, next to the parent's key.
		compensacion.setModuloOrigen(categoria);
		compensacion.setHashOrigen(hashOrigen);
		return compensacion;
	}

	@Override
	public Reembolso crearReembolso(AtsCabecera cabecera, SriPeriodos periodo, String hashCompras, String hash, Map<String, String> datos) 
	throws IllegalAccessException, InvocationTargetException
	{
		Reembolso reembolso = completar(new Reembolso(), cabecera, periodo, hash, datos);
		// The parent purchase key is set after completar, so it is applied after any map value for
		// the same property.
		reembolso.setHashCompras(hashCompras);
		return reembolso;
	}

	/**
	 * Llena la entidad con los valores del detalle (si los hay) y luego con los datos comunes, que
	 * cada entidad toma segun las propiedades que tiene.
	 */
	private <T> T completar(T entidad, AtsCabecera cabecera, SriPeriodos periodo, String hash, Map<String, String> datos) 
	throws IllegalAccessException, InvocationTargetException
	{
		// A null map, as on the sales path of crearDebitoCredito, skips copying detail values and
		// applies only the common ones.
		if(datos != null)
		{
			ayudante.llenarEntidad(datos, entidad);
		}
		// A new map on every call, since one bean instance serves many calls.
		Map<String, String> comunes = new HashMap<String, String>();
		// The header must not be null; its code becomes text, for example 15 becomes "15".
		comunes.put("codigoCabecera", String.valueOf(cabecera.getCodigoCabecera()));
		// The informant id goes under three property names, so entity types that name the property
		// differently can each take it.
		comunes.put("rucContribInforman", cabecera.getIdInformante());
		comunes.put("informante", cabecera.getIdInformante());
		comunes.put("rucInformante", cabecera.getIdInformante());
		// Year and month become plain text; month 3 becomes "3", not "03".
		comunes.put("anio", String.valueOf(cabecera.getAnio()));
		comunes.put("periodo", String.valueOf(cabecera.getMes()));
		// Only factories that pass a period get the two period-code properties.
		if(periodo != null)
		{
			comunes.put("codigoPeriodoInfor", String.valueOf(periodo.getCodigoPeriodo()));
			comunes.put("codigoPeriodo", String.valueOf(periodo.getCodigoPeriodo()));
		}
		comunes.put("hashRegistroDetalle", hash);
		// Every new entity starts as vigente ("V").
		comunes.put("estadoCarga", ESTADO_CARGA_VIGENTE);
		// History points at the header's codigoRigRegistroAnexo.
		comunes.put("historialRegistroAnexo", String.valueOf(cabecera.getCodigoRigRegistroAnexo()));
		ayudante.llenarPropiedades(comunes, entidad);
		return entidad;
	}

	/**
	 * Clave unica de un detalle, a la que apuntan sus registros hijos.
	 */
	private String generarClave()
	{
		// A random UUID as text, 36 characters in five hyphen-separated groups.
		return UUID.randomUUID().toString();
	}

	private String unirSerie(String establecimiento, String puntoEmision)
	{
		// Joins the two parts only when both are present; any missing part yields null, not a
		// partial serie.
		return (establecimiento == null || puntoEmision == null) ? null : establecimiento + puntoEmision;
	}
}
