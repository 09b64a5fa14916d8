/*
 * Reemplazo de la clase del mismo nombre del marco externo de anexos, que ningun registro publica.
 */
package ec.gob.sri.anexo.xml.parser;

import ec.gob.sri.anexo.exceptions.ExcepcionValidacionArchivo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;

/**
 * Manejo del zip en que se recibe un anexo.
 */
public class FileUploadUtil {

	private static final Logger logger = Logger.getLogger(FileUploadUtil.class);

	/**
	 * Escribe los bytes en un archivo temporal .zip, sin pasar por un buffer intermedio. Devuelve
	 * null si no hay bytes o si el archivo no se pudo escribir; quien lo recibe lo elimina.
	 */
	public File crearArchivoZipTemporalNoBuffer(byte[] contenido) {
		if (contenido == null) {
			logger.error("crearArchivoZipTemporalNoBuffer() --> No hay contenido para el archivo temporal.");
			return null;
		}
		File archivoTemporal = null;
		OutputStream salida = null;
		try {
			archivoTemporal = File.createTempFile("anexo", ".zip");
			salida = new FileOutputStream(archivoTemporal);
			salida.write(contenido);
			salida.close();
			salida = null;
			return archivoTemporal;
		} catch (IOException e) {
			logger.error("crearArchivoZipTemporalNoBuffer() --> Error al escribir el archivo temporal.", e);
			if (archivoTemporal != null) {
				archivoTemporal.delete();
			}
			return null;
		} finally {
			if (salida != null) {
				try {
					salida.close();
				} catch (IOException e) {
					logger.error("Error al cerrar el archivo temporal.", e);
				}
			}
		}
	}

	/**
	 * Abre el unico archivo del zip. El available() del stream devuelto da el tamanio descomprimido
	 * que falta por leer.
	 */
	public InputStream obtenerArchivoUnicoDeZip(ZipFile zip) throws ExcepcionValidacionArchivo {
		if (zip.size() != 1) {
			throw new ExcepcionValidacionArchivo(String.format(
					"El archivo comprimido %s debe contener un solo archivo y contiene %d.", zip.getName(), zip.size()));
		}
		ZipEntry entrada = zip.entries().nextElement();
		try {
			return zip.getInputStream(entrada);
		} catch (IOException e) {
			throw new ExcepcionValidacionArchivo(String.format(
					"No se pudo abrir el archivo %s del comprimido %s.", entrada.getName(), zip.getName()), e);
		}
	}
}
