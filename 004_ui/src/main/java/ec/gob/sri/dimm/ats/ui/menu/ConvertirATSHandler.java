/*
 * Menu command that runs the conversion wizard and then lets the user save the converted annex as
 * an XML file. execute opens AsistenteConvertirATS modally. If the wizard finishes with OK, any
 * validation errors it produced open in the errors editor. If the wizard reports no errors,
 * guardarAnexoDefinitivo asks for a destination and copies the wizard's converted file there
 * through copiarAnexoFinal.
 */
package ec.gob.sri.dimm.ats.ui.menu;

import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.dimm.api.logger.PluginLogger;
import ec.gob.sri.dimm.ats.ui.asistentes.AsistenteConvertirATS;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Menu convertir anexos
 * 
 */
public class ConvertirATSHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		// The shell and the window both come from the event's active workbench window; the shell
		// parents the wizard and every dialog.
		Shell shell = HandlerUtil.getActiveWorkbenchWindow(event).getShell();
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);

		AsistenteConvertirATS asistente = new AsistenteConvertirATS();
		WizardDialog dialogoAsistenteConvertir = new WizardDialog(shell, asistente);
		dialogoAsistenteConvertir.setTitle("Convertir Anexo Transaccional (Nuevo)");

		// Everything below runs only when the wizard closes with OK; cancelling returns null with
		// nothing shown or saved.
		if (dialogoAsistenteConvertir.open() == WizardDialog.OK) {

			// The wizard's error result is passed directly as the editor input. Whether it is
			// present has no effect on the save step below, which depends only on isTieneErrores.
			if (asistente.getErroresAts() != null) {
				IWorkbenchPage page = window.getActivePage();
				try {
				    page.openEditor(asistente.getErroresAts(), "ec.gob.sri.dimm.ats.ui.editores.EditorErroresInformacionATS");
				} catch (PartInitException e) {
					MessageDialog.openError(shell, "Anexo Transaccional (Nuevo)", "Se ha producido un error al abrir el visor de errores de validación.");
					PluginLogger.logError("Error al mostrar errores de validacion de informacion", "ec.gob.sri.dimm.ats.ui", e);
				}	
			}
			
			if (!asistente.isTieneErrores()) {
				guardarAnexoDefinitivo(window.getShell(), asistente.getArchivoConvertido());
			}
		}

		return null;
	}
	
	protected void guardarAnexoDefinitivo(final Shell shell, File archivoOrigen) {
		FileDialog saveDialog = new FileDialog(shell, SWT.SAVE);
		saveDialog.setFilterNames(new String[] { "Archivos XML" });
        saveDialog.setFilterExtensions(new String[] { "*.xml" });
        saveDialog.setText("Guardar");
        saveDialog.setFileName("AT-.xml");
        
    	String rutaFinal = saveDialog.open();
    	if (!StringUtil.isNullOrEmpty(rutaFinal)) {
    		String extension = "";
    		// The check ignores case: "anexo" becomes "anexo.xml", while "anexo.XML" and
    		// "anexo.xml" are kept as chosen.
    		if (!rutaFinal.toUpperCase().endsWith(".XML")) {
    			extension = ".xml";
    		}
    		File archivoFinal = new File(rutaFinal + extension);
    		if (archivoFinal.exists()) {
    			// Declining the overwrite leaves the existing file untouched and ends the save
    			// with an information message.
    			if (!MessageDialog.openConfirm(shell, "Conversión de anexos", "El archivo ya existe. ¿Desea sobreescribirlo?")) {
    				MessageDialog.openInformation(shell, "Conversión de anexos", "Exportación cancelada.");
    				return;
    			}
    			// The old file is removed before the copy; opening the output stream would also
    			// truncate it.
    			archivoFinal.delete();
    		}
    		if (copiarAnexoFinal(archivoOrigen, archivoFinal)) {
    			MessageDialog.openInformation(shell, "Conversión de anexos", "Archivo generado exitosamente.");
    		} else {
    			MessageDialog.openError(shell, "Conversión de anexos", "Se ha producido un error al generar el archivo.");
    		}
    	}
	}

	 /**
	  * Copies the file in 1024-byte chunks. Returns false on an I/O error, so the caller shows
	  * an error instead of its success message.
	  */
	 private final boolean copiarAnexoFinal(File archivoOrigen, File archivoDestino) {
		 InputStream inStream = null;
		 OutputStream outStream = null;
		 
		 try{
			 inStream = new FileInputStream(archivoOrigen);
			 outStream = new FileOutputStream(archivoDestino);
			    
			 byte[] buffer = new byte[1024];
			    
			 int length;
			 //copy the file content in bytes 
			 while ((length = inStream .read(buffer)) > 0){
			    	
				 outStream.write(buffer, 0, length);
			    	
			 }
			    
			 inStream .close();
			 outStream.close();
			 return true;
		 } catch (IOException e) {
			 PluginLogger.logError("Error al copiar el anexo convertido", "ec.gob.sri.dimm.ats.ui", e);
			 return false;
		 } finally {
			 // The streams are closed again here so they are released when an exception skips the
			 // closes in the try; closing these file streams a second time has no effect.
			 try {
				 if (inStream != null) {
					 inStream.close();
				 }
				 if (outStream != null) {
					 outStream.close();
				 }
			 } catch (IOException e) {
				 PluginLogger.logError("Error al cerrar el anexo convertido", "ec.gob.sri.dimm.ats.ui", e);
			 }
		 }
	 }

}
