/*
 * Reemplaza al dialogo de mensajes de validacion del programa de escritorio.
 */
package ec.gob.sri.dimm.api.ui.dialogos;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Muestra la lista de mensajes de una validación de esquema.
 */
public class DialogoMensajes extends Dialog {

	private final String titulo;
	private final List<String> mensajes;

	public DialogoMensajes(Shell padre, String titulo, List<String> mensajes) {
		super(padre);
		this.titulo = titulo;
		this.mensajes = mensajes;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(titulo);
	}

	@Override
	protected Control createDialogArea(Composite padre) {
		Composite area = (Composite) super.createDialogArea(padre);
		Text texto = new Text(area, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		StringBuilder contenido = new StringBuilder();
		for (String mensaje : mensajes) {
			contenido.append(mensaje).append(Text.DELIMITER);
		}
		texto.setText(contenido.toString());
		GridData datos = new GridData(SWT.FILL, SWT.FILL, true, true);
		datos.widthHint = 600;
		datos.heightHint = 300;
		texto.setLayoutData(datos);
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite padre) {
		createButton(padre, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}

	@Override
	protected boolean isResizable() {
		return true;
	}
}
