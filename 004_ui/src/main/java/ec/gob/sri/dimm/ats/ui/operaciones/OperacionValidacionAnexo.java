/*
 * Validates an annex XML file as a progress-reporting operation and leaves the results in fields
 * for the caller to read afterwards. run does the schema check first and stops there if it finds
 * errors or warnings, storing that result. Otherwise it runs the duplicate and information checks
 * of ValidacionATS and gathers their errors and warnings. writeAllMessages then writes them to a
 * timestamped text file in the temporary directory.
 */
package ec.gob.sri.dimm.ats.ui.operaciones;

import com.ibm.icu.text.SimpleDateFormat;

import ec.gob.sri.anexo.validacion.modelo.ContextoErrores;
import ec.gob.sri.anexo.validacion.modelo.ErrorDetalleAnexoValidacion;
import ec.gob.sri.anexo.validacion.modelo.ErrorValidacion;
import ec.gob.sri.anexo.validacion.modelo.WarningValidacion;
import ec.gob.sri.dimm.api.logger.PluginLogger;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.ats.validacion.ValidacionATS;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Operación de validación de anexos.
 * 
 */
public class OperacionValidacionAnexo implements IRunnableWithProgress {
	
	private File archivoXML;
	/**
	 * Set only when writeAllMessages writes a file, so null means either nothing was reported or
	 * run has not completed.
	 */
	private File archivoErroresInformacion = null;
	/**
	 * Set only when the schema check finds errors or warnings; run then returns before the other
	 * checks.
	 */
	private ResultadoValidacion resultadoValidacionEsquema = null;
	
	public OperacionValidacionAnexo(File archivoXML) {
		this.archivoXML = archivoXML;
	}

	public File getArchivoErroresInformacion() {
		return archivoErroresInformacion;
	}

	public ResultadoValidacion getResultadoValidacionEsquema() {
		return resultadoValidacionEsquema;
	}
	
	/**
	 * Primitive field initialized by unboxing Boolean.FALSE; it becomes true when the duplicate
	 * check or the information check reports errors.
	 */
	private boolean tieneErrores = Boolean.FALSE;
	private Boolean tieneWarnings = Boolean.FALSE;

	@Override
	public void run(IProgressMonitor monitor)
			throws InvocationTargetException, InterruptedException {
		monitor.beginTask("Preparando la validación", IProgressMonitor.UNKNOWN);
		
		// The sleeps pause 1.5 seconds before the schema check and 1 second more across the two
		// later checks. Thread.sleep throws InterruptedException if the thread is interrupted.
		Thread.sleep(1000);
		monitor.setTaskName("Aplicando validación de esquema");
		Thread.sleep(500);
		
		ResultadoValidacion resultado = null;
		ValidacionATS validacionATS = new ValidacionATS(archivoXML);
		
		try {
			resultado = validacionATS.validarEsquema();
		} catch (FileNotFoundException e) {
			monitor.done();
			PluginLogger.logError("Archivo no existente.", "ec.gob.sri.dimm.ats.ui", e);
			// A missing input file is reported as an InterruptedException whose message carries
			// the absolute path, since run declares only that and InvocationTargetException.
			throw new InterruptedException("El archivo '" + archivoXML.getAbsolutePath() + "' no existe.");
		}

		if (resultado != null && (resultado.tieneVariosErrores() || resultado.tieneVariasAdvertencias())) {
			resultadoValidacionEsquema = resultado;
			monitor.done();
			return;
		}
		
		// Path al archivo de texto de errores
		String tempHome = System.getProperty("java.io.tmpdir");
		String separadorArchivo = System.getProperty("file.separator");
		// Ensures a trailing separator, so "/tmp" becomes "/tmp/" before the name is appended. The
		// name uses a timestamp with one-second resolution, so two runs in the same second write
		// to the same file.
		tempHome = tempHome.endsWith(separadorArchivo)? tempHome: (tempHome + separadorArchivo);
		File outFile = new File(String.format("%sATS_%s.txt", tempHome, new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())));
		
