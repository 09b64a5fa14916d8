/*
 * Gives ProveedorMensajesBase the COMPROBANTES ANULADOS section and six field/label pairs.
 */
package ec.gob.sri.anexo.ats.validacion.duplicados.contenido;

import javax.ejb.Stateless;

import org.jboss.ejb3.annotation.LocalBinding;

/**
 * Mensajes de duplicados de COMPROBANTES ANULADOS.
 */
@Stateless
@LocalBinding(jndiBinding = "ProveedorMensajesComprobantesAnulados/local")
public class ProveedorMensajesComprobantesAnulados extends ProveedorMensajesBase {

	/**
	 * No internal lists are registered here, only the detail fields.
	 */
	public ProveedorMensajesComprobantesAnulados() {
		super("COMPROBANTES ANULADOS", new String[] {"tipoComprobante", "TIPO COMPROBANTE",
				"establecimiento", "ESTABLECIMIENTO", "puntoEmision", "PUNTO EMISIÓN",
				"secuencialInicio", "SECUENCIAL INICIAL", "secuencialFin", "SECUENCIAL FINAL",
				"autorizacion", "AUTORIZACIÓN"});
	}
}
