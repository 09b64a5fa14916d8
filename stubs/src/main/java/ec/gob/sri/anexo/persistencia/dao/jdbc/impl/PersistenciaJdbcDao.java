/*
 * Reemplazo de la clase del mismo nombre del marco externo de anexos, que ningun registro publica.
 */
package ec.gob.sri.anexo.persistencia.dao.jdbc.impl;

import ec.gob.sri.anexo.persistencia.dao.jdbc.service.IPersistenciaJdbcDao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.persistence.PersistenceException;
import javax.sql.DataSource;

/**
 * Lecturas JDBC sobre RIG_REGISTRO_ANEXO (anexos recibidos) y RIG_ATS_CABECERA. Los errores de
 * base de datos salen como PersistenceException.
 */
public class PersistenciaJdbcDao implements IPersistenciaJdbcDao {

	private static final String SQL_ARCHIVO_ANEXO = "SELECT ARCHIVO_ANEXO FROM RIG_REGISTRO_ANEXO WHERE CODIGO_RIG_REGISTRO_ANEXO = ?";

	private static final String SQL_CABECERA = "SELECT CODIGO_RIG_ATS_CABECERA, CODIGO_RIG_REGISTRO_ANEXO, ID_INFORMANTE, ANIO, MES, "
			+ "NUM_ESTABLECIMIENTOS_RUC, TOTAL_VENTAS_ESTABLEC, REGISTROS_POR_MODULO, REGISTROS_PERSISTIDOS "
			+ "FROM RIG_ATS_CABECERA WHERE CODIGO_RIG_REGISTRO_ANEXO = ?";

	private static final int COLUMNAS_CABECERA = 9;

	private final DataSource dataSource;

	public PersistenciaJdbcDao(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	@Override
	public byte[] consultarArchivoAnexoPorId(Long codigoAnexo) {
		try (Connection conexion = dataSource.getConnection();
				PreparedStatement sentencia = conexion.prepareStatement(SQL_ARCHIVO_ANEXO)) {
			sentencia.setLong(1, codigoAnexo.longValue());
			ResultSet resultado = sentencia.executeQuery();
			return resultado.next() ? resultado.getBytes(1) : null;
		} catch (SQLException e) {
			throw new PersistenceException("Error al consultar el archivo del anexo " + codigoAnexo, e);
		}
	}

	@Override
	public String[] consultarCabeceraPorId(long codigoAnexo) {
		try (Connection conexion = dataSource.getConnection();
				PreparedStatement sentencia = conexion.prepareStatement(SQL_CABECERA)) {
			sentencia.setLong(1, codigoAnexo);
			ResultSet resultado = sentencia.executeQuery();
			if (!resultado.next()) {
				return new String[0];
			}
			String[] cabecera = new String[COLUMNAS_CABECERA];
			for (int i = 0; i < COLUMNAS_CABECERA; i++) {
				cabecera[i] = resultado.getString(i + 1);
			}
			return cabecera;
		} catch (SQLException e) {
			throw new PersistenceException("Error al consultar la cabecera del anexo " + codigoAnexo, e);
		}
	}
}
