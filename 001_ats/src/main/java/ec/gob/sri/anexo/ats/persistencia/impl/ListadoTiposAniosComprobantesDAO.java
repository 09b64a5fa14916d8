/*
 * Reads year-specific document types, joined with their parent type's description, from the RigDS
 * data source and turns each row into a TiposAnioComprobante holding the year code, validity date
 * and description. Both queries share the same join and ordering; one returns every row, the other
 * keeps only rows whose description contains a given text, ignoring case. Each call opens its own
 * connection, fills a new list and closes the result set and connection in finally. Any
 * SQLException is logged and rethrown as a PersistenciaRuntimeException.
 */
package ec.gob.sri.anexo.ats.persistencia.impl;

import ec.gob.sri.anexo.ats.modelo.TiposAnioComprobante;
import ec.gob.sri.anexo.ats.persistencia.dao.IListadoTiposAniosComprobantesDAO;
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
@LocalBinding(jndiBinding = "ListadoTiposAniosComprobantesDAO/local")
public class ListadoTiposAniosComprobantesDAO implements IListadoTiposAniosComprobantesDAO {

	private static final Logger LOG = Logger.getLogger(ListadoTiposAniosComprobantesDAO.class);

	/**
	 * The container injects this data source by its JNDI name; each query borrows a connection
	 * from it and hands it back in its finally block.
	 */
	@Resource(mappedName = "java:/RigDS")
	private DataSource dataSource;

	@Override
	public List<TiposAnioComprobante> buscarTodosListadoTiposAniosComprobantesS() {

		ResultSet result = null;
		Connection connection = null;
		List<TiposAnioComprobante> resultado = new ArrayList<TiposAnioComprobante>();

		// The join is written in the WHERE clause, so a year row with no matching td.codigo is
		// dropped, and a type with several year rows appears once per year row; ordering by year
		// code keeps the result order stable between calls.
		String sqlConsulta = "SELECT tda.codigo_tipo_documento_anio, tda.fecha_validez_documento, td.descripcion FROM adm_tipos_documentos td, adm_tipos_documentos_anio tda WHERE td.codigo = tda.codigo_tipo_documento ORDER BY tda." + "codigo_tipo_documento_anio ASC";

		try {

			connection = dataSource.getConnection();
			result = connection.createStatement().executeQuery(sqlConsulta);

			// When no rows match, the loop never runs and the caller gets an empty list rather
			// than null.
			while (result.next()) {

				resultado.add(new TiposAnioComprobante(
				        result.getString("codigo_tipo_documento_anio"),
				        result.getDate("fecha_validez_documento")
				        ,result.getString("descripcion")
				));
			}

			return resultado;

		} catch (SQLException e) {
			// The checked SQLException is logged, then wrapped in an unchecked one so callers need
			// not declare it; the finally block still runs before it propagates.
			LOG.error(e.toString());
			throw new PersistenciaRuntimeException("Excepcion al consultar los datos::", e);
		} finally {
			// Null checks are needed because getConnection or executeQuery may fail before these
			// are assigned; close failures are only logged, so they neither replace the returned
			// list nor hide the original exception.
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

	@Override
	public List<TiposAnioComprobante> buscarPorDescripcion(String descripcion) {

		ResultSet result = null;
		Connection connection = null;
		List<TiposAnioComprobante> resultado = new ArrayList<TiposAnioComprobante>();

		// The one placeholder is the LIKE pattern bound below; upper() on the column paired with
		// toUpperCase() on the input makes the match case-insensitive.
		String sqlConsulta = new StringBuilder()
		        .append("SELECT tda.codigo_tipo_documento_anio, tda.fecha_validez_documento, td.descripcion FROM adm_tipos_documentos td, adm_tipos_documentos_anio tda WHERE td.codigo = tda.codigo_tipo_documento ").append("AND ").append("upper(td.descripcion)").append(" like  ").append("?").append(" ORDER BY tda.codigo_tipo_documento_anio ASC").toString();
		// Example: "factura" becomes "%FACTURA%", which matches any description containing that
		// text. A null descripcion throws NullPointerException here, before any connection is
		// requested. An empty string gives "%%", which matches every non-null description.
		String patron = "%" + descripcion.toUpperCase() + "%";
				
		try {

			connection = dataSource.getConnection();
			PreparedStatement sentencia = connection.prepareStatement(sqlConsulta);
			sentencia.setString(1, patron);
			result = sentencia.executeQuery();

			while (result.next()) {

				resultado.add(new TiposAnioComprobante(
				        result.getString("codigo_tipo_documento_anio"),
				        result.getDate("fecha_validez_documento")
				        ,result.getString("descripcion")
				));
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
