/*
 * Editor input that carries the file of a summary receipt (talón) to the editor that shows it,
 * along with a text value kept in dato.
 */
package ec.gob.sri.dimm.ats.ui.editores;

import ec.gob.sri.dimm.api.ui.editores.InputEditorBase;

import java.io.File;

/**
 * Datos del editor para mostrar el talón resumen.
 * 
 */
public class InputEditorTalonATS extends InputEditorBase{
	
	private File archivoTalon;

	public InputEditorTalonATS(File archivoTalon) {
		super("Anexo Transaccional (Nuevo)");
		this.setArchivoTalon(archivoTalon);
		this.setDato("TESTTTT DATO");
	}

	public File getArchivoTalon() {
		return archivoTalon;
	}
	public void setArchivoTalon(File archivoTalon) {
		this.archivoTalon = archivoTalon;
	}
	/**
	 * Field initializers run before the constructor body, so the constructor's setDato call
	 * replaces this value.
	 */
	private String dato = "DATO";
	public String getDato() { return dato;}
	public void setDato(String dato) {this.dato = dato;}
}
