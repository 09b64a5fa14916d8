package ec.gob.sri.anexo.ats.validacion.util;

import java.io.File;
import java.sql.Connection;

/**
 * Argumentos de una validacion originada en el DIMM: args[2] la conexion a la base local de
 * catalogos y args[3] el archivo XML del anexo. Si no fueron enviados, el acceso por indice
 * lanza IndexOutOfBoundsException, y la validacion se considera originada en el servidor (CORE).
 */
public class ArgumentosAdicionalesValidacion {

	private final Connection conexion;
	private final File archivoAnexo;

	public ArgumentosAdicionalesValidacion(Object[] args) {
		this.conexion = (Connection) args[2];
		this.archivoAnexo = (File) args[3];
	}

	public Connection getConexion() {
		return conexion;
	}

	public File getArchivoAnexo() {
		return archivoAnexo;
	}
}
