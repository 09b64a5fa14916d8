/*
 * Menu command that runs the validation wizard and reports its outcome. After the wizard closes
 * with OK, schema errors or warnings are shown in a message dialog and end the command. Otherwise,
 * an information-errors file, if the wizard produced one, opens in the errors editor. When the
 * wizard reports no errors, a summary receipt (talón) is generated from the annex and opened in
 * its own editor.
 */
package ec.gob.sri.dimm.ats.ui.menu;

import ec.gob.sri.dimm.api.logger.PluginLogger;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.ui.dialogos.DialogoMensajes;
import ec.gob.sri.dimm.ats.ui.asistentes.AsistenteValidarATS;
import ec.gob.sri.dimm.ats.ui.editores.InputEditorErroresInformacionATS;
import ec.gob.sri.dimm.ats.ui.editores.InputEditorTalonATS;
import ec.gob.sri.dimm.ats.validacion.talon.TalonResumenATS;

import java.io.File;
import java.io.FileNotFoundException;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Menu de validación de anexos
 * 
 */
public class ValidarATSHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		Shell shell = HandlerUtil.getActiveWorkbenchWindow(event).getShell();

		AsistenteValidarATS asistente = new AsistenteValidarATS();
		WizardDialog dialogoAsistenteValidar = new WizardDialog(shell, asistente);
		dialogoAsistenteValidar.setTitle("Validar Anexo Transaccional (Nuevo)");

		// Nothing is reported if the wizard is cancelled.
		if (dialogoAsistenteValidar.open() == WizardDialog.OK) {	
			
			// Both results are read from the wizard after it closes, and either may be null.
			ResultadoValidacion resultadoEsquema = asistente.getResultadoValidacion();
			File archivoErroresValidacion = asistente.getArchivoErroresInformacion();
			
    		// Schema problems take precedence: when present, neither the information errors nor
    		// the receipt are shown.
    		if (resultadoEsquema != null && (resultadoEsquema.tieneVariosErrores() || resultadoEsquema.tieneVariasAdvertencias())) {
    			DialogoMensajes mensajesEsquema = new DialogoMensajes(shell, "Anexo Transaccional (Nuevo)",
    					resultadoEsquema.getMensajes());
    			mensajesEsquema.open();
    			return null;
    		}
    		
    		// This step and the receipt step below are checked independently, so both editors can
    		// open in one run.
    		if (archivoErroresValidacion != null) {
    			
    			// The input pairs the errors file with the validated annex file.
    			InputEditorErroresInformacionATS datosInput = new InputEditorErroresInformacionATS(archivoErroresValidacion, asistente.getArchivoAnexo());
    			
    			try {
    				IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
	    			IWorkbenchPage page = window.getActivePage();
	    			page.openEditor(datosInput, "ec.gob.sri.dimm.ats.ui.editores.EditorErroresInformacionATS");
				} catch (PartInitException e) {
					MessageDialog.openError(shell, "Anexo Transaccional (Nuevo)", "Se ha producido un error al abrir el visor de errores de validación.");
					PluginLogger.logError("Error al mostrar errores de validacion de informacion", "ec.gob.sri.dimm.ats.ui", e);
				}	
    		}
    		
    		if (!asistente.isTieneErrores()) {
    			
    			TalonResumenATS talon = new TalonResumenATS(asistente.getArchivoAnexo());
    			
    			File htmlTalon = null;
	    		try {
					// The success message is shown before the receipt is built, so if
					// generarTalonCompletoDIMM fails, an error dialog follows the success message
					// and the command ends.
					MessageDialog.openInformation(shell, "Anexo Transaccional (Nuevo)", String.format("El anexo fue validado exitosamente.%n%nProceso Finalizado."));
					htmlTalon = talon.generarTalonCompletoDIMM();
				} catch (FileNotFoundException e) {
					MessageDialog.openError(shell, "Anexo Transaccional (Nuevo)", "Se ha producido un error al generar talón resumen.");
	    			PluginLogger.logError("Error al generar el  talón resumen", "ec.gob.sri.dimm.ats.ui", e);
	    			return null;
				}
	    		
	    		try {
	    			// The generated file becomes the input of the receipt editor, which is opened
	    			// by its editor id.
	    			InputEditorTalonATS inputEditAts = new InputEditorTalonATS(htmlTalon);
	    			
        			IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
        			IWorkbenchPage page = window.getActivePage();
        			page.openEditor(inputEditAts, "ec.gob.sri.dimm.ats.ui.editores.EditorTalonATS");
    			} catch (PartInitException e) {
    				MessageDialog.openError(shell, "Anexo Transaccional (Nuevo)", "Se ha producido un error al abrir el visor del talón resumen.");
    				PluginLogger.logError("Error al mostrar el  talón resumen", "ec.gob.sri.dimm.ats.ui", e);
    			}
    		}    		
		}

		return null;
	}

}
