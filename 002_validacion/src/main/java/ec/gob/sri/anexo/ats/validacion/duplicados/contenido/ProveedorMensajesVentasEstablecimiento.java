/*
 * Describes a duplicated VENTAS POR ESTABLECIMIENTO detail by codEstab alone, the only field given
 * to the base class.
 */
package ec.gob.sri.anexo.ats.validacion.duplicados.contenido;

import javax.ejb.Stateless;

import org.jboss.ejb3.annotation.LocalBinding;

/**
 * Mensajes de duplicados de VENTAS POR ESTABLECIMIENTO.
 */
@Stateless
@LocalBinding(jndiBinding = "ProveedorMensajesVentasEstablecimiento/local")
public class ProveedorMensajesVentasEstablecimiento extends ProveedorMensajesBase {

	public ProveedorMensajesVentasEstablecimiento() {
		super("VENTAS POR ESTABLECIMIENTO", new String[] {"codEstab", "CÓDIGO ESTABLECIMIENTO"});
	}
}
