/*
 * Reemplaza al asistente de importacion base que el programa de escritorio ofrece a sus plug-ins.
 */
package ec.gob.sri.dimm.api.ui.asistentes;

import ec.gob.sri.dimm.api.aplicacion.ProgramaEscritorio;
import ec.gob.sri.dimm.api.logger.PluginLogger;
import ec.gob.sri.dimm.api.ui.editores.InputEditorModeloBase;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.w3c.dom.Document;

/**
 * Asistente de importación de un archivo XML. Al finalizar obtiene el archivo, lo valida, lo lee,
 * arma el modelo y abre el editor indicado con él. Cada paso que falla ya informó al usuario; el
 * asistente queda abierto para reintentar.
 */
public abstract class AsistenteImportacion<T> extends Wizard implements IImportWizard {

	private static final String ID_PLUGIN = "ec.gob.sri.dimm.api";

	private final String titulo;
	private final String idEditor;

	public AsistenteImportacion(String titulo, String idEditor) {
		this.titulo = titulo;
		this.idEditor = idEditor;
		setWindowTitle(titulo);
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection seleccion) {
	}

	protected abstract File getArchivoXML();

	protected abstract boolean validarAnexo(File archivoXML);

	protected abstract T obtenerModelo(Document documento);

	protected abstract InputEditorModeloBase<T> obtenerInputEditor(T modelo);

	@Override
	public boolean performFinish() {
		File archivoXML = getArchivoXML();
		if (archivoXML == null || !validarAnexo(archivoXML)) {
			return false;
		}

		Document documento;
		try {
			DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
			fabrica.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			documento = fabrica.newDocumentBuilder().parse(archivoXML);
		} catch (Exception e) {
			PluginLogger.logError("Error al leer el archivo " + archivoXML.getAbsolutePath(), ID_PLUGIN, e);
			mostrarError("No se puede leer el archivo XML: " + e.getMessage());
			return false;
		}

		T modelo = obtenerModelo(documento);
		if (modelo == null) {
			return false;
		}

		try {
			getActivePage().openEditor(obtenerInputEditor(modelo), idEditor);
		} catch (PartInitException e) {
			PluginLogger.logError("Error al abrir el editor " + idEditor, ID_PLUGIN, e);
			mostrarError("Se ha producido un error al abrir el editor: " + e.getMessage());
		}
		return true;
	}

	protected void mostrarError(String mensaje) {
		MessageDialog.openError(getShell(), titulo, mensaje);
	}

	protected void mostrarAdvertencia(String mensaje) {
		MessageDialog.openWarning(getShell(), titulo, mensaje);
	}

	protected IWorkbenchPage getActivePage() {
		return ProgramaEscritorio.getVentanaActiva().getActivePage();
	}
}
