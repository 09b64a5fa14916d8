/*
 * Lists active document types that appear as a comprobante type in IVA_COMPROBANTES_TRANSACCIONES,
 * reading them from the RigDS data source. Only the code and description of each row are kept, in
 * a TiposComprobantes. Two methods run the same query, one unfiltered and one adding a
 * case-insensitive substring filter on the description. Each opens its own connection, fills a new
 * list, closes the result set and connection in finally, and turns SQLException into
 * PersistenciaRuntimeException.
 */
package ec.gob.sri.anexo.ats.persistencia.impl;

import ec.gob.sri.anexo.ats.modelo.TiposComprobantes;
import ec.gob.sri.anexo.ats.persistencia.dao.IListadoTiposComprobantesDAO;
import ec.gob.sri.anexo.persistencia.excepcion.PersistenciaRuntimeException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;

@Stateless
@LocalBinding(jndiBinding = "ListadoTiposComprobantesDAO/local")
public class ListadoTiposComprobantesDAO implements IListadoTiposComprobantesDAO {

	private static final Logger LOG = Logger.getLogger(ListadoTiposComprobantesDAO.class);

	@Resource(mappedName = "java:/RigDS")
	private DataSource dataSource;

	@Override
	public List<TiposComprobantes> buscarTodosListadoTiposComprobantes() {

		ResultSet result = null;
		Connection connection = null;

		List<TiposComprobantes> resultado = new ArrayList<TiposComprobantes>();
		// The inner join keeps only types used by at least one transaction, and the left outer
		// join keeps types with no year row, giving a null fecha. DISTINCT compares all four
		// selected columns, so a type with two different validity dates still yields two rows,
		// each with the same code and description.
		String sqlConsulta = " select distinct td.codigo,td.descripcion, td.activo,tda.fecha_validez_documento  from ADM_TIPOS_DOCUMENTOS td inner join IVA_COMPROBANTES_TRANSACCIONES ct"
		        + " on td.codigo=ct.codigo_tipo_comprobante left outer join ADM_TIPOS_DOCUMENTOS_ANIO tda on td.codigo=tda.codigo_tipo_documento "
		        + " where td.activo='S'  order by td.codigo";

		try {

			connection = dataSource.getConnection();
			// An empty result leaves the list empty; the method returns it rather than null.
			result = connection.createStatement().executeQuery(sqlConsulta);

			while (result.next()) {

				// Columns are read by position: 1 is td.codigo as an int and 2 is td.descripcion.
				// Reordering the SELECT list changes what is read here.
				resultado.add(new TiposComprobantes(result.getInt(1), result.getString(2)));
			}

			return resultado;

		} catch (SQLException e) {
			// The error is logged and rethrown unchecked, and finally still releases whatever was
			// opened.
			LOG.error(e.toString());
			throw new PersistenciaRuntimeException("Excepcion al consultar los datos::", e);
		} finally {
			// These are guarded for null because the failure may happen before they are assigned;
			// close errors are only logged so they don't mask the result or the first exception.
			if (result != null) {
				try {
					result.close();
				} catch (SQLException e) {
					LOG.error("Error en el cierre de ResultSet:", e);
				}
			}
			if (connection != null)
				try {
					connection.close();
				} catch (SQLException ex) {
					LOG.error("Error en el cierre de conexion:", ex);
				}
		}
	}

	@Override
	public List<TiposComprobantes> buscarPorDescripcion(String descripcion) {

		ResultSet result = null;
		Connection connection = null;
		List<TiposComprobantes> resultado = new ArrayList<TiposComprobantes>();
		// Same query as the unfiltered method, with upper(td.descripcion) LIKE ? added to the
		// WHERE clause before ORDER BY.
		String sqlConsulta = " select distinct td.codigo,td.descripcion, td.activo,tda.fecha_validez_documento  from ADM_TIPOS_DOCUMENTOS td inner join IVA_COMPROBANTES_TRANSACCIONES ct"

		        + " on td.codigo=ct.codigo_tipo_comprobante left outer join ADM_TIPOS_DOCUMENTOS_ANIO tda on td.codigo=tda.codigo_tipo_documento " +


		        " where td.activo='S' " + " and " +

		        new StringBuilder().append("upper(td.descripcion)").append(" like  ")

		        .append("?")

		        .append(" order by td.codigo")

		        .toString();
		// Example: "nota" becomes "%NOTA%". A null descripcion throws NullPointerException before
		// a connection is taken, and an empty string gives "%%", which matches every non-null
		// description.
		String patron = "%" + descripcion.toUpperCase() + "%";

		try {

			connection = dataSource.getConnection();
			PreparedStatement sentencia = connection.prepareStatement(sqlConsulta);
			sentencia.setString(1, patron);
			result = sentencia.executeQuery();

			while (result.next()) {

				resultado.add(new TiposComprobantes(result.getInt(1), result.getString(2)));
			}
			return resultado;
		} catch (SQLException e) {
			LOG.error(e.toString());
			throw new PersistenciaRuntimeException("Excepcion al consultar los datos::", e);
		} finally {
			if (result != null) {
				try {
					result.close();
				} catch (SQLException e) {
					LOG.error("Error en el cierre de ResultSet:", e);
				}
			}
			if (connection != null)
				try {
					connection.close();
				} catch (SQLException ex) {
					LOG.error("Error en el cierre de la conexion:", ex);
				}
		}
	}

}
