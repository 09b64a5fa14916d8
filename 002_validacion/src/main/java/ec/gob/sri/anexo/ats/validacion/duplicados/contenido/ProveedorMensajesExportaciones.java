/*
 * Supplies the fields that describe a duplicated EXPORTACIONES detail. For periods that FechaAnexo
 * places within MARZO_2015, it also puts the client identification in front of those fields.
 * obtenerCamposDetalle reads the inherited anioPeriodo and mesPeriodo, so both must hold the
 * period before it is called.
 */
package ec.gob.sri.anexo.ats.validacion.duplicados.contenido;

import ec.gob.sri.anexo.ats.persistencia.api.modelo.FechaAnexo;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.NormativaPeriodos;

import javax.ejb.Stateless;

import org.jboss.ejb3.annotation.LocalBinding;

/**
 * Mensajes de duplicados de EXPORTACIONES. Desde el periodo 03/2015 el cliente tambien identifica
 * al detalle, por lo que el periodo debe fijarse antes de pedir los mensajes.
 */
@Stateless
@LocalBinding(jndiBinding = "ProveedorMensajesExportaciones/local")
public class ProveedorMensajesExportaciones extends ProveedorMensajesBase {

	/**
	 * Two name/label pairs; when they apply they go first, so the client leads the description.
	 */
	private static final String[] CAMPOS_CLIENTE = {"tpIdClienteEx", "TIPO ID CLIENTE", "idClienteEx", "ID CLIENTE"};

	public ProveedorMensajesExportaciones() {
		super("EXPORTACIONES", new String[] {"exportacionDe", "EXPORTACIÓN DE", "tipoComprobante", "TIPO COMPROBANTE",
				"fechaEmbarque", "FECHA EMBARQUE", "fue", "FUE", "establecimiento", "ESTABLECIMIENTO",
				"puntoEmision", "PUNTO EMISIÓN", "secuencial", "SECUENCIAL", "autorizacion", "AUTORIZACIÓN"});
	}

	@Override
	protected String[] obtenerCamposDetalle() {
		String[] campos = super.obtenerCamposDetalle();
		if (!new FechaAnexo(anioPeriodo, mesPeriodo).perteneceAlPeriodo(NormativaPeriodos.MARZO_2015)) {
			return campos;
		}
		// If the base returns n entries, the result has 4 + n: the client pairs at indexes 0 to 3,
		// then the base entries in their order.
		String[] camposConCliente = new String[CAMPOS_CLIENTE.length + campos.length];
		System.arraycopy(CAMPOS_CLIENTE, 0, camposConCliente, 0, CAMPOS_CLIENTE.length);
		System.arraycopy(campos, 0, camposConCliente, CAMPOS_CLIENTE.length, campos.length);
		return camposConCliente;
	}
}
