/*
 * Describes a duplicated FONDOS Y FIDEICOMISOS detail by beneficiary type, beneficiary id and
 * trust RUC, and records inside the fValor list by tipoFideicomiso.
 */
package ec.gob.sri.anexo.ats.validacion.duplicados.contenido;

import javax.ejb.Stateless;

import org.jboss.ejb3.annotation.LocalBinding;

/**
 * Mensajes de duplicados de FONDOS Y FIDEICOMISOS.
 */
@Stateless
@LocalBinding(jndiBinding = "ProveedorMensajesFideicomisos/local")
public class ProveedorMensajesFideicomisos extends ProveedorMensajesBase {

	public ProveedorMensajesFideicomisos() {
		super("FONDOS Y FIDEICOMISOS", new String[] {"tipoBeneficiario", "TIPO BENEFICIARIO",
				"idBeneficiario", "ID BENEFICIARIO", "rucFideicomiso", "RUC FIDEICOMISO"});
		// Records of fValor are compared only by tipoFideicomiso.
		agregarListaInterna("fValor", new String[] {"tipoFideicomiso", "TIPO FIDEICOMISO"});
	}
}
