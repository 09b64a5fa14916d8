/*
 * Shows the header of an imported transactional annex as a read-only grid of label and value
 * pairs. init accepts only an InputEditorATS, keeps it in datos and builds the tab title from it.
 * createPartControl, which the workbench calls after init, reads the same input to fill the grid.
 * Saving does nothing, and the editor never reports unsaved changes.
 */
package ec.gob.sri.dimm.ats.ui.editores;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * Editor del anexo transaccional importado. Muestra la cabecera de la declaración; no modifica el
 * anexo.
 */
public class EditorATS extends EditorPart {

	/**
	 * Set by init and read by createPartControl, so init has to run first.
	 */
	private InputEditorATS datos;
	private Composite contenedor;

	@Override
	public void init(IEditorSite sitio, IEditorInput entrada) throws PartInitException {
		// Any other input type, null included, is rejected before the site and input are set.
		if (!(entrada instanceof InputEditorATS)) {
			throw new PartInitException("Entrada no válida para el editor del anexo transaccional: " + entrada);
		}
		datos = (InputEditorATS) entrada;
		setSite(sitio);
		setInput(entrada);
		// The month is zero-padded and the year is not, so identification 1799999990001 with month
		// 6 and year 2014 gives "ATS 1799999990001 06/2014".
		setPartName(String.format("ATS %s %02d/%d", datos.getIdentificacion(), datos.getMes(), datos.getAnio()));
	}

	@Override
	public void createPartControl(Composite padre) {
		contenedor = new Composite(padre, SWT.NONE);
		// Two columns of independent width, so each agregarDato call fills exactly one row: the
		// label on the left and the value on the right.
		contenedor.setLayout(new GridLayout(2, false));
		agregarDato("RUC del informante:", datos.getIdentificacion());
		agregarDato("Razón social:", datos.getRazonSocial());
		agregarDato("Año:", String.valueOf(datos.getAnio()));
		agregarDato("Mes:", String.format("%02d", datos.getMes()));
		agregarDato("Tipo de declaración:", datos.getTipoDeclaracion());
	}

	private void agregarDato(String etiqueta, String valor) {
		new Label(contenedor, SWT.NONE).setText(etiqueta);
		// A null value is shown as an empty label.
		new Label(contenedor, SWT.NONE).setText(valor == null ? "" : valor);
	}

	@Override
	public void setFocus() {
		contenedor.setFocus();
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}
}