		LinkedList<Map<Object, ErrorDetalleAnexoValidacion>> lstErt=new LinkedList<Map<Object, ErrorDetalleAnexoValidacion>>();
		// A set, so a warning equal to one already added is kept once, in first-seen order.
		LinkedHashSet<WarningValidacion> lstWarn = new LinkedHashSet<WarningValidacion>();

		// Validaciones de errores 
		monitor.setTaskName("Validando la duplicidad de la información");
        Thread.sleep(500);
        PluginLogger.logInfo(" VALIDAR DUPLICADOS", "ec.gob.sri.dimm.ats.ui");
        ContextoErrores ctxErrores01 = validacionATS.validarDuplicados();
		if (ctxErrores01.isHasErrors()) {
			tieneErrores = Boolean.TRUE;
			lstErt.add(ctxErrores01.getErroresAcumulados());
		}
		
		monitor.setTaskName("Validando la integridad de la información");
        Thread.sleep(500);
        ContextoErrores ctxErrores = validacionATS.validarInformacion();
		if (ctxErrores.isHasErrors()) {
			tieneErrores = Boolean.TRUE;
			lstErt.add(ctxErrores.getErroresAcumulados());
		}
		// Warnings are taken from the information check only.
		if (ctxErrores.getListaWarningsAcumulados().size() > 0) {
			tieneWarnings = Boolean.TRUE;
			lstWarn.addAll(ctxErrores.getListaWarningsAcumulados());
		}

		writeAllMessages(outFile, monitor, lstErt, lstWarn);
		
		monitor.done();
	}
	
	private void writeAllMessages(File outFile, IProgressMonitor monitor,
			LinkedList<Map<Object, ErrorDetalleAnexoValidacion>> lstErt, LinkedHashSet<WarningValidacion> lstWarn)
			throws InterruptedException {
		PluginLogger.logInfo("Se escribiran ERR:" + lstErt.size() + " WARNINGS:" + lstWarn.size(), "ec.gob.sri.dimm.ats.ui");
		// With no errors and no warnings, no file is created and archivoErroresInformacion stays
		// null.
		if (!lstErt.isEmpty() || !lstWarn.isEmpty()) {
			try {
				PrintWriter writer = new PrintWriter(outFile);
				// No line break is printed between the header and the count line, so both share
				// the first line of the file.
				writer.format("ARCHIVO VALIDADO: %s", archivoXML.getAbsolutePath());
				writer.print("Se escribiran ERR:" + lstErt.size() + " WARNINGS:" + lstWarn.size());
				if (!lstWarn.isEmpty()) {
					writer.println();
					writer.println("ADVERTENCIAS:");
				}
				for (WarningValidacion key : lstWarn) {
					writer.println(key.getDescripcion());
				}
				if (!lstErt.isEmpty()) {
					writer.println();
					writer.println("ERRORES:");
				}
				// Each map key is printed, followed by the descriptions of the errors listed under
				// it.
				for (Map<Object, ErrorDetalleAnexoValidacion> errGrp : lstErt) {
					for (Object key : errGrp.keySet()) {
						writer.println(key.toString());
						for (ErrorValidacion error : errGrp.get(key).getListaErrores()) {
							writer.println(error.getDescripcion());
						}
						
					}
				}
				writer.flush();
				writer.close();
				
				
				archivoErroresInformacion = outFile;
			} catch (FileNotFoundException e) {
				monitor.done();
				PluginLogger.logError("Error al escribir el archivo de errores", "ec.gob.sri.dimm.ats.ui", e);
				// A file that cannot be opened for writing is reported the same way as a missing
				// input, as an InterruptedException.
				throw new InterruptedException("No se puede escribir el archivo de errores.");
			}			
		}
	}

	public boolean isTieneErrores() {
		return tieneErrores;
	}

	public void setTieneErrores(boolean tieneErrores) {
		this.tieneErrores = tieneErrores;
	}

	public Boolean isTieneWarnings() {
		return tieneWarnings;
	}
}
