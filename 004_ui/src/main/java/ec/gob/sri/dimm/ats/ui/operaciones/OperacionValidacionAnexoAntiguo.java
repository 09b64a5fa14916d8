package ec.gob.sri.dimm.ats.ui.operaciones;

import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.ats.validacion.ValidacionATS;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.xml.sax.SAXException;

/**
 * Operación de validación de un anexo en un formato anterior contra el esquema de ese formato.
 */
public class OperacionValidacionAnexoAntiguo implements IRunnableWithProgress {

	private final File archivoXML;
	private final String rutaEsquema;
	private ResultadoValidacion resultadoValidacionEsquema = null;

	/**
	 * @param rutaEsquema
	 *            ruta en el classpath del esquema del formato
	 */
	public OperacionValidacionAnexoAntiguo(File archivoXML, String rutaEsquema) {
		this.archivoXML = archivoXML;
		this.rutaEsquema = rutaEsquema;
	}

	/**
	 * Los errores y advertencias del archivo quedan en el resultado; un archivo mal formado deja su
	 * error y detiene la validación. Un esquema o un archivo que no se pueden leer llegan envueltos en
	 * InvocationTargetException.
	 */
	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		monitor.beginTask("Aplicando validación de esquema", IProgressMonitor.UNKNOWN);
		try {
			resultadoValidacionEsquema = ValidacionATS.validarEsquema(archivoXML, rutaEsquema);
		} catch (SAXException e) {
			throw new InvocationTargetException(e);
		} catch (IOException e) {
			throw new InvocationTargetException(e);
		} finally {
			monitor.done();
		}
	}

	public ResultadoValidacion getResultadoValidacionEsquema() {
		return resultadoValidacionEsquema;
	}
}
