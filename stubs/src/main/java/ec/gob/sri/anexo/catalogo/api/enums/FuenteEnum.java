// Reemplazo del marco externo de anexos (catalogos): origen desde el que se leen los catalogos.
package ec.gob.sri.anexo.catalogo.api.enums;

/**
 * Origen de los catalogos: el programa de escritorio (DIMM) o el servidor.
 */
public enum FuenteEnum {

	DIMM("DIMM"),
	SERVIDOR("SERVIDOR");

	private final String descripcion;

	private FuenteEnum(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getDescripcion() {
		return descripcion;
	}
}
