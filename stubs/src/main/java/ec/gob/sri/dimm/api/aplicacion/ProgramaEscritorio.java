/*
 * Reemplaza al programa de escritorio que carga el plug-in de 004_ui: su ventana principal, el menu
 * armado desde el plugin.xml del plug-in (comandos con sus manejadores, asistentes de importacion),
 * los editores por id y el registro de contribuyentes (RUC).
 */
package ec.gob.sri.dimm.api.aplicacion;

import ec.gob.sri.dimm.api.modelo.persistencia.AdministradorPersistencia;

import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.ISources;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PartInitException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Ventana principal del programa de escritorio. La ventana, su página activa y el sitio de los
 * editores son proxies que este objeto contesta.
 */
public class ProgramaEscritorio implements InvocationHandler {

	private static final Logger log = Logger.getLogger(ProgramaEscritorio.class);

	private static final String TITULO = "Anexos - programa de escritorio";

	private static ProgramaEscritorio activo;

	private final Shell shell;
	private final CTabFolder carpetaEditores;
	private final IWorkbenchWindow ventana;
	private final IWorkbenchPage pagina;
	private final IEditorSite sitio;

	/** Clase de cada editor, por id. */
	private final Map<String, String> editores = new HashMap<String, String>();
	/** Clase del manejador de cada comando, por id de comando. */
	private final Map<String, String> manejadores = new HashMap<String, String>();

	public ProgramaEscritorio(Display display) throws Exception {
		shell = new Shell(display);
		shell.setText(TITULO);
		shell.setLayout(new FillLayout());
		shell.setSize(1024, 700);
		carpetaEditores = new CTabFolder(shell, SWT.BORDER);

		ClassLoader cargador = ProgramaEscritorio.class.getClassLoader();
		ventana = (IWorkbenchWindow) Proxy.newProxyInstance(cargador, new Class<?>[] { IWorkbenchWindow.class }, this);
		pagina = (IWorkbenchPage) Proxy.newProxyInstance(cargador, new Class<?>[] { IWorkbenchPage.class }, this);
		sitio = (IEditorSite) Proxy.newProxyInstance(cargador, new Class<?>[] { IEditorSite.class }, this);

		Document plugin = leerPlugin();
		Menu barra = new Menu(shell, SWT.BAR);
		shell.setMenuBar(barra);
		crearMenuArchivo(barra, plugin);
		crearMenusComandos(barra, plugin);
		for (Element editor : elementos(plugin.getDocumentElement(), "editor")) {
			editores.put(editor.getAttribute("id"), editor.getAttribute("class"));
		}
		activo = this;
	}

	public static void main(String[] args) throws Exception {
		if (!Logger.getRootLogger().getAllAppenders().hasMoreElements()) {
			BasicConfigurator.configure();
		}
		Display display = new Display();
		ProgramaEscritorio programa = new ProgramaEscritorio(display);
		programa.shell.open();
		while (!programa.shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		display.dispose();
	}

	/**
	 * @return la ventana activa, la que reciben los manejadores de comandos
	 */
	public static IWorkbenchWindow getVentanaActiva() {
		return activo.ventana;
	}

	private Document leerPlugin() throws Exception {
		InputStream entrada = ProgramaEscritorio.class.getResourceAsStream("/plugin.xml");
		if (entrada == null) {
			throw new IllegalStateException("No se encuentra plugin.xml en el classpath");
		}
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(entrada);
		} finally {
			entrada.close();
		}
	}

	/**
	 * Menú propio del programa: registrar un RUC, los asistentes de importación del plug-in y salir.
	 */
	private void crearMenuArchivo(Menu barra, Document plugin) {
		Menu archivo = crearSubmenu(barra, "&Archivo");
		Menu nuevo = crearSubmenu(archivo, "&Nuevo");
		agregarItem(nuevo, "RUC", new Listener() {
			@Override
			public void handleEvent(Event evento) {
				registrarRuc();
			}
		});
		Menu importar = crearSubmenu(archivo, "&Importar");
		for (Element extension : elementos(plugin.getDocumentElement(), "extension")) {
			if (!"org.eclipse.ui.importWizards".equals(extension.getAttribute("point"))) {
				continue;
			}
			for (final Element asistente : elementos(extension, "wizard")) {
				agregarItem(importar, asistente.getAttribute("name"), new Listener() {
					@Override
					public void handleEvent(Event evento) {
						abrirAsistente(asistente.getAttribute("class"));
					}
				});
			}
		}
		new MenuItem(archivo, SWT.SEPARATOR);
		agregarItem(archivo, "&Salir", new Listener() {
			@Override
			public void handleEvent(Event evento) {
				shell.close();
			}
		});
	}

	/**
	 * Menús de la barra principal que el plug-in contribuye, con los comandos y sus manejadores.
	 */
	private void crearMenusComandos(Menu barra, Document plugin) {
		for (Element manejador : elementos(plugin.getDocumentElement(), "handler")) {
			manejadores.put(manejador.getAttribute("commandId"), manejador.getAttribute("class"));
		}
		for (Element contribucion : elementos(plugin.getDocumentElement(), "menuContribution")) {
			if (!contribucion.getAttribute("locationURI").startsWith("menu:org.eclipse.ui.main.menu")) {
				continue;
			}
			for (Element menu : elementos(contribucion, "menu")) {
				Menu submenu = crearSubmenu(barra, menu.getAttribute("label"));
				for (Element comando : elementos(menu, "command")) {
					final String idComando = comando.getAttribute("commandId");
					agregarItem(submenu, comando.getAttribute("label"), new Listener() {
						@Override
						public void handleEvent(Event evento) {
							ejecutarComando(idComando);
						}
					});
				}
			}
		}
	}

