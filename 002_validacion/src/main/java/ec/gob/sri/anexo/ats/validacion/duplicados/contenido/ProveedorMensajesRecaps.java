/*
 * Describes a duplicated RECAP detail by the nine name/label pairs given to the base class, and
 * records of its inner air list by retention code.
 */
package ec.gob.sri.anexo.ats.validacion.duplicados.contenido;

import javax.ejb.Stateless;

import org.jboss.ejb3.annotation.LocalBinding;

/**
 * Mensajes de duplicados de RECAP.
 */
@Stateless
@LocalBinding(jndiBinding = "ProveedorMensajesRecaps/local")
public class ProveedorMensajesRecaps extends ProveedorMensajesBase {

	public ProveedorMensajesRecaps() {
		super("RECAP", new String[] {"establecimientoRecap", "ESTABLECIMIENTO RECAP",
				"identificacionRecap", "IDENTIFICACIÓN RECAP", "tipoComprobante", "TIPO COMPROBANTE",
				"numeroRecap", "NÚMERO RECAP", "tarjetaCredito", "TARJETA DE CRÉDITO",
				"establecimiento", "ESTABLECIMIENTO", "puntoEmision", "PUNTO EMISIÓN", "secuencial", "SECUENCIAL",
				"autorizacion", "AUTORIZACIÓN"});
		// Inner air records are compared by codRetAir and named CÓDIGO DE RETENCIÓN in the report.
		agregarListaInterna("air", new String[] {"codRetAir", "CÓDIGO DE RETENCIÓN"});
	}
}
