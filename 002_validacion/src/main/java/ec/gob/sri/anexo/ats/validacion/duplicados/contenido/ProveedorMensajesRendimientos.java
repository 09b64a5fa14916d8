/*
 * Describes a duplicated financial-yield detail by the type and id of the withheld party. Records
 * in the retenciones list are compared by the four parts of the retention voucher: establishment,
 * emission point, sequence and authorization.
 */
package ec.gob.sri.anexo.ats.validacion.duplicados.contenido;

import javax.ejb.Stateless;

import org.jboss.ejb3.annotation.LocalBinding;

/**
 * Mensajes de duplicados de RENDIMIENTOS FINANCIEROS.
 */
@Stateless
@LocalBinding(jndiBinding = "ProveedorMensajesRendimientos/local")
public class ProveedorMensajesRendimientos extends ProveedorMensajesBase {

	public ProveedorMensajesRendimientos() {
		super("RENDIMIENTOS FINANCIEROS", new String[] {"retenido", "TIPO RETENIDO", "idRetenido", "ID RETENIDO"});
		agregarListaInterna("retenciones", new String[] {"estabRetencion", "ESTAB. RETENCIÓN",
				"ptoEmiRetencion", "PTO. EMISIÓN RETENCIÓN", "secRetencion", "SEC. RETENCIÓN",
				"autRetencion", "AUT. RETENCIÓN"});
	}
}
