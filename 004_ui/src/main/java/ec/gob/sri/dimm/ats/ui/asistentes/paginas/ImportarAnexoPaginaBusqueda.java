/*
 * A wizard page with a text field and a browse button for the anexo file. Each change to the text,
 * typed or set from the file dialog, recomputes archivoXML, the error message and page
 * completeness. getArchivoXML returns null until the text names an existing regular file.
 */
package ec.gob.sri.dimm.ats.ui.asistentes.paginas;

import java.io.File;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Página de búsqueda del archivo del anexo. Queda completa cuando la ruta escrita o elegida es un
 * archivo existente.
 */
public class ImportarAnexoPaginaBusqueda extends WizardPage {

	private Text textoArchivo;
	/**
	 * Null whenever the current text does not name an existing regular file.
	 */
	private File archivoXML = null;

	/**
	 * @param importacion
	 *            true si el archivo se importa, false si solo se valida
	 */
	public ImportarAnexoPaginaBusqueda(boolean importacion) {
		super("ImportarAnexoPaginaBusqueda");
		setTitle("Archivo del anexo");
		setDescription(importacion ? "Seleccione el archivo del anexo que desea importar."
				: "Seleccione el archivo del anexo que desea validar.");
		// Starts incomplete, so the wizard cannot move on before a file is chosen.
		setPageComplete(false);
	}

	@Override
	public void createControl(Composite padre) {
		Composite contenedor = new Composite(padre, SWT.NONE);
		// Three columns, one each for the label, the text field and the button.
		contenedor.setLayout(new GridLayout(3, false));

		new Label(contenedor, SWT.NONE).setText("Archivo:");
		textoArchivo = new Text(contenedor, SWT.BORDER);
		// Only the text field takes extra horizontal space when the page widens.
		textoArchivo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		textoArchivo.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent evento) {
				actualizarArchivo();
			}
		});

		Button botonExaminar = new Button(contenedor, SWT.PUSH);
		botonExaminar.setText("Examinar...");
		botonExaminar.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evento) {
				FileDialog dialogo = new FileDialog(getShell(), SWT.OPEN);
				dialogo.setFilterNames(new String[] { "Archivos XML", "Todos los archivos" });
				dialogo.setFilterExtensions(new String[] { "*.xml", "*.*" });
				// Null when the dialog is cancelled, which leaves the text unchanged.
				String ruta = dialogo.open();
				if (ruta != null) {
					// setText fires the modify listener, so a path chosen here goes through the
					// same check as a typed one.
					textoArchivo.setText(ruta);
				}
			}
		});

		setControl(contenedor);
	}

	private void actualizarArchivo() {
		// Trimmed so surrounding spaces do not make an existing file look missing.
		String ruta = textoArchivo.getText().trim();
		File archivo = new File(ruta);
		// isFile is false for folders and missing paths, so both leave archivoXML null.
		archivoXML = archivo.isFile() ? archivo : null;
		// An empty field shows no error but the page stays incomplete; a path to a missing file or
		// a folder shows "El archivo no existe.".
		setErrorMessage(archivoXML != null || ruta.length() == 0 ? null : "El archivo no existe.");
		setPageComplete(archivoXML != null);
	}

	public File getArchivoXML() {
		return archivoXML;
	}
}
