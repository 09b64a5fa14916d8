package ec.gob.sri.dimm.ats.ui.asistentes.paginas;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Página de selección del formato del archivo del anexo: una hoja de cálculo exportada o el formato
 * del periodo en que se generó el archivo.
 */
public class ImportarAnexoSeleccionPeriodo extends WizardPage {

	/**
	 * Formatos del archivo del anexo.
	 */
	public enum TipoArchivo {
		EXCEL("Hoja de cálculo (XML 2003)"),
		ARCHIVO_VIGENTE_HASTA_DIC_2007("Archivo vigente hasta diciembre 2007"),
		ARCHIVO_VIGENTE_DESDE_ENE_2008_A_DIC_2012("Archivo vigente de enero 2008 a diciembre 2012"),
		ARCHIVO_VIGENTE_DESDE_ENE_2013_A_FEB_2015("Archivo vigente de enero 2013 a febrero 2015"),
		ARCHIVO_VIGENTE_DESDE_MAR_2015_A_ABR_2016("Archivo vigente de marzo 2015 a abril 2016"),
		ARCHIVO_ACTUAL_DESDE_MAY_2016("Archivo vigente desde mayo 2016");

		private final String descripcion;

		private TipoArchivo(String descripcion) {
			this.descripcion = descripcion;
		}

		public String getDescripcion() {
			return descripcion;
		}
	}

	private final boolean importacion;
	private TipoArchivo tipo;

	/**
	 * @param importacion
	 *            true si el archivo se importa; si solo se convierte, el formato vigente no se ofrece
	 *            porque no hay nada que convertir
	 */
	public ImportarAnexoSeleccionPeriodo(boolean importacion) {
		super("ImportarAnexoSeleccionPeriodo");
		setTitle("Formato del archivo");
		setDescription("Seleccione el formato del archivo del anexo.");
		this.importacion = importacion;
		// Se ofrece de entrada el formato más reciente de la lista.
		tipo = importacion ? TipoArchivo.ARCHIVO_ACTUAL_DESDE_MAY_2016 : TipoArchivo.ARCHIVO_VIGENTE_DESDE_MAR_2015_A_ABR_2016;
	}

	@Override
	public void createControl(Composite padre) {
		Composite contenedor = new Composite(padre, SWT.NONE);
		contenedor.setLayout(new GridLayout(1, false));

		for (final TipoArchivo opcion : TipoArchivo.values()) {
			if (opcion == TipoArchivo.ARCHIVO_ACTUAL_DESDE_MAY_2016 && !importacion) {
				continue;
			}
			Button boton = new Button(contenedor, SWT.RADIO);
			boton.setText(opcion.getDescripcion());
			boton.setSelection(opcion == tipo);
			boton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent evento) {
					if (((Button) evento.widget).getSelection()) {
						tipo = opcion;
					}
				}
			});
		}

		setControl(contenedor);
	}

	public TipoArchivo getTipo() {
		return tipo;
	}
}
