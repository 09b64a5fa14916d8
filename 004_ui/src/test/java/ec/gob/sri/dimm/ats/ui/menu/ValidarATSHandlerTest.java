/*
 * Runs the validate and convert menu commands of the desktop program in a real open window,
 * answering their dialogs from a timer on the UI thread. ejecutar schedules a robot that repeats
 * every 200 ms, then fires the menu item. The robot fills in and finishes the wizard, types the
 * save path into the native dialog once the wizard is gone, and records and closes every other
 * dialog. The modal dialogs keep dispatching events while the menu handler blocks, so the robot's
 * timer keeps firing.
 */
package ec.gob.sri.dimm.ats.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ec.gob.sri.dimm.api.aplicacion.ProgramaEscritorio;
import ec.gob.sri.dimm.ats.ui.editores.EditorErroresInformacionATS;
import ec.gob.sri.dimm.ats.ui.editores.EditorTalonATS;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Los comandos Validar y Convertir desde el menú del programa de escritorio: un robot llena el asistente
 * con el archivo, lo finaliza, escribe la ruta en el diálogo nativo de guardar y cierra los diálogos que
 * aparecen, anotando sus textos.
 */
public class ValidarATSHandlerTest {

	@Rule
	public TemporaryFolder datosLocales = new TemporaryFolder();

	private Display display;
	private Shell ventana;
	/**
	 * Label text of each non-wizard dialog, one entry per dialog, in the order the robot found
	 * them.
	 */
	private final List<String> textosDialogos = new ArrayList<String>();
	/**
	 * Path to type into the save dialog. While it is null, the robot types nothing.
	 */
	private String rutaGuardar;

	@Before
	public void abrirPrograma() throws Exception {
		System.setProperty("dimm.directorio", datosLocales.getRoot().getAbsolutePath());
		display = Display.getDefault();
		new ProgramaEscritorio(display);
		ventana = ProgramaEscritorio.getVentanaActiva().getShell();
		// The window is opened so that its menu and the dialogs parented to it are shown; the
		// robot always skips this shell.
		ventana.open();
	}

	@After
	public void cerrarPrograma() {
		for (Shell shell : display.getShells()) {
			shell.dispose();
		}
	}

	@Test
	public void anexoValidoMuestraElExitoYElTalon() throws Exception {
		validar("anexo-valido.xml");

		// Exactly one dialog is expected, and it has to carry the success text.
		assertEquals(1, textosDialogos.size());
		assertTrue(textosDialogos.get(0), textosDialogos.get(0).contains("validado exitosamente"));
		assertTrue(editorAbierto() instanceof EditorTalonATS);
	}

	@Test
	public void anexoConErroresMuestraElVisorDeErrores() throws Exception {
		validar("anexo-con-errores.xml");

		// No message dialog is expected; the errors are shown in the error viewer instead.
		assertTrue(textosDialogos.toString(), textosDialogos.isEmpty());
		assertTrue(editorAbierto() instanceof EditorErroresInformacionATS);
	}

	@Test
	public void conversionQueNoSePuedeGuardarMuestraElError() throws Exception {
		// en /proc no se puede crear el archivo convertido
		rutaGuardar = "/proc/anexo-convertido";
		ejecutar("Convertir Anexo Transaccional (Nuevo)", "anexo-2015.xml");

		assertEquals(1, textosDialogos.size());
		assertTrue(textosDialogos.get(0), textosDialogos.get(0).contains("error al generar el archivo"));
	}

	private void validar(String anexo) throws Exception {
		ejecutar("Validar Anexo Transaccional (Nuevo)", anexo);
	}