	private void ejecutarComando(String idComando) {
		try {
			// A new handler is created for every run and its isEnabled is not consulted, unlike
			// Eclipse, which keeps one handler per contribution and runs it only when it is
			// enabled.
			IHandler manejador = (IHandler) Class.forName(manejadores.get(idComando)).getDeclaredConstructor().newInstance();
			EvaluationContext contexto = new EvaluationContext(null, StructuredSelection.EMPTY);
			contexto.addVariable(ISources.ACTIVE_WORKBENCH_WINDOW_NAME, ventana);
			contexto.addVariable(ISources.ACTIVE_SHELL_NAME, shell);
			// The event carries no command and no parameters, and the context holds only the
			// window, the shell and an empty selection, whereas Eclipse's handler service passes
			// the command and the full application context.
			manejador.execute(new ExecutionEvent(null, Collections.EMPTY_MAP, null, contexto));
		} catch (Exception e) {
			log.error("Error al ejecutar el comando " + idComando, e);
			MessageDialog.openError(shell, TITULO, "No se pudo ejecutar el comando " + idComando + ": " + e);
		}
	}

	private void abrirAsistente(String clase) {
		try {
			IWizard asistente = (IWizard) Class.forName(clase).getDeclaredConstructor().newInstance();
			// The wizard gets a null workbench here, while Eclipse's import wizard extension
			// passes the running IWorkbench to init.
			if (asistente instanceof IWorkbenchWizard) {
				((IWorkbenchWizard) asistente).init(null, StructuredSelection.EMPTY);
			}
			new WizardDialog(shell, asistente).open();
		} catch (Exception e) {
			log.error("Error al abrir el asistente " + clase, e);
			MessageDialog.openError(shell, TITULO, "No se pudo abrir el asistente " + clase + ": " + e);
		}
	}

	private void registrarRuc() {
		InputDialog dialogo = new InputDialog(shell, "Registrar RUC", "RUC del contribuyente:", "", new IInputValidator() {
			@Override
			public String isValid(String texto) {
				return texto.matches("\\d{13}") ? null : "El RUC tiene 13 dígitos.";
			}
		});
		if (dialogo.open() == Window.OK) {
			try {
				AdministradorPersistencia.registrarContribuyente(dialogo.getValue());
				MessageDialog.openInformation(shell, "Registrar RUC", "El RUC " + dialogo.getValue() + " fue registrado.");
			} catch (RuntimeException e) {
				log.error("Error al registrar el RUC", e);
				MessageDialog.openError(shell, "Registrar RUC", e.getMessage());
			}
		}
	}

	/**
	 * Crea el editor registrado con ese id, le da la entrada y lo muestra en una pestaña.
	 */
	private IEditorPart abrirEditor(IEditorInput entrada, String idEditor) throws PartInitException {
		String clase = editores.get(idEditor);
		if (clase == null) {
			throw new PartInitException("No hay un editor registrado con el id " + idEditor);
		}
		final IEditorPart editor;
		try {
			editor = (IEditorPart) Class.forName(clase).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new PartInitException("No se puede crear el editor " + idEditor, e);
		}
		editor.init(sitio, entrada);
		Composite contenedor = new Composite(carpetaEditores, SWT.NONE);
		contenedor.setLayout(new FillLayout());
		editor.createPartControl(contenedor);
		CTabItem pestania = new CTabItem(carpetaEditores, SWT.CLOSE);
		pestania.setText(editor.getTitle());
		pestania.setToolTipText(editor.getTitleToolTip());
		pestania.setControl(contenedor);
		pestania.setData(editor);
		pestania.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent evento) {
				editor.dispose();
			}
		});
		carpetaEditores.setSelection(pestania);
		editor.setFocus();
		return editor;
	}

	/**
	 * Contesta lo que el plug-in pide a la ventana, a su página y al sitio de sus editores.
	 */
	@Override
	public Object invoke(Object proxy, Method metodo, Object[] argumentos) throws Throwable {
		String nombre = metodo.getName();
		if ("getShell".equals(nombre)) {
			return shell;
		} else if ("getActivePage".equals(nombre) || "getPage".equals(nombre)) {
			return pagina;
		} else if ("getWorkbenchWindow".equals(nombre)) {
			return ventana;
		} else if ("openEditor".equals(nombre) && argumentos.length == 2) {
			return abrirEditor((IEditorInput) argumentos[0], (String) argumentos[1]);
		} else if ("equals".equals(nombre)) {
			return proxy == argumentos[0];
		} else if ("hashCode".equals(nombre)) {
			return System.identityHashCode(proxy);
		} else if ("toString".equals(nombre)) {
			return TITULO + " " + proxy.getClass().getInterfaces()[0].getSimpleName();
		}
		throw new UnsupportedOperationException(metodo.toString());
	}

	private static Menu crearSubmenu(Menu padre, String texto) {
		MenuItem item = new MenuItem(padre, SWT.CASCADE);
		item.setText(texto);
		Menu menu = new Menu(item);
		item.setMenu(menu);
		return menu;
	}

	private static void agregarItem(Menu menu, String texto, Listener accion) {
		MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText(texto);
		item.addListener(SWT.Selection, accion);
	}

	/**
	 * Elementos descendientes con ese nombre, en el orden del documento.
	 */
	private static Iterable<Element> elementos(Element padre, String nombre) {
		NodeList nodos = padre.getElementsByTagName(nombre);
		List<Element> lista = new ArrayList<Element>();
		for (int i = 0; i < nodos.getLength(); i++) {
			lista.add((Element) nodos.item(i));
		}
		return lista;
	}
}
