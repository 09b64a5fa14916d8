package ec.gob.sri.dimm.ats.ui.asistentes;

import ec.gob.sri.dimm.api.logger.PluginLogger;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.ui.dialogos.DialogoMensajes;
import ec.gob.sri.dimm.ats.ui.asistentes.paginas.ImportarAnexoPaginaBusqueda;
import ec.gob.sri.dimm.ats.ui.asistentes.paginas.ImportarAnexoSeleccionPeriodo;
import ec.gob.sri.dimm.ats.ui.editores.InputEditorErroresInformacionATS;
import ec.gob.sri.dimm.ats.ui.operaciones.OperacionValidacionAnexo;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.ui.IEditorInput;

/**
 * Asistente de conversión de un anexo: formato y archivo, luego la validación de esquema y las
 * hojas XSL tal como las aplica la importación, y la validación del resultado. Termina también con
 * hallazgos, para que quien lo abre muestre los errores; solo un fallo lo deja abierto.
 */
public class AsistenteConvertirATS extends AsistenteImportarATS {

	private IEditorInput erroresAts;
	private boolean tieneErrores;
	private File archivoConvertido;

	public AsistenteConvertirATS() {
		setWindowTitle("Convertir Anexo Transaccional (Nuevo)");
	}

	@Override
	public void addPages() {
		paginaSeleccion = new ImportarAnexoSeleccionPeriodo(false);
		paginaBusqueda = new ImportarAnexoPaginaBusqueda(true);

		addPage(paginaSeleccion);
		addPage(paginaBusqueda);
	}

	@Override
	public boolean performFinish() {
		erroresAts = null;
		tieneErrores = true;
		archivoConvertido = null;

		File archivo = getArchivoXML();
		if (archivo == null) {
			return false;
		}

		OperacionValidacionAnexo operacionValidacion = new OperacionValidacionAnexo(archivo);
		try {
			getContainer().run(true, false, operacionValidacion);
		} catch (InvocationTargetException e) {
			PluginLogger.logError("Error validando anexo convertido.", "ec.gob.sri.dimm.ats.ui", e);
			verificarErrores(e.getCause());
			return false;
		} catch (InterruptedException e) {
			PluginLogger.logError("Se ha interrumpido el proceso de validaci\u00f3n", "ec.gob.sri.dimm.ats.ui", e);
			mostrarError("Se ha interrumpido el proceso de validaci\u00f3n. Consulte el archivo de errores");
			return false;
		}

		ResultadoValidacion resultadoEsquema = operacionValidacion.getResultadoValidacionEsquema();
		if (resultadoEsquema != null && (resultadoEsquema.tieneVariosErrores() || resultadoEsquema.tieneVariasAdvertencias())) {
			new DialogoMensajes(getShell(), "Convertir Anexo Transaccional (Nuevo)", resultadoEsquema.getMensajes()).open();
			return true;
		}

		if (operacionValidacion.getArchivoErroresInformacion() != null) {
			erroresAts = new InputEditorErroresInformacionATS(operacionValidacion.getArchivoErroresInformacion(), archivo);
		}
		tieneErrores = operacionValidacion.isTieneErrores();
		archivoConvertido = archivo;
		return true;
	}

	/**
	 * @return la entrada del visor de errores y advertencias de la validación, o null si no hubo
	 */
	public IEditorInput getErroresAts() {
		return erroresAts;
	}

	public boolean isTieneErrores() {
		return tieneErrores;
	}

	/**
	 * @return el anexo en el formato vigente; null si la conversión o la validación no terminaron
	 */
	public File getArchivoConvertido() {
		return archivoConvertido;
	}
}
