/*
 * Reemplazo del bean del marco externo de anexos que implementa IPrePersistenciaService, que ningun
 * registro publica.
 */
package ec.gob.sri.anexo.prepersistencia.service.impl;

import ec.gob.sri.anexo.persistencia.excepcion.PersistenciaRuntimeException;
import ec.gob.sri.anexo.prepersistencia.service.IPrePersistenciaService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.sql.DataSource;

import org.jboss.ejb3.annotation.LocalBinding;

/**
 * Lee la tabla de claves del anexo de RIG_CLAVES_ANEXO.
 */
@Stateless
@LocalBinding(jndiBinding = "PrePersistenciaServiceLocal")
public class PrePersistenciaServiceImpl implements IPrePersistenciaService {

	private static final String SQL_CLAVES = "SELECT RUTA_ELEMENTO, CAMPO, ORDEN FROM RIG_CLAVES_ANEXO WHERE CODIGO_ANEXO = ? ORDER BY RUTA_ELEMENTO, ORDEN";

	@Resource(mappedName = "java:/RigDS")
	private DataSource dataSource;

	@Override
	public Map<String, Map<String, String>> obtenerTablaClavesAnexo(String codigoAnexo) {
		Map<String, Map<String, String>> tabla = new LinkedHashMap<String, Map<String, String>>();
		try (Connection conexion = dataSource.getConnection();
				PreparedStatement sentencia = conexion.prepareStatement(SQL_CLAVES)) {
			sentencia.setString(1, codigoAnexo);
			ResultSet resultado = sentencia.executeQuery();
			while (resultado.next()) {
				Map<String, String> claves = tabla.get(resultado.getString(1));
				if (claves == null) {
					claves = new LinkedHashMap<String, String>();
					tabla.put(resultado.getString(1), claves);
				}
				claves.put(resultado.getString(2), resultado.getString(3));
			}
			return tabla;
		} catch (SQLException e) {
			throw new PersistenciaRuntimeException("Error al consultar la tabla de claves del anexo " + codigoAnexo, e);
		}
	}
}
