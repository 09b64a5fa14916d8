/*
 * Reads the customs regime catalog from the CAE_VIW_REGIMENES view through the injected JDBC
 * DataSource, either in full or filtered by a case-insensitive substring of the regime name. Both
 * methods follow the same sequence: take a connection, run one query ordered by regime code, turn
 * each row into a Regimenes built from its code and name, then close the result set, statement and
 * connection in a finally block. A SQLException during the query is logged and rethrown as the
 * unchecked PersistenciaRuntimeException, while errors during closing are only logged.
 */
package ec.gob.sri.anexo.ats.persistencia.impl;

import ec.gob.sri.anexo.ats.modelo.Regimenes;
import ec.gob.sri.anexo.ats.persistencia.dao.IListadoRegimenesDAO;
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
 * Implementacion Bean Stateless de IListadoRegimenesDAO
 */
@Stateless
@LocalBinding(jndiBinding = "ListadoRegimenesDAO/local")
public class ListadoRegimenesDAO implements IListadoRegimenesDAO {

    /**
     * Constante privada de tipo LOG para despliegue de mensajes
     */
    private static final Logger LOG = Logger.getLogger(ListadoRegimenesDAO.class);

    /**
     * Atributo del DataSource para manejo de recursos
     */
    @Resource(mappedName = "java:/RigDS")
    private DataSource dataSource;    

    /**
     * {@inheritDoc}
     */
    @Override
    public List<Regimenes> buscarTodosListadoRegimenes() {
        // These stay null until assigned, so if getConnection or createStatement fails, the
        // finally block closes only what was actually opened.
        ResultSet result = null;
        Connection connection = null;
        Statement sentencia = null;
        List<Regimenes> resultado = new ArrayList<Regimenes>();
        // The SQL is fixed text with no caller input, so a plain Statement is enough here.
        String sqlConsulta = " SELECT CODIGO_REGIMEN,NOMBRE_REGIMEN,IMPORTACION,EXPORTACION FROM "
                + "CAE_VIW_REGIMENES "
				+ " ORDER BY CODIGO_REGIMEN";
        try {
            // Each call takes its own connection from the DataSource and closes it before
            // returning, so no JDBC state survives between calls to the stateless bean.
            connection = dataSource.getConnection();
            sentencia = connection.createStatement();
            result = sentencia.executeQuery(sqlConsulta);
            while (result.next()) {
                // Columns are read by position: 1 is CODIGO_REGIMEN and 2 is NOMBRE_REGIMEN.
                // Reordering the SELECT list changes which value reaches each constructor
                // argument.
                resultado.add(new Regimenes(result.getString(1),
                        result.getString(2)));
            }
            // With no rows this returns an empty list, never null. The finally block runs after
            // this return, and the rows have already been copied into the list.
            return resultado;
        } catch (SQLException e) {
            // Only the message text is logged here; the full exception goes on as the cause of the
            // runtime exception.
            LOG.error(e.toString());
            throw new PersistenciaRuntimeException(
                    "Excepcion al consultar los datos::", e);
        } finally {
            // Resources close in reverse order of opening. Each close has its own try, so a
            // failure closing one still lets the rest close and does not replace the method's
            // result or exception.
            if (result != null) {
                try {
                    result.close();
                } catch (SQLException e) {
                    LOG.error("Error en el cierre de ResultSet:", e);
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
                } catch (SQLException e) {
                    LOG.error("Error en el cierre de la conexion:", e);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<Regimenes> buscarPorDescripcion(String descripcion) {
        ResultSet result = null;
        Connection connection = null;
        PreparedStatement sentencia = null;
        List<Regimenes> resultado = new ArrayList<Regimenes>();
        // UPPER on the column, together with the upper-cased pattern below, makes the match ignore
        // case.
        String sqlConsulta = " SELECT CODIGO_REGIMEN,NOMBRE_REGIMEN,IMPORTACION,EXPORTACION FROM "
						+ "CAE_VIW_REGIMENES "
						+ " WHERE UPPER(NOMBRE_REGIMEN) like  ?"
						+ " ORDER BY CODIGO_REGIMEN";
        // patron de busqueda enlazado como parametro
        String patron = new StringBuilder("%")
				.append(descripcion.toUpperCase()).append("%").toString();
        // A null descripcion has already failed with NullPointerException in toUpperCase, before
        // any connection is taken.
        try {
            connection = dataSource.getConnection();
            sentencia = connection.prepareStatement(sqlConsulta);
            // For descripcion "import" the bound value is "%IMPORT%", which matches any name
            // containing that text. An empty string gives "%%", which matches every non-null name.
            // Any % or _ typed by the caller also acts as a LIKE wildcard.
            sentencia.setString(1, patron);
            result = sentencia.executeQuery();
            while (result.next()) {
                resultado.add(new Regimenes(result.getString(1),
                        result.getString(2)));
            }
            return resultado;
        } catch (SQLException e) {
            LOG.error(e.toString());
            throw new PersistenciaRuntimeException(
                    "Excepcion al consultar los datos::", e);
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (SQLException e) {
                    LOG.error("Error en el cierre de ResultSet:", e);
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
                } catch (SQLException e) {
                    LOG.error("Error en el cierre de la conexion:", e);
                }
            }
        }
    }

}
