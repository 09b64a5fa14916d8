package ec.gob.sri.dimm.ats.ui.editores;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * Editor de solo lectura que muestra un archivo generado por el plug-in. El archivo se lee al abrir
 * el editor, así que un archivo ilegible impide abrirlo.
 */
abstract class EditorArchivoATS extends EditorPart {

	private final String nombre;
	private File archivo;
	private String contenido;
	private Control control;

	EditorArchivoATS(String nombre) {
		this.nombre = nombre;
	}

	/**
	 * @return el archivo que muestra la entrada, o null si la entrada no es de este editor
	 */
	protected abstract File obtenerArchivo(IEditorInput entrada);

	/**
	 * Crea el control que muestra el archivo; por omisión, su texto.
	 */
	protected Control crearControl(Composite padre, File archivo, String contenido) {
		return crearTexto(padre, contenido);
	}

	protected Text crearTexto(Composite padre, String contenido) {
		Text texto = new Text(padre, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
		texto.setText(contenido);
		return texto;
	}

	@Override
	public void init(IEditorSite sitio, IEditorInput entrada) throws PartInitException {
		archivo = obtenerArchivo(entrada);
		if (archivo == null) {
			throw new PartInitException("Entrada no válida para el editor " + nombre + ": " + entrada);
		}
		try {
			contenido = new String(Files.readAllBytes(archivo.toPath()));
		} catch (IOException e) {
			throw new PartInitException("No se puede leer el archivo " + archivo.getAbsolutePath(), e);
		}
		setSite(sitio);
		setInput(entrada);
		setPartName(nombre);
		setTitleToolTip(archivo.getAbsolutePath());
	}

	@Override
	public void createPartControl(Composite padre) {
		control = crearControl(padre, archivo, contenido);
	}

	@Override
	public void setFocus() {
		control.setFocus();
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}
}
