package ec.gob.sri.dimm.ats.ui.editores;

import java.io.File;

import org.eclipse.ui.IEditorInput;

/**
 * Visor del archivo de errores y advertencias de la validación de un anexo.
 */
public class EditorErroresInformacionATS extends EditorArchivoATS {

	public EditorErroresInformacionATS() {
		super("Errores de validación");
	}

	@Override
	protected File obtenerArchivo(IEditorInput entrada) {
		return entrada instanceof InputEditorErroresInformacionATS
				? ((InputEditorErroresInformacionATS) entrada).getArchivoErrores() : null;
	}
}
