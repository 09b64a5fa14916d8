package ec.gob.sri.dimm.ats.validacion.talon;

import ec.gob.sri.anexo.ats.persistencia.talon.GeneradorTalonAnexoAts;
import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.dimm.api.modelo.persistencia.AdministradorPersistencia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Talón resumen de un archivo del anexo, generado en el programa de escritorio con los catálogos de
 * la base local.
 */
public class TalonResumenATS {

	private static final Logger logger = Logger.getLogger(TalonResumenATS.class);

	private final File anexo;

	public TalonResumenATS(File anexo) {
		this.anexo = anexo;
	}

	/**
	 * Genera el talón resumen en un archivo HTML temporal.
	 * 
	 * @return el archivo HTML, o null si no se pudo generar (el error queda en el log)
	 * @throws FileNotFoundException
	 *             si el archivo del anexo no existe
	 */
	public File generarTalonCompletoDIMM() throws FileNotFoundException {
		File talon = null;
		try (InputStream entrada = new FileInputStream(anexo);
				Connection conexion = AdministradorPersistencia.obtenerConexion()) {
			GeneradorTalonAnexoAts generador = new GeneradorTalonAnexoAts(entrada);
			String html = generador.generar(conexion, FuenteEnum.DIMM.getDescripcion());
			talon = File.createTempFile("talon_", ".html");
			Files.write(talon.toPath(), html.getBytes(StandardCharsets.UTF_8));
		} catch (FileNotFoundException e) {
			throw e;
		} catch (SQLException e) {
			logger.error("Error al leer los catalogos para el talon resumen de " + anexo.getAbsolutePath(), e);
		} catch (IOException e) {
			logger.error("Error al escribir el talon resumen de " + anexo.getAbsolutePath(), e);
			talon = null;
		}
		return talon;
	}
}
