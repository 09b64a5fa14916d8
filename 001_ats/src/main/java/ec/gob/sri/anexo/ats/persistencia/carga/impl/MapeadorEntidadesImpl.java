/*
 * Resolves XML element paths from the annex load to model classes through one lookup table, which
 * init fills after construction. getNombreEntidad turns a path into the class's simple name, and
 * existeAtributo checks by reflection whether that class declares a field of the given name.
 * Lookups match only the exact key, so a bare tag and the same tag with parent segments before it
 * are separate entries that can resolve to different classes. Every lookup depends on init having
 * run first.
 */
package ec.gob.sri.anexo.ats.persistencia.carga.impl;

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
import ec.gob.sri.anexo.ats.persistencia.carga.MapeadorEntidades;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.ejb.Stateless;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;

/**
 * Se encarga de mapear el nombre del XML con el nombre de la entidad o clase
 * equivalente.
 * 
 */
@Stateless
@LocalBinding(jndiBinding = "MapeadorEntidades/local")
public class MapeadorEntidadesImpl implements MapeadorEntidades {

	private static final Logger log = Logger.getLogger(MapeadorEntidadesImpl.class);

	/**
	 * Keys are tag paths as literal strings and values are the model classes they stand for; the
	 * map stays null until init runs.
	 */
	private Map<String, Class<?>> etiquetasEntidades;

	@Override
	@PostConstruct
	public void init() {
		// A new map is built on every call, so running init again drops the earlier entries and
		// rebuilds the same fixed set.
		etiquetasEntidades = new HashMap<String, Class<?>>();

		etiquetasEntidades.put("detalleCompras", Compra.class);
		// The parent prefix picks a different class for the same tag: "detalleCompras" gives
		// Compra, but "compras/detalleCompras" gives DebitoCredito.
		etiquetasEntidades.put("compras/detalleCompras", DebitoCredito.class);
		etiquetasEntidades.put("detalleCompras/pagoExterior", Pago.class);
		etiquetasEntidades.put("compras/detalleCompras/air/detalleAir", RetencionOtro.class);
		etiquetasEntidades.put("compras/detalleCompras/reembolsos/reembolso", Reembolso.class);

		etiquetasEntidades.put("detalleVentas", Venta.class);
		etiquetasEntidades.put("ventas/detalleVentas", DebitoCredito.class);
		etiquetasEntidades.put("ventaEst", VentaEstablecimiento.class);
		etiquetasEntidades.put("detalleExportaciones", Exportacion.class);
		etiquetasEntidades.put("detalleRecap", Recap.class);
		etiquetasEntidades.put("detalleRecap/pagoExterior", Pago.class);
		etiquetasEntidades.put("recap/detalleRecap/air/detalleAir", RetencionOtro.class);

		etiquetasEntidades.put("detalleFideicomisos", Fideicomiso.class);
		// This key and the next share the same path up to detallefValor, so the trailing
		// pagoExterior segment alone decides between Pago and ValorFideicomiso.
		etiquetasEntidades.put("fideicomisos/detalleFideicomisos/fValor/detallefValor/pagoExterior", Pago.class);
		etiquetasEntidades.put("fideicomisos/detalleFideicomisos/fValor/detallefValor", ValorFideicomiso.class);
		etiquetasEntidades.put("detalleAnulados", ComprobanteAnulado.class);
		etiquetasEntidades.put("detalleRendFinancieros", Rendimiento.class);
		// Several keys may share one class; this key and the next both resolve to
		// MontoRendimiento.
		etiquetasEntidades.put("detalleRendFinancieros/ahorroPN", MontoRendimiento.class);
		etiquetasEntidades.put("detalleRendFinancieros/ctaExenta", MontoRendimiento.class);

		etiquetasEntidades.put("rendFinancieros/detalleRendFinancieros/retenciones/detRet", ComprobanteRetencion.class);

		etiquetasEntidades.put("detalleRendFinancieros/retenciones/detRet/airRend/detalleAirRen",
		        MontoRendimiento.class);

		// This key differs from the previous one only by the leading "rendFinancieros/", yet it
		// maps to RetencionOtro instead of MontoRendimiento, so the caller's choice of path form
		// decides the class.
		etiquetasEntidades.put("rendFinancieros/detalleRendFinancieros/retenciones/detRet/airRend/detalleAirRen",
		        RetencionOtro.class);

	}

	@Override
	public String getNombreEntidad(String etiqueta) {
		// Example: "ventaEst" finds VentaEstablecimiento and returns "VentaEstablecimiento". An
		// unregistered or null tag finds nothing and returns null.
		Class<?> clase = etiquetasEntidades.get(etiqueta);
		return (clase == null) ? null : clase.getSimpleName();
	}

	@Override
	public boolean existeAtributo(String nombreAtributo, String etiqueta) {
		boolean respuesta = false;
		Field campo = null;
		try {

			Class<?> clas = etiquetasEntidades.get(etiqueta);

			// getDeclaredField sees only fields declared on that class itself, so an inherited
			// field throws NoSuchFieldException and the method answers false.
			campo = (clas == null) ? null : clas.getDeclaredField(nombreAtributo);

			if ((campo != null) && (nombreAtributo.equals(campo.getName()))) {
				respuesta = true;
			}
		} catch (SecurityException e) {
			log.warn(new StringBuilder("SecurityException ===>").append(e.getMessage()).toString());
		} catch (NoSuchFieldException e) {
			log.warn(new StringBuilder("NoSuchFieldException ===>").append(e.getMessage()).toString());
		} catch (Exception e) {
			log.warn(new StringBuilder("Exception ===>").append(e.getMessage()).toString());
		}

		return respuesta;
	}

}
