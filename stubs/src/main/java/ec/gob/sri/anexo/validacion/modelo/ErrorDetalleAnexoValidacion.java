/*
 * Reemplazo de la clase del mismo nombre del marco externo de anexos, que ningun registro publica.
 */
package ec.gob.sri.anexo.validacion.modelo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Mensajes de un detalle del anexo. Las listas se entregan tal cual (no son copias), y quien las
 * llena agrega directamente en ellas.
 */
public class ErrorDetalleAnexoValidacion implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<ErrorValidacion> listaErrores = new ArrayList<ErrorValidacion>();
	private final List<WarningValidacion> listaWarnings = new ArrayList<WarningValidacion>();
	private final List<WarningValidacion> listaWarningsAcumulados = new ArrayList<WarningValidacion>();

	public List<ErrorValidacion> getListaErrores() {
		return listaErrores;
	}

	public List<WarningValidacion> getListaWarnings() {
		return listaWarnings;
	}

	public List<WarningValidacion> getListaWarningsAcumulados() {
		return listaWarningsAcumulados;
	}
}
