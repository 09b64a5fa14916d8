/*
 * Reads customs districts straight from the CAE_VIW_DISTRITOS_ADUANEROS view over a JDBC
 * DataSource and returns code and name pairs sorted by code, either unfiltered or narrowed by a
 * case-insensitive fragment of the name. Both methods open a connection, a statement and a result
 * set on each call, build one DistritosAduaneros per row, and close the three in reverse order in
 * the finally block. A SQLException is logged and rethrown wrapped in
 * PersistenciaRuntimeException, so callers never receive a partial list.
 */
package ec.gob.sri.anexo.ats.persistencia.impl;

import ec.gob.sri.anexo.ats.modelo.DistritosAduaneros;
import ec.gob.sri.anexo.ats.persistencia.dao.IListadoDistritosAduanerosDAO;
import ec.gob.sri.anexo.persistencia.excepcion.PersistenciaRuntimeException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;

/**
 * Clase de consulta de Distritos Aduaneros.
 */
@Stateless
@LocalBinding(jndiBinding = "ListadoDistritosAduanerosDAO/local")
public class ListadoDistritosAduanerosDAO implements IListadoDistritosAduanerosDAO {

    /**
     * Logger de la clase.
     */
    private static final Logger LOG = Logger.getLogger(ListadoDistritosAduanerosDAO.class);

    /**
     * Container-injected data source; each call borrows its own connection from it and closes that
     * connection before returning.
     */
    @Resource(mappedName = "java:/RigDS")
    private DataSource dataSource;

    @Override
    public List<DistritosAduaneros> buscarTodosListadoDistritosAduaneros() {
        ResultSet result = null;
        Connection connection = null;
        Statement sentencia = null;
        // The list starts empty, so when no rows match the caller gets an empty list, not null.
        List<DistritosAduaneros> resultado = new ArrayList<DistritosAduaneros>();
        String sqlConsulta = " SELECT CODIGO_DISTRITO_ADUANERO, NOMBRE_DISTRITO_ADUANERO FROM CAE_VIW_DISTRITOS_ADUANEROS ORDER BY CODIGO_DISTRITO_ADUANERO";
        try {            
            connection = this.dataSource.getConnection();
            sentencia = connection.createStatement();
            result = sentencia.executeQuery(sqlConsulta);           
            while (result.next()) {
                // Columns are read by position, so the SELECT order of code then name must match
                // the constructor's argument order.
                resultado.add(new DistritosAduaneros(result.getString(1),result.getString(2)));
            }
            return resultado;
         } catch (SQLException e) {
            LOG.error(e.toString());
            throw new PersistenciaRuntimeException("Excepcion al consultar los datos::", e);                 
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (SQLException ex) {
                    LOG.error("Error en el cierre de ResultSet:", ex);
                }
            }
            if (sentencia != null) {
                try {
                    sentencia.close();
                } catch (SQLException ex) {
                    LOG.error("Error en el cierre de la sentencia:", ex);
                }
            }
            if (connection != null) {
                try {
                    connection.close();
                } catch (SQLException ex) {
                    LOG.error("Error en cierre de la conexion:", ex);
                }
            }
        }
    }

    @Override
    public List<DistritosAduaneros> buscarPorDescripcion(String descripcion) {
        ResultSet result = null;
        Connection connection = null;
        PreparedStatement sentencia = null;
        List<DistritosAduaneros> resultado = new ArrayList<DistritosAduaneros>();
        // Both sides are compared in upper case: the pattern here, and UPPER on the column in the
        // SQL. So "abc" becomes %ABC% and matches any name that contains it, whatever its case. A
        // % or _ typed by the caller also acts as a wildcard, and null input throws
        // NullPointerException before any connection is opened.
        String patronDescripcion = new StringBuilder("%").append(descripcion.toUpperCase()).append("%").toString();
        String sqlConsulta = new StringBuilder(" SELECT CODIGO_DISTRITO_ADUANERO, NOMBRE_DISTRITO_ADUANERO FROM CAE_VIW_DISTRITOS_ADUANEROS WHERE UPPER(NOMBRE_DISTRITO_ADUANERO) like ?").
                append(" ORDER BY CODIGO_DISTRITO_ADUANERO").toString();
        try {            
            connection = this.dataSource.getConnection();
            sentencia = connection.prepareStatement(sqlConsulta);
            // The pattern is bound, not concatenated, so the SQL text stays the same for every
            // search.
            sentencia.setString(1, patronDescripcion);
            result = sentencia.executeQuery();           
            while (result.next()) {
                resultado.add(new DistritosAduaneros(result.getString(1),result.getString(2)));
            }
            return resultado;
         } catch (SQLException e) {
            LOG.error(e.toString());
            throw new PersistenciaRuntimeException("Excepcion al consultar los datos::", e);                 
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (SQLException ex) {
                    LOG.error("Error en el cierre de ResultSet:", ex);
                }
            }
            if (sentencia != null) {
                try {
                    sentencia.close();
                } catch (SQLException ex) {
                    LOG.error("Error en el cierre de la sentencia:", ex);
                }
            }
            if (connection != null) {
                try {
                    connection.close();
                } catch (SQLException ex) {
                    LOG.error("Error en el cierre de la conexion:", ex);
                }
            }
        }
    }
    
}
