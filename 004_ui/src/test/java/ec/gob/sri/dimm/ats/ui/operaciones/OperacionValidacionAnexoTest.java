/*
 * Runs the annex validation operation on XML resources from the test classpath and checks its
 * three outcomes: no errors, a content error file, or a schema result alone. Before each test, the
 * system property dimm.directorio is pointed at a new temporary folder, so whatever local data a
 * run creates lands there. That is what lets the schema test check that the folder stays empty. A
 * file that does not exist must make run throw InterruptedException.
 */
package ec.gob.sri.dimm.ats.ui.operaciones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OperacionValidacionAnexoTest {

	@Rule
	public TemporaryFolder datosLocales = new TemporaryFolder();

	@Before
	public void usarDatosLocalesNuevos() {
		// This runs before every test, and the folder is new each time, so the local database left
		// by one test never reaches the next.
		System.setProperty("dimm.directorio", datosLocales.getRoot().getAbsolutePath());
	}

	private OperacionValidacionAnexo validar(String anexo) throws Exception {
		// If the resource is missing, getResource returns null and the call fails here with
		// NullPointerException.
		OperacionValidacionAnexo operacion = new OperacionValidacionAnexo(
				new File(getClass().getResource("/anexos/" + anexo).toURI()));
		// NullProgressMonitor ignores progress reports and is never canceled, so run goes to
		// completion.
		operacion.run(new NullProgressMonitor());
		return operacion;
	}

	@Test
	public void anexoValidoNoDejaArchivoDeErrores() throws Exception {
		OperacionValidacionAnexo operacion = validar("anexo-valido.xml");

		assertNull(operacion.getResultadoValidacionEsquema());
		assertNull(operacion.getArchivoErroresInformacion());
		assertFalse(operacion.isTieneErrores());
	}

	@Test
	public void anexoConErroresLosListaEnElArchivoDeErrores() throws Exception {
		OperacionValidacionAnexo operacion = validar("anexo-con-errores.xml");

		assertTrue(operacion.isTieneErrores());
		String errores = new String(Files.readAllBytes(operacion.getArchivoErroresInformacion().toPath()));
		// Passing the report as the message prints it whenever a check fails.
		assertTrue(errores, errores.contains("ERRORES:"));
		assertTrue(errores, errores.contains("000000123"));
	}

	@Test
	public void anexoFueraDeEsquemaSoloDaElResultadoDelEsquema() throws Exception {
		OperacionValidacionAnexo operacion = validar("anexo-fuera-de-esquema.xml");

		// Schema errors end the run before content validation, so isTieneErrores stays false even
		// though the file is invalid.
		assertTrue(operacion.getResultadoValidacionEsquema().tieneVariosErrores());
		assertTrue(operacion.getResultadoValidacionEsquema().getMensajes().get(0).contains("20A6"));
		assertNull(operacion.getArchivoErroresInformacion());
		assertFalse(operacion.isTieneErrores());
		// La validación de contenido no corrió: no se abrió la base local.
		assertEquals(0, datosLocales.getRoot().list().length);
	}

	@Test(expected = InterruptedException.class)
	public void archivoInexistenteInterrumpeLaValidacion() throws Exception {
		// The path sits inside the empty temporary folder, so the file cannot exist.
		new OperacionValidacionAnexo(new File(datosLocales.getRoot(), "no-existe.xml")).run(new NullProgressMonitor());
	}
}
