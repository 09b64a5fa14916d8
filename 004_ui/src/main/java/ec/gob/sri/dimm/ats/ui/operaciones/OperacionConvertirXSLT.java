package ec.gob.sri.dimm.ats.ui.operaciones;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Operación de conversión de un anexo con hojas XSL. Cada hoja lee el resultado de la anterior; la
 * última escribe el archivo de salida y los resultados intermedios se borran.
 */
public class OperacionConvertirXSLT implements IRunnableWithProgress {

	private final File archivoEntrada;
	private final File archivoSalida;
	private final List<String> rutasXsl;

	/**
	 * @param rutasXsl
	 *            rutas en el classpath de las hojas, en el orden en que se aplican
	 */
	public OperacionConvertirXSLT(File archivoEntrada, File archivoSalida, List<String> rutasXsl) {
		this.archivoEntrada = archivoEntrada;
		this.archivoSalida = archivoSalida;
		this.rutasXsl = rutasXsl;
	}

	/**
	 * Un error de la transformación o de los archivos llega envuelto en InvocationTargetException.
	 */
	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		monitor.beginTask("Convirtiendo el anexo", rutasXsl.size());
		File entrada = archivoEntrada;
		try {
			TransformerFactory fabrica = TransformerFactory.newInstance();
			for (int i = 0; i < rutasXsl.size(); i++) {
				File salida = (i == rutasXsl.size() - 1) ? archivoSalida : File.createTempFile("anexo_", ".xml");
				// La hoja se carga por su URL para que sus rutas relativas se resuelvan.
				Transformer transformador = fabrica.newTransformer(new StreamSource(getClass().getResource(rutasXsl.get(i)).toString()));
				transformar(transformador, entrada, salida);
				if (entrada != archivoEntrada) {
					entrada.delete();
				}
				entrada = salida;
				monitor.worked(1);
			}
		} catch (TransformerException e) {
			throw new InvocationTargetException(e);
		} catch (IOException e) {
			throw new InvocationTargetException(e);
		} finally {
			monitor.done();
		}
	}

	private void transformar(Transformer transformador, File entrada, File salida) throws TransformerException, IOException {
		InputStream lectura = new FileInputStream(entrada);
		try {
			OutputStream escritura = new FileOutputStream(salida);
			try {
				transformador.transform(new StreamSource(lectura), new StreamResult(escritura));
			} finally {
				escritura.close();
			}
		} finally {
			lectura.close();
		}
	}
}
