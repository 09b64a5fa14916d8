/*
 * Gives ProveedorMensajesBase the COMPRAS section and its identifying fields, as a stateless bean
 * bound locally to "ProveedorMensajesCompras/local".
 */
package ec.gob.sri.anexo.ats.validacion.duplicados.contenido;

import javax.ejb.Stateless;

import org.jboss.ejb3.annotation.LocalBinding;

/**
 * Mensajes de duplicados de COMPRAS.
 */
@Stateless
@LocalBinding(jndiBinding = "ProveedorMensajesCompras/local")
public class ProveedorMensajesCompras extends ProveedorMensajesBase {

	public ProveedorMensajesCompras() {
		// The array alternates field name and label, 13 pairs, so its length must stay even.
		super("COMPRAS", new String[] {"codSustento", "SUSTENTO TRIBUTARIO", "tpIdProv", "TIPO ID PROVEEDOR",
				"idProv", "ID PROVEEDOR", "tipoComprobante", "TIPO COMPROBANTE", "establecimiento", "ESTABLECIMIENTO",
				"puntoEmision", "PUNTO EMISIÓN", "secuencial", "SECUENCIAL", "autorizacion", "AUTORIZACIÓN",
				"docModificado", "DOC. MODIFICADO", "estabModificado", "ESTAB. MODIFICADO",
				"ptoEmiModificado", "PTO. EMISIÓN MODIFICADO", "secModificado", "SEC. MODIFICADO",
				"autModificado", "AUT. MODIFICADO"});
		// Keys "air" and "reembolsos" must match the list names later passed to
		// obtenerMensajeDuplicadoInterno.
		agregarListaInterna("air", new String[] {"codRetAir", "CÓDIGO DE RETENCIÓN"});
		agregarListaInterna("reembolsos", new String[] {"tipoComprobanteReemb", "TIPO COMPROBANTE",
				"establecimientoReemb", "ESTABLECIMIENTO", "puntoEmisionReemb", "PUNTO EMISIÓN",
				"secuencialReemb", "SECUENCIAL", "fechaEmisionReemb", "FECHA EMISIÓN",
				"autorizacionReemb", "AUTORIZACIÓN"});
	}
}
