/*
 * Describes a duplicated VENTAS detail by client id type, client id, voucher type and emission
 * type, and adds no inner list.
 */
package ec.gob.sri.anexo.ats.validacion.duplicados.contenido;

import javax.ejb.Stateless;

import org.jboss.ejb3.annotation.LocalBinding;

/**
 * Mensajes de duplicados de VENTAS.
 */
@Stateless
@LocalBinding(jndiBinding = "ProveedorMensajesVentas/local")
public class ProveedorMensajesVentas extends ProveedorMensajesBase {

	public ProveedorMensajesVentas() {
		super("VENTAS", new String[] {"tpIdCliente", "TIPO ID CLIENTE", "idCliente", "ID CLIENTE",
				"tipoComprobante", "TIPO COMPROBANTE", "tipoEmision", "TIPO EMISIÓN"});
	}
}
