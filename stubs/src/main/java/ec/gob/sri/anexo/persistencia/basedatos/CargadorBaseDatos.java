// Reemplazo del marco externo de anexos: hace las veces del administrador de base de datos que crea la
// base del servidor (y la base local del programa de escritorio) con los scripts que acompañan al codigo.
package ec.gob.sri.anexo.persistencia.basedatos;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;
import org.h2.util.ScriptReader;

/**
 * Crea y abre la base H2 en modo Oracle sobre la que corren el SQL y las entidades del anexo.
 */
public final class CargadorBaseDatos {

	private static final Logger logger = Logger.getLogger(CargadorBaseDatos.class);

	/** Scripts del classpath, en el orden en que se ejecutan; el que no exista se omite. */
	private static final String[] SCRIPTS = { "sql/esquema-externo.sql", "sql/esquema.sql",
			"sql/datos-externo.sql", "sql/datos.sql" };

	private static final String OPCIONES = ";MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;SCHEMA_SEARCH_PATH=PUBLIC,ADM";

	private CargadorBaseDatos() {
	}

	/**
	 * URL JDBC de la base H2 guardada en el archivo dado (ruta sin la extension .mv.db).
	 */
	public static String url(String archivo) {
		return "jdbc:h2:file:" + archivo + OPCIONES;
	}

	/**
	 * Abre la base del archivo dado; si es nueva (sin tablas) la crea y la llena con los scripts.
	 */
	public static Connection abrir(String archivo) throws SQLException {
		Connection conexion = DriverManager.getConnection(url(archivo));
		if (!tieneTablas(conexion)) {
			try {
				crear(conexion);
			} catch (SQLException e) {
				conexion.close();
				throw e;
			}
		}
		return conexion;
	}

	/**
	 * Ejecuta sobre una base vacia los scripts de esquema y de datos que haya en el classpath.
	 */
	public static void crear(Connection conexion) throws SQLException {
		for (String script : SCRIPTS) {
			InputStream entrada = CargadorBaseDatos.class.getClassLoader().getResourceAsStream(script);
			if (entrada == null) {
				logger.info("No existe el script " + script + ", se omite");
				continue;
			}
			try {
				ejecutar(conexion, script, new InputStreamReader(entrada, StandardCharsets.UTF_8));
			} finally {
				try {
					entrada.close();
				} catch (IOException e) {
					logger.warn("No se pudo cerrar el script " + script, e);
				}
			}
		}
		if (!conexion.getAutoCommit()) {
			conexion.commit();
		}
	}

	private static void ejecutar(Connection conexion, String script, Reader lector) throws SQLException {
		ScriptReader lectorScript = new ScriptReader(lector);
		Statement sentencia = conexion.createStatement();
		try {
			String sql;
			while ((sql = lectorScript.readStatement()) != null) {
				if (sql.trim().length() == 0) {
					continue;
				}
				try {
					sentencia.execute(sql);
				} catch (SQLException e) {
					throw new SQLException("Error en " + script + ": " + sql.trim(), e);
				}
			}
		} finally {
			sentencia.close();
		}
		logger.info("Script ejecutado: " + script);
	}

	private static boolean tieneTablas(Connection conexion) throws SQLException {
		Statement sentencia = conexion.createStatement();
		try {
			ResultSet resultado = sentencia.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES "
					+ "WHERE TABLE_SCHEMA IN ('PUBLIC', 'ADM')");
			resultado.next();
			return resultado.getInt(1) > 0;
		} finally {
			sentencia.close();
		}
	}
}
