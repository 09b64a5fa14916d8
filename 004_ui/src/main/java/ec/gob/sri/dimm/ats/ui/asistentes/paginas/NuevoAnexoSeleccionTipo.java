/*
 * Offers original or sustitutiva as two radio buttons and writes each choice at once into the
 * shared InformacionNuevoAnexo. setModeloDatos must be called before createControl, because
 * crearOpcion reads the model to set the initial selection.
 */
package ec.gob.sri.dimm.ats.ui.asistentes.paginas;

import ec.gob.sri.dimm.ats.modelo.obj.asistente.InformacionNuevoAnexo;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Página de selección del tipo de declaración. La elección se guarda al momento en los datos del
 * asistente, que se leen fuera del hilo de la interfaz.
 */
public class NuevoAnexoSeleccionTipo extends WizardPage {

	/**
	 * Values stored in DatosInformante.tipoDeclaracion; the radio buttons compare against these
	 * exact strings.
	 */
	public static final String ORIGINAL = "ORIGINAL";
	public static final String SUSTITUTIVA = "SUSTITUTIVA";

	private InformacionNuevoAnexo modeloDatos;

	public NuevoAnexoSeleccionTipo() {
		super("NuevoAnexoSeleccionTipo");
		setTitle("Tipo de declaración");
		setDescription("Seleccione si la declaración es original o sustitutiva.");
	}

	public void setModeloDatos(InformacionNuevoAnexo modeloDatos) {
		this.modeloDatos = modeloDatos;
		// Resets the type to ORIGINAL each time a model is set, so ORIGINAL is the button selected
		// when the page opens.
		modeloDatos.getDatosInformante().setTipoDeclaracion(ORIGINAL);
	}

	@Override
	public void createControl(Composite padre) {
		Composite contenedor = new Composite(padre, SWT.NONE);
		contenedor.setLayout(new GridLayout(1, false));
		crearOpcion(contenedor, "Original", ORIGINAL);
		crearOpcion(contenedor, "Sustitutiva", SUSTITUTIVA);
		setControl(contenedor);
	}

	private void crearOpcion(Composite contenedor, String texto, final String tipoDeclaracion) {
		Button boton = new Button(contenedor, SWT.RADIO);
		boton.setText(texto);
		// Calling equals on the constant gives false rather than an exception when the model's
		// type is null.
		boton.setSelection(tipoDeclaracion.equals(modeloDatos.getDatosInformante().getTipoDeclaracion()));
		boton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evento) {
				// SWT sends the selection event both to the radio button turned off and to the one
				// turned on; this check keeps only the new choice.
				if (((Button) evento.widget).getSelection()) {
					modeloDatos.getDatosInformante().setTipoDeclaracion(tipoDeclaracion);
				}
			}
		});
	}
}
