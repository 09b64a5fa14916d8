/*
 * Drives the convert and import wizards to completion without showing their dialogs. Each test
 * replaces the wizard's selection and search pages with pages that return a fixed file type and
 * file. It then installs a proxy container that runs operations synchronously and calls
 * performFinish. Annex fixtures are copied from the /anexos resources into a temporary folder,
 * optionally with one text substitution, so a test can break its own copy without touching the
 * resource.
 */
package ec.gob.sri.dimm.ats.ui.asistentes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ec.gob.sri.dimm.api.aplicacion.ProgramaEscritorio;
import ec.gob.sri.dimm.api.modelo.persistencia.AdministradorPersistencia;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.ats.ui.asistentes.paginas.ImportarAnexoPaginaBusqueda;
import ec.gob.sri.dimm.ats.ui.asistentes.paginas.ImportarAnexoSeleccionPeriodo;
import ec.gob.sri.dimm.ats.ui.asistentes.paginas.ImportarAnexoSeleccionPeriodo.TipoArchivo;
import ec.gob.sri.dimm.ats.ui.asistentes.paginas.NuevoAnexoSeleccionTipo;
import ec.gob.sri.dimm.ats.ui.editores.EditorATS;
import ec.gob.sri.dimm.ats.ui.editores.InputEditorATS;
import ec.gob.sri.dimm.ats.ui.operaciones.OperacionValidacionAnexoAntiguo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Conversión e importación de un archivo del anexo con los asistentes, sin
 * abrir sus ventanas: las operaciones corren en el hilo de la prueba.
 */
public class ConversionImportacionATSTest {

	/**
	 * Fresh for each test and deleted afterwards. Fixture copies and the folder named by
	 * dimm.directorio both live here.
	 */
	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	@Before
	public void preparar() {
		// Points dimm.directorio at this test's temporary folder; terminar clears it again.
		System.setProperty("dimm.directorio", carpeta.getRoot().getAbsolutePath());
		// Un asistente de JFace toma sus imágenes del display del hilo.
		Display.getDefault();
	}

	@After
	public void terminar() {
		System.clearProperty("dimm.directorio");
		// Disposes every shell the test left behind, such as the desktop program window, so the
		// next test starts with none.
		for (Shell shell : Display.getDefault().getShells()) {
			shell.dispose();
		}
	}

	/**
	 * Each earlier format has to convert with no errors and produce a converted file. Each failure
	 * message names the fixture that failed.
	 */
	@Test
	public void cadaFormatoAnteriorSeConvierteEnUnAnexoVigenteSinErrores() throws Exception {
		convertirSinErrores(TipoArchivo.EXCEL, "anexo-excel.xml");
		convertirSinErrores(TipoArchivo.ARCHIVO_VIGENTE_HASTA_DIC_2007, "anexo-2007.xml");
		convertirSinErrores(TipoArchivo.ARCHIVO_VIGENTE_DESDE_ENE_2008_A_DIC_2012, "anexo-2012.xml");
		convertirSinErrores(TipoArchivo.ARCHIVO_VIGENTE_DESDE_ENE_2013_A_FEB_2015, "anexo-2014.xml");
		convertirSinErrores(TipoArchivo.ARCHIVO_VIGENTE_DESDE_MAR_2015_A_ABR_2016, "anexo-2015.xml");
	}

	@Test
	public void laConversionQueNoPasaLaValidacionDejaSusErroresYNoSeGuarda() throws Exception {
		// La identificación del proveedor no es válida para su tipo (RUC).
		File anexo = copiar("anexo-2015.xml", "<idProv>1798888885001</idProv>", "<idProv>123</idProv>");
		// The substitution only takes effect if the fixture contains that exact tag text;
		// otherwise the copy is unchanged and the assertions below fail.
		AsistenteConvertirATS asistente = convertir(TipoArchivo.ARCHIVO_VIGENTE_DESDE_MAR_2015_A_ABR_2016, anexo);

		assertTrue(asistente.isTieneErrores());
		assertNotNull(asistente.getErroresAts());
	}

	@Test
	public void cadaEsquemaAnteriorRechazaLoQueSuFormatoNoTiene() throws Exception {
		// Each row holds a schema path, a fixture, the text to find, and a replacement that adds
		// an element the format lacks. For example, the 2015 row puts a denoProv before
		// fechaRegistro.
		String[][] casos = {
				{ ConstantesXSLConversion.XSD_MARZO_2015_ABR_2016, "anexo-2015.xml", "<fechaRegistro>", "<denoProv>X</denoProv><fechaRegistro>" },
				{ ConstantesXSLConversion.XSD_ENE_2013_FEB_2015, "anexo-2014.xml", "<montoIce>", "<baseImpExe>0.00</baseImpExe><montoIce>" },
				{ ConstantesXSLConversion.XSD_2012, "anexo-2012.xml", "</detalleCompras>", "<pagoExterior><pagoLocExt>01</pagoLocExt></pagoExterior></detalleCompras>" },
				{ ConstantesXSLConversion.XSD_2007, "anexo-2007.xml", "</compras>", "</compras><ventasEstablecimiento/>" } };
		for (String[] caso : casos) {
			// With an empty search string, String.replace inserts the replacement between every
			// character. With an empty replacement as well, "abc" stays "abc", so this copy equals
			// the fixture.
			OperacionValidacionAnexoAntiguo valido = new OperacionValidacionAnexoAntiguo(copiar(caso[1], "", ""), caso[0]);
			valido.run(new NullProgressMonitor());
			// tieneVariosErrores has to be false for the untouched copy and true once the extra
			// element is added.
			assertFalse(caso[1], valido.getResultadoValidacionEsquema().tieneVariosErrores());

			OperacionValidacionAnexoAntiguo invalido = new OperacionValidacionAnexoAntiguo(copiar(caso[1], caso[2], caso[3]), caso[0]);
			invalido.run(new NullProgressMonitor());
			ResultadoValidacion resultado = invalido.getResultadoValidacionEsquema();
			// The failure message names the schema, because both checks in a row use the same
			// fixture.
			assertTrue(caso[0], resultado.tieneVariosErrores());
		}
	}

