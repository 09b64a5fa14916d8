/*
 * Declares one factory per annex detail type. Each factory takes the header and a tag-to-text map
 * and returns a new entity that it builds but does not persist. Parameters such as hashOrigen,
 * hashRendimiento, hashCompras and hashFideicomiso carry a key that the parent's own factory
 * generated. For that reason a parent record must be created before its children, or the children
 * have no key to store. Every method may throw the reflection exceptions raised while map values
 * are copied into entity properties.
 */
package ec.gob.sri.anexo.ats.persistencia.modelo;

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
import ec.gob.sri.anexo.catalogo.modelo.SecuencialesTransacciones;
import ec.gob.sri.anexo.validacion.modelo.SriPeriodos;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import javax.ejb.Local;

/**
 * Crea las entidades de los detalles del anexo a partir de sus valores (etiqueta XML -> texto), con
 * la cabecera, el periodo, los hashes, el estado de carga y el historial. Nombre JNDI:
 * AdministradorModelo/local.
 */
@Local
public interface AdministradorModelo
{
	/**
	 * Estado de carga de un registro vigente.
	 */
	String ESTADO_CARGA_VIGENTE = "V";

	/**
	 * Estado de carga de un registro que un anexo sustitutivo dejo sin efecto.
	 */
	String ESTADO_CARGA_NO_VIGENTE = "N";

	/**
	 * infoTransaccion may be null; the purchase then gets no transaction sequence code from it.
	 */
	Compra crearCompra(AtsCabecera cabecera, SriPeriodos periodo, String hash, Map<String, String> datos,
					   SecuencialesTransacciones infoTransaccion) 
	throws IllegalAccessException, InvocationTargetException;

	Venta crearVenta(AtsCabecera cabecera, SriPeriodos periodo, String hash, Map<String, String> datos) 
	throws IllegalAccessException, InvocationTargetException;

	/**
	 * Takes no period, so the period-code properties are not filled for this type.
	 */
	VentaEstablecimiento crearVentaEstablecimiento(AtsCabecera cabecera, String hash, Map<String, String> datos) 
	throws IllegalAccessException, InvocationTargetException;

	Exportacion crearExportacion(AtsCabecera cabecera, SriPeriodos periodo, String hash, Map<String, String> datos) 
	throws IllegalAccessException, InvocationTargetException;

	Recap crearRecap(AtsCabecera cabecera, SriPeriodos periodo, String hash, Map<String, String> datos) 
	throws IllegalAccessException, InvocationTargetException;

	Fideicomiso crearFideicomiso(AtsCabecera cabecera, SriPeriodos periodo, String hash, Map<String, String> datos) 
	throws IllegalAccessException, InvocationTargetException;

	/**
	 * hashFideicomiso should be the key returned on the Fideicomiso built by crearFideicomiso; the
	 * value is stored as given.
	 */
	ValorFideicomiso crearValorFideicomiso(AtsCabecera cabecera, SriPeriodos periodo, String hashFideicomiso, String hash,
										   Map<String, String> datos) 
	throws IllegalAccessException, InvocationTargetException;

	ComprobanteAnulado crearComprobanteAnulado(AtsCabecera cabecera, SriPeriodos periodo, String hash, Map<String, String> datos) 
	throws IllegalAccessException, InvocationTargetException;

	/**
	 * Unlike its siblings, the map comes last here, after the transaction info; there is no period
	 * parameter.
	 */
	Rendimiento crearRendimiento(AtsCabecera cabecera, String hash, SecuencialesTransacciones infoTransaccion, Map<String, String> datos) 
	throws IllegalAccessException, InvocationTargetException;

	/**
	 * hashRendimiento links the receipt to the Rendimiento whose key was generated by
	 * crearRendimiento.
	 */
	ComprobanteRetencion crearComprobanteRetencion(AtsCabecera cabecera, SriPeriodos periodo, String hashRendimiento, String hash,
												   Map<String, String> datos) 
	throws IllegalAccessException, InvocationTargetException;

	/**
	 * The comprobante is kept as an object reference on the amount, besides the rendimiento key.
	 */
	MontoRendimiento crearMontoRendimiento(AtsCabecera cabecera, SriPeriodos periodo, String hashRendimiento,
										   ComprobanteRetencion comprobante, String hash, Map<String, String> datos) 
	throws IllegalAccessException, InvocationTargetException;

	/**
	 * modulo is a String here, while crearDebitoCredito and crearPago take an int.
	 */
	RetencionOtro crearRetencion(AtsCabecera cabecera, SriPeriodos periodo, String hashOrigen, String modulo, String hash,
								 String codigoIdentificacion, String idSujeto, Map<String, String> datos) 
	throws IllegalAccessException, InvocationTargetException;

	/**
	 * datos may be null; only the document number and receipt type given as arguments are then set
	 * from the caller.
	 */
	DebitoCredito crearDebitoCredito(AtsCabecera cabecera, SriPeriodos periodo, String hashOrigen, int origen, String hash,
									 String numeroDocumento, String codigoTipoComproba, Map<String, String> datos) 
	throws IllegalAccessException, InvocationTargetException;

	Pago crearPago(AtsCabecera cabecera, SriPeriodos periodo, String hashOrigen, int modulo, String hash, Map<String, String> datos) 
	throws IllegalAccessException, InvocationTargetException;

	/**
	 * Same as the overload above, with paisPago set on top of its result.
	 */
	Pago crearPago(AtsCabecera cabecera, SriPeriodos periodo, String hashOrigen, int modulo, String hash, Map<String, String> datos,
				   String paisPago) 
	throws IllegalAccessException, InvocationTargetException;

	/**
	 * Takes no record hash, so the compensation's hashRegistroDetalle stays empty and it gets no
	 * key of its own.
	 */
	Compensacion crearCompensacion(AtsCabecera cabecera, SriPeriodos periodo, String hashOrigen, int categoria, Map<String, String> datos) 
	throws IllegalAccessException, InvocationTargetException;

	/**
	 * hashCompras must be the key generated for the parent Compra by crearCompra.
	 */
	Reembolso crearReembolso(AtsCabecera cabecera, SriPeriodos periodo, String hashCompras, String hash, Map<String, String> datos) 
	throws IllegalAccessException, InvocationTargetException;
}
