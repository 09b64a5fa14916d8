package ec.gob.sri.dimm.ats.ui.editores;

import ec.gob.sri.dimm.api.ui.editores.InputEditorBase;

import java.io.File;

/**
 * Datos del editor que muestra los errores y advertencias de la validación de un anexo.
 */
public class InputEditorErroresInformacionATS extends InputEditorBase {

	private final File archivoErrores;
	private final File archivoAnexo;

	public InputEditorErroresInformacionATS(File archivoErrores, File archivoAnexo) {
		super("Anexo Transaccional (Nuevo)");
		this.archivoErrores = archivoErrores;
		this.archivoAnexo = archivoAnexo;
	}

	public File getArchivoErrores() {
		return archivoErrores;
	}

	public File getArchivoAnexo() {
		return archivoAnexo;
	}
}
