/*
 * Loads the annex's delivery-deadline calendar. A single JDBC query selects the VFL_CALENDARIOS
 * rows whose tax obligation description contains ANEXO TRANSACCIONAL SIMPLIFICADO, and each row
 * becomes a PlazosEntrega of its starting RUC digit and payment day. Resources are opened on each
 * call and closed in reverse order in the finally block; a SQLException is logged and rethrown
 * wrapped in PersistenciaRuntimeException.
 */
package ec.gob.sri.anexo.ats.persistencia.impl;

import ec.gob.sri.anexo.ats.modelo.PlazosEntrega;
import ec.gob.sri.anexo.ats.persistencia.dao.IListadoPlazoEntregaDAO;
import ec.gob.sri.anexo.persistencia.excepcion.PersistenciaRuntimeException;

import java.sql.Connection;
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
 * Clase de consulta de los plazos de entrega del anexo.
 */
@Stateless
@LocalBinding(jndiBinding = "ListadoPlazoEntregaDAO/local")
public class ListadoPlazoEntregaDAO implements IListadoPlazoEntregaDAO{

    /**
     * Logger de la clase.
     */
    private static final Logger LOG = Logger.getLogger(ListadoPlazoEntregaDAO.class);
    
    @Resource(mappedName = "java:/RigDS")
    private DataSource dataSource;
    
    @Override
    public List<PlazosEntrega> buscarTodosListadoPlazoEntrega() {
        ResultSet result = null;
        Connection connection = null;
        Statement sentencia = null;
        List<PlazosEntrega> resultado = new ArrayList<PlazosEntrega>();
        // The subquery can match several obligations, and IN accepts them all. Results are sorted
        // by payment day ascending, so rows that share a day come back in no fixed order.
        String sqlConsulta = "SELECT vfl.digito_ruc_desde, vfl.dia_pago FROM "+
                            "VFL_CALENDARIOS vfl WHERE VFL.codigo_obligacion_tributaria IN ( "+
                            "select CODIGO_OBLIGACION_TRIBUTARIA from vfl_obligaciones_tributarias "+ 
                            "where descripcion like '%ANEXO TRANSACCIONAL SIMPLIFICADO%') ORDER BY vfl.DIA_PAGO ASC";
        try {            
            connection = this.dataSource.getConnection();
            sentencia = connection.createStatement();
            result = sentencia.executeQuery(sqlConsulta);            
            while (result.next()) {
                // getInt returns 0 for a SQL NULL, so a missing digit or day arrives as 0 instead
                // of failing.
                resultado.add(new PlazosEntrega(result.getInt(1), result.getInt(2)));                
            }
            return resultado;
         } catch (SQLException e) {
            LOG.error(e.toString());
            throw new PersistenciaRuntimeException("Excepcion al consultar los datos::", e);                 
        } finally {
            // Each close is guarded separately, so a failure closing the result set or the
            // statement still lets the connection close.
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
