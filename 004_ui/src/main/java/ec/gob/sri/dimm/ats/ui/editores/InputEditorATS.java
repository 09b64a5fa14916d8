/*
 * Holds the informant and the period of a declaration for EditorATS, which reads these getters to
 * build its title and header grid. The class is typed to the Iva model through its base class.
 * Every field is final and is set only in the constructor.
 */
package ec.gob.sri.dimm.ats.ui.editores;

import ec.gob.sri.dimm.api.ui.editores.InputEditorModeloBase;
import ec.gob.sri.dimm.ats.modelo.obj.Iva;

/**
 * Datos del editor del anexo transaccional: el informante y el periodo de la declaración, con el
 * modelo Iva.
 */
public class InputEditorATS extends InputEditorModeloBase<Iva> {

	private final String identificacion;
	private final int anio;
	/**
	 * A month number. EditorATS prints it zero-padded to two digits, so 6 shows as 06.
	 */
	private final int mes;
	private final String razonSocial;
	private final String tipoDeclaracion;

	/**
	 * Values are stored as given, with no checks. A null razonSocial or tipoDeclaracion shows as
	 * an empty label in EditorATS.
	 */
	public InputEditorATS(String identificacion, int anio, int mes, String razonSocial, String tipoDeclaracion) {
		super("Anexo Transaccional (Nuevo)");
		this.identificacion = identificacion;
		this.anio = anio;
		this.mes = mes;
		this.razonSocial = razonSocial;
		this.tipoDeclaracion = tipoDeclaracion;
	}

	public String getIdentificacion() {
		return identificacion;
	}

	public int getAnio() {
		return anio;
	}

	public int getMes() {
		return mes;
	}

	public String getRazonSocial() {
		return razonSocial;
	}

	public String getTipoDeclaracion() {
		return tipoDeclaracion;
	}
}