	@Test
	public void elAnexoDeUnInformanteRegistradoSeAbreEnElEditorATS() throws Exception {
		// Registers the informant whose identification the assertions below expect in the imported
		// annex.
		AdministradorPersistencia.registrarContribuyente("1799999990001");
		// Creates the desktop program on this thread's display; the opened editor is looked up
		// below through its active window.
		new ProgramaEscritorio(Display.getDefault());
		AsistenteImportarATS asistente = new AsistenteImportarATS();
		asistente.setContainer(contenedor());
		// addPages runs before the page fields are replaced, so the pages assigned below are the
		// ones performFinish reads.
		asistente.addPages();
		asistente.paginaSeleccion = seleccion(TipoArchivo.ARCHIVO_VIGENTE_DESDE_ENE_2013_A_FEB_2015);
		asistente.paginaBusqueda = busqueda(copiar("anexo-2014.xml", "", ""));

		assertTrue(asistente.performFinish());

		// The tab folder is taken as the shell's first child, and the selected tab's data is the
		// editor it shows.
		CTabFolder pestanias = (CTabFolder) ProgramaEscritorio.getVentanaActiva().getShell().getChildren()[0];
		EditorATS editor = (EditorATS) pestanias.getSelection().getData();
		InputEditorATS entrada = (InputEditorATS) editor.getEditorInput();
		assertEquals("1799999990001", entrada.getIdentificacion());
		assertEquals(2014, entrada.getAnio());
		assertEquals(6, entrada.getMes());
		assertEquals(NuevoAnexoSeleccionTipo.ORIGINAL, entrada.getTipoDeclaracion());
		// getModeloDatos comes from the input's base class; the loaded Iva model has to carry the
		// same informant as the input.
		assertEquals("1799999990001", entrada.getModeloDatos().getIdentificacion());
	}

	private void convertirSinErrores(TipoArchivo tipo, String recurso) throws IOException {
		AsistenteConvertirATS asistente = convertir(tipo, copiar(recurso, "", ""));

		assertFalse(recurso, asistente.isTieneErrores());
		assertNull(recurso, asistente.getErroresAts());
		assertNotNull(recurso, asistente.getArchivoConvertido());
	}

	/**
	 * performFinish has to return true even when validation fails, which the error test relies on.
	 */
	private AsistenteConvertirATS convertir(TipoArchivo tipo, File anexo) {
		AsistenteConvertirATS asistente = new AsistenteConvertirATS();
		asistente.setContainer(contenedor());
		asistente.paginaSeleccion = seleccion(tipo);
		asistente.paginaBusqueda = busqueda(anexo);
		assertTrue(asistente.performFinish());
		return asistente;
	}

	private File copiar(String recurso, String buscado, String reemplazo) throws IOException {
		// newFile creates an empty file with a unique name, so REPLACE_EXISTING is needed for the
		// copy to overwrite it.
		File copia = carpeta.newFile();
		InputStream entrada = getClass().getResourceAsStream("/anexos/" + recurso);
		Files.copy(entrada, copia.toPath(), StandardCopyOption.REPLACE_EXISTING);
		entrada.close();
		// Content is read and written back as UTF-8 so that the substitution sees the text and not
		// raw bytes.
		String contenido = new String(Files.readAllBytes(copia.toPath()), StandardCharsets.UTF_8);
		Files.write(copia.toPath(), contenido.replace(buscado, reemplazo).getBytes(StandardCharsets.UTF_8));
		return copia;
	}

	/**
	 * A page whose getTipo returns the fixed type, so the wizard reads it without any user input.
	 */
	private ImportarAnexoSeleccionPeriodo seleccion(final TipoArchivo tipo) {
		return new ImportarAnexoSeleccionPeriodo(true) {
			@Override
			public TipoArchivo getTipo() {
				return tipo;
			}
		};
	}

	/**
	 * A page whose getArchivoXML returns the given file, so the wizard reads it without any user
	 * input.
	 */
	private ImportarAnexoPaginaBusqueda busqueda(final File anexo) {
		return new ImportarAnexoPaginaBusqueda(true) {
			@Override
			public File getArchivoXML() {
				return anexo;
			}
		};
	}

	/**
	 * Contenedor de asistente que corre cada operación en el hilo que la pide; lo demás no responde.
	 */
	private IWizardContainer contenedor() {
		// Calls to methods other than run return null, so only container methods with void or
		// object results can be used safely.
		return (IWizardContainer) Proxy.newProxyInstance(Wizard.class.getClassLoader(), new Class<?>[] { IWizardContainer.class },
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method metodo, Object[] argumentos) throws Throwable {
						// In run(fork, cancelable, runnable) the runnable is the third argument.
						// It runs at once on the caller's thread, so its exceptions reach
						// performFinish directly.
						if ("run".equals(metodo.getName())) {
							((IRunnableWithProgress) argumentos[2]).run(new NullProgressMonitor());
						}
						return null;
					}
				});
	}
}
