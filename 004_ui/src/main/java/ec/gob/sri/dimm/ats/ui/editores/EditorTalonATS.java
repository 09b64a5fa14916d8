/*
 * Shows the HTML summary slip of an annex, taking the file from an InputEditorTalonATS. The base
 * class reads the file in init and calls crearControl when it builds the part, which lets this
 * viewer fall back to plain text.
 */
package ec.gob.sri.dimm.ats.ui.editores;

import ec.gob.sri.dimm.api.logger.PluginLogger;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorInput;

/**
 * Visor del talón resumen (HTML) de un anexo. Donde el sistema no tiene navegador embebido muestra
 * el HTML como texto.
 */
public class EditorTalonATS extends EditorArchivoATS {

	public EditorTalonATS() {
		super("Talón resumen");
	}

	@Override
	protected File obtenerArchivo(IEditorInput entrada) {
		// Any other input gives null, and the base class's init then rejects it.
		return entrada instanceof InputEditorTalonATS ? ((InputEditorTalonATS) entrada).getArchivoTalon() : null;
	}

	@Override
	protected Control crearControl(Composite padre, File archivo, String contenido) {
		try {
			Browser navegador = new Browser(padre, SWT.NONE);
			// The page is loaded from the file's URI. The text already read in contenido is used
			// only by the fallback below.
			navegador.setUrl(archivo.toURI().toString());
			return navegador;
		} catch (SWTError e) {
			PluginLogger.logError("No hay navegador embebido para mostrar el talón resumen", "ec.gob.sri.dimm.ats.ui", e);
			return crearTexto(padre, contenido);
		}
	}
}
