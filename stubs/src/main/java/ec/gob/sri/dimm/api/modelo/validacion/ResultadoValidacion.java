/*
 * Reemplaza al resultado de validacion de esquema del programa de escritorio.
 */
package ec.gob.sri.dimm.api.modelo.validacion;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * Mensajes de la validación de un archivo XML contra su esquema. Recibe los avisos del validador
 * como su ErrorHandler: las advertencias como advertencias, los errores y errores fatales como
 * errores.
 */
public class ResultadoValidacion implements ErrorHandler {

	private final List<String> mensajes = new ArrayList<String>();
	private int errores = 0;
	private int advertencias = 0;

	/**
	 * @return true si hay al menos un error
	 */
	public boolean tieneVariosErrores() {
		return errores > 0;
	}

	/**
	 * @return true si hay al menos una advertencia
	 */
	public boolean tieneVariasAdvertencias() {
		return advertencias > 0;
	}

	public List<String> getMensajes() {
		return mensajes;
	}

	@Override
	public void warning(SAXParseException exception) {
		advertencias++;
		mensajes.add("Advertencia: " + describir(exception));
	}

	@Override
	public void error(SAXParseException exception) {
		errores++;
		mensajes.add("Error: " + describir(exception));
	}

	@Override
	public void fatalError(SAXParseException exception) {
		error(exception);
	}

	private String describir(SAXParseException exception) {
		return String.format("línea %d, columna %d: %s", exception.getLineNumber(),
				exception.getColumnNumber(), exception.getMessage());
	}
}