	private void ejecutar(String comando, String anexo) throws Exception {
		// Resolves the fixture to a file on disk. new File(URI) only accepts file URIs, so the
		// resources have to be on the file system.
		final File archivo = new File(getClass().getResource("/anexos/" + anexo).toURI());
		// Shells already handled. Set.add returns false for a repeat, so each dialog is filled in
		// or closed only once even though the robot runs every 200 ms.
		final Set<Shell> atendidos = new HashSet<Shell>();
		// One-element arrays let the anonymous Runnable change these values.
		final boolean[] terminado = { false };
		final Shell[] asistente = { null };
		display.timerExec(200, new Runnable() {
			@Override
			public void run() {
				// Stops rescheduling once the menu command has returned.
				if (terminado[0]) {
					return;
				}
				// Reschedules before doing any work, so an exception later in this tick does not
				// stop later ticks.
				display.timerExec(200, this);
				// Typing is scheduled only after the wizard shell is disposed, and only once,
				// because asistente is cleared right after.
				if (rutaGuardar != null && asistente[0] != null && asistente[0].isDisposed()) {
					// cerrado el asistente, el diálogo nativo de guardar toma las teclas
					asistente[0] = null;
					// Waits one second so the native save dialog can appear and take focus before
					// keys are posted.
					display.timerExec(1000, new Runnable() {
						@Override
						public void run() {
							// Ctrl+A selects whatever name is already in the field so that the
							// typed path replaces it; Enter confirms.
							teclear(SWT.CTRL, 'a');
							for (char caracter : rutaGuardar.toCharArray()) {
								teclear(0, caracter);
							}
							teclear(SWT.CR, (char) 0);
						}
					});
				}
				for (Shell shell : display.getShells()) {
					// Skips the main window, shells that are disposed or hidden, and shells
					// already handled.
					if (shell == ventana || shell.isDisposed() || !shell.isVisible() || !atendidos.add(shell)) {
						continue;
					}
					// A JFace Window stores itself in its shell's data, which is how wizard
					// dialogs are told apart from other dialogs.
					if (shell.getData() instanceof WizardDialog) {
						// The first Text in depth-first order receives the file path.
						buscar(shell, Text.class).get(0).setText(archivo.getAbsolutePath());
						for (Button boton : buscar(shell, Button.class)) {
							if (IDialogConstants.FINISH_LABEL.equals(boton.getText())) {
								boton.notifyListeners(SWT.Selection, new Event());
							}
						}
						// Remembered so the save path is typed once this shell has been disposed.
						asistente[0] = shell;
					} else {
						// Any other dialog is recorded as its labels joined with newlines and then
						// closed through the Window stored in its data.
						StringBuilder texto = new StringBuilder();
						for (Label etiqueta : buscar(shell, Label.class)) {
							texto.append(etiqueta.getText()).append('\n');
						}
						textosDialogos.add(texto.toString());
						((Window) shell.getData()).close();
					}
				}
			}
		});
		try {
			// Fires every item, in any menu, whose text matches. The call returns only after the
			// command's dialogs have closed.
			for (MenuItem menu : ventana.getMenuBar().getItems()) {
				for (MenuItem item : menu.getMenu().getItems()) {
					if (comando.equals(item.getText())) {
						item.notifyListeners(SWT.Selection, new Event());
					}
				}
			}
		} finally {
			// Set even on failure, so the robot stops at its next tick.
			terminado[0] = true;
		}
	}

	/**
	 * Pulsa una tecla en la ventana que tiene el foco, con el modificador dado (o 0).
	 */
	private void teclear(int modificador, char caracter) {
		// Each row is the event type, keyCode and character. Rows where both are zero are skipped,
		// so with modifier 0 only the character's press and release are posted, and
		// teclear(SWT.CR, 0) posts only Enter down and up.
		int[][] eventos = { { SWT.KeyDown, modificador, 0 }, { SWT.KeyDown, 0, caracter }, { SWT.KeyUp, 0, caracter },
				{ SWT.KeyUp, modificador, 0 } };
		for (int[] datos : eventos) {
			if (datos[1] != 0 || datos[2] != 0) {
				Event evento = new Event();
				evento.type = datos[0];
				evento.keyCode = datos[1];
				evento.character = (char) datos[2];
				// display.post injects the event into the system queue, so it goes to the focused
				// window, the native dialog included.
				display.post(evento);
			}
		}
	}

	private Object editorAbierto() {
		// The tab folder is the window's first child. The result is null when no tab is selected.
		CTabItem pestania = ((CTabFolder) ventana.getChildren()[0]).getSelection();
		return pestania == null ? null : pestania.getData();
	}

	/**
	 * Depth-first search that adds each control before its descendants, so index 0 is the first
	 * match in that order.
	 */
	private static <T> List<T> buscar(Composite padre, Class<T> tipo) {
		List<T> encontrados = new ArrayList<T>();
		for (Control control : padre.getChildren()) {
			if (tipo.isInstance(control)) {
				encontrados.add(tipo.cast(control));
			}
			if (control instanceof Composite) {
				encontrados.addAll(buscar((Composite) control, tipo));
			}
		}
		return encontrados;
	}
}
