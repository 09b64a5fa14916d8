package ec.gob.sri.anexo.xml.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import ec.gob.sri.anexo.exceptions.ExcepcionValidacionArchivo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class FileUploadUtilTest {

	private final FileUploadUtil util = new FileUploadUtil();

	@Test
	public void abreElUnicoArchivoYDaSuTamanioDescomprimido() throws Exception {
		byte[] contenido = new byte[20000];
		Arrays.fill(contenido, (byte) 'a');
		File archivo = util.crearArchivoZipTemporalNoBuffer(comprimir(contenido, "anexo.xml"));
		ZipFile zip = new ZipFile(archivo);
		try {
			InputStream entrada = util.obtenerArchivoUnicoDeZip(zip);
			assertEquals(contenido.length, entrada.available());
			entrada.read(new byte[500]);
			assertEquals(contenido.length - 500, entrada.available());
			entrada.close();
		} finally {
			zip.close();
			archivo.delete();
		}
	}

	@Test
	public void rechazaUnZipConDosArchivos() throws Exception {
		File archivo = util.crearArchivoZipTemporalNoBuffer(comprimir("<a/>".getBytes("UTF-8"), "uno.xml", "dos.xml"));
		ZipFile zip = new ZipFile(archivo);
		try {
			util.obtenerArchivoUnicoDeZip(zip);
			fail("Un zip con dos archivos debe rechazarse");
		} catch (ExcepcionValidacionArchivo e) {
			// esperado
		} finally {
			zip.close();
			archivo.delete();
		}
	}

	private byte[] comprimir(byte[] contenido, String... nombres) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (String nombre : nombres) {
			zip.putNextEntry(new ZipEntry(nombre));
			zip.write(contenido);
			zip.closeEntry();
		}
		zip.close();
		return bytes.toByteArray();
	}
}
