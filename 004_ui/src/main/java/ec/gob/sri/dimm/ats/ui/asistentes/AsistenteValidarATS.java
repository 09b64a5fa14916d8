/*
 * Lets the user pick an anexo file and runs OperacionValidacionAnexo on it from performFinish,
 * inside the wizard container. When the run returns normally, the schema result, the information
 * error file and the error flag are copied into fields that the getters expose after the wizard
 * closes. The wizard stays open only when the run throws.
 */
package ec.gob.sri.dimm.ats.ui.asistentes;

import ec.gob.sri.dimm.api.logger.PluginLogger;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.ats.ui.asistentes.paginas.ImportarAnexoPaginaBusqueda;
import ec.gob.sri.dimm.ats.ui.operaciones.OperacionValidacionAnexo;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.Wizard;

/**
 * Asistente de validación de un archivo del anexo. Termina bien aunque la validación encuentre
 * errores: quien lo abrió lee los resultados.
 */
public class AsistenteValidarATS extends Wizard {

	private ImportarAnexoPaginaBusqueda paginaBusqueda;

	private File archivoAnexo;
	private ResultadoValidacion resultadoValidacion;
	private File archivoErroresInformacion;
	/**
	 * Stays false and the other results stay null until a run finishes without throwing.
	 */
	private boolean tieneErrores = false;

	public AsistenteValidarATS() {
		setWindowTitle("Validar Anexo Transaccional (Nuevo)");
		// Gives the container a progress monitor, which getContainer().run reports to during
		// validation.
		setNeedsProgressMonitor(true);
	}

	@Override
	public void addPages() {
		paginaBusqueda = new ImportarAnexoPaginaBusqueda(false);
		addPage(paginaBusqueda);
	}

	@Override
	public boolean performFinish() {
		// Stored before the run, so getArchivoAnexo returns the chosen file even when validation
		// fails.
		archivoAnexo = paginaBusqueda.getArchivoXML();
		OperacionValidacionAnexo operacionValidacion = new OperacionValidacionAnexo(archivoAnexo);

		try {
			// Runs the operation in a separate thread with no cancel button; failures come back as
			// the two exceptions below.
			getContainer().run(true, false, operacionValidacion);
		} catch (InvocationTargetException e) {
			PluginLogger.logError("Error validando anexo.", "ec.gob.sri.dimm.ats.ui", e);
			// Any failure inside the operation is shown to the user as a file that does not meet
			// the technical specifications.
			MessageDialog.openError(getShell(), "Anexo Transaccional (Nuevo)",
					"Estimado Contribuyente, el archivo no cumple con las especificaciones técnicas establecidas para el anexo ");
			return false;
		} catch (InterruptedException e) {
			PluginLogger.logError("Se ha interrumpido el proceso de validaci\u00f3n", "ec.gob.sri.dimm.ats.ui", e);
			MessageDialog.openError(getShell(), "Anexo Transaccional (Nuevo)", e.getMessage());
			return false;
		}

		// These three values are read only after a normal run, so a result with errors still ends
		// the wizard with true.
		resultadoValidacion = operacionValidacion.getResultadoValidacionEsquema();
		archivoErroresInformacion = operacionValidacion.getArchivoErroresInformacion();
		tieneErrores = operacionValidacion.isTieneErrores();
		return true;
	}

	public File getArchivoAnexo() {
		return archivoAnexo;
	}

	public ResultadoValidacion getResultadoValidacion() {
		return resultadoValidacion;
	}

	public File getArchivoErroresInformacion() {
		return archivoErroresInformacion;
	}

	public boolean isTieneErrores() {
		return tieneErrores;
	}
}
