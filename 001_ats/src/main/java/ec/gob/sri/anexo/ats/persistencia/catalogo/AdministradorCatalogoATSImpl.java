/*
 * Looks up one row of the transaction sequence catalog in the server database on every call,
 * through the RigDS data source, rather than in the in-memory copy kept by UtilCatalogos. The
 * query extends UtilCatalogos.SQL_SECUENCIALES, so UtilCatalogos.crearSecuencial maps its columns.
 */
package ec.gob.sri.anexo.ats.persistencia.catalogo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;

import ec.gob.sri.anexo.catalogo.modelo.SecuencialesTransacciones;
import ec.gob.sri.anexo.persistencia.excepcion.PersistenciaRuntimeException;

/**
 * Implementacion Bean Stateless de AdministradorCatalogoATS: consulta el catalogo de secuenciales de
 * transacciones de la base del servidor.
 */
@Stateless
@LocalBinding(jndiBinding = "AdministradorCatalogoATS/local")
public class AdministradorCatalogoATSImpl implements AdministradorCatalogoATS {

	private static final Logger logger = Logger.getLogger(AdministradorCatalogoATSImpl.class);

	/**
	 * Both the sequence code and the transaction type must match; the column order is the one
	 * crearSecuencial reads.
	 */
	private static final String SQL_SECUENCIAL = UtilCatalogos.SQL_SECUENCIALES
			+ " WHERE CODIGO_SECUENC_TRANS = ? AND CODIGO_TIPO_TRANSACCION = ?";

	/**
	 * Each call takes its own connection from this pool and closes it in the finally block.
	 */
	@Resource(mappedName = "java:/RigDS")
	private DataSource dataSource;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public SecuencialesTransacciones obtenerInfoTransaccion(String codigo, String tipoTransaccion) {
		Connection conexion = null;
		try {
			conexion = dataSource.getConnection();
			PreparedStatement sentencia = conexion.prepareStatement(SQL_SECUENCIAL);
			try {
				sentencia.setString(1, codigo);
				sentencia.setString(2, tipoTransaccion);
				ResultSet rs = sentencia.executeQuery();
				// Only the first matching row is used; no row gives null.
				return rs.next() ? UtilCatalogos.crearSecuencial(rs) : null;
			} finally {
				// Closing the statement also closes its result set, so rs needs no close of its
				// own.
				sentencia.close();
			}
		} catch (SQLException e) {
			logger.error(e.toString());
			// The SQLException is wrapped in an unchecked exception, so callers need not declare
			// it.
			throw new PersistenciaRuntimeException("Excepcion al consultar los datos::", e);
		} finally {
			// conexion stays null when getConnection fails, and a failed close is only logged so
			// it does not hide the result or the first exception.
			if (conexion != null) {
				try {
					conexion.close();
				} catch (SQLException e) {
					logger.error("Error en el cierre de Connection:", e);
				}
			}
		}
	}
}
