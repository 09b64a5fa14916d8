/*
 * Lists IVA voucher-transaction rows by running a raw SQL join over a JDBC DataSource, then
 * rebuilds each row as an IvaComprobantesTransacciones entity whose four related objects are
 * loaded one by one through EntityManager named queries. The two list methods share the same
 * joined SELECT and row mapping; the filtered one adds AND clauses and binds their values by
 * position, in the order the clauses were appended. JDBC resources are opened on each call and
 * closed in the finally block, and a SQLException is logged and rethrown wrapped in
 * PersistenciaRuntimeException. The next-key lookup uses JPA alone.
 */
package ec.gob.sri.anexo.ats.persistencia.impl;

import ec.gob.sri.anexo.ats.modelo.DetalleCatalogo;
import ec.gob.sri.anexo.ats.modelo.IvaComprobantesTransacciones;
import ec.gob.sri.anexo.ats.modelo.IvaSecuencialesTransacciones;
import ec.gob.sri.anexo.ats.modelo.TiposDocumentos;
import ec.gob.sri.anexo.ats.modelo.TiposIdentificacion;
import ec.gob.sri.anexo.ats.persistencia.dao.IListadoComprobantesTransaccionDAO;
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
import javax.persistence.Query;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;

@Stateless
@LocalBinding(jndiBinding = "ListadoComprobantesTransaccionDAO/local")
public class ListadoComprobantesTransaccionDAO extends GenericDAOAts<IvaComprobantesTransacciones, String> implements IListadoComprobantesTransaccionDAO {

    private static final Logger LOG = Logger.getLogger(ListadoComprobantesTransaccionDAO.class);
    /**
     * Connection source for the raw SQL queries. It is separate from the inherited EntityManager,
     * so the join results and the per-row entity lookups travel through two different channels.
     */
    @Resource(mappedName = "java:/RigDS")
    private DataSource dataSource;

    @Override
    public List<IvaComprobantesTransacciones> buscarTodasListado() {
        // These are declared outside the try so the finally block can close whichever resources
        // were actually opened; any still null are skipped.
        ResultSet result = null;
        Connection connection = null;
        Statement sentencia = null;
        List<IvaComprobantesTransacciones> resultado = new ArrayList<IvaComprobantesTransacciones>();
        // Joins sequences, vouchers, identification types, document types and catalog details,
        // keeps only catalog rows with codigo_catalogo_tipo 18, and sorts by voucher code, so the
        // returned list follows that order.
        String sqlConsulta = " SELECT ct.codigo_comprobante_transaccion, st.CODIGO_SECUENC_TRANS, dc.CODIGO_DETALLE_CATALOGO, dc.nombre_detalle_catalogo tipo_de_transaccion, "
                + "ti.CODIGO_IDENTIFICACION, ti.descripcion tipo_de_identificacion, td.CODIGO, td.descripcion tipo_de_comprobante, ct.estado "
                + "FROM iva_secuenciales_transacciones st,IVA_COMPROBANTES_TRANSACCIONES ct, ADM_TIPOS_IDENTIFICACION ti, ADM_TIPOS_DOCUMENTOS td, rig_detalle_catalogo dc "
                + "where st.codigo_secuenc_trans = ct.codigo_secuenc_trans and ti.codigo_identificacion=st.codigo_identificacion "
                + "and td.CODIGO=ct.codigo_tipo_comprobante and dc.valor_catalogo=st.codigo_tipo_transaccion and dc.codigo_catalogo_tipo=18 order by ct.CODIGO_COMPROBANTE_TRANSACCION";
        try {            
            connection = this.dataSource.getConnection();
            sentencia = connection.createStatement();
            result = sentencia.executeQuery(sqlConsulta);            
            // Each row costs four more named-query round trips, so n rows need 1 + 4n queries in
            // all; an empty result set gives an empty list, not null.
            while (result.next()) {               
                 IvaSecuencialesTransacciones resultadoIvaSecuencialTransacciones = new IvaSecuencialesTransacciones();
                 Query consultaIvaSecuencialesTransacciones = this.em.createNamedQuery("IvaSecuencialesTransacciones.findByCodigo");
                 // Codes are upper-cased before the lookup, so the named query is matched against
                 // the upper-case form; a NULL column here would throw NullPointerException.
                 consultaIvaSecuencialesTransacciones.setParameter("codigo", result.getString("CODIGO_SECUENC_TRANS").toUpperCase());
                 // getSingleResult throws when no entity or more than one entity matches. That
                 // exception is not a SQLException, so it escapes the catch below, while the
                 // finally block still closes the JDBC resources.
                 resultadoIvaSecuencialTransacciones = (IvaSecuencialesTransacciones) consultaIvaSecuencialesTransacciones.getSingleResult();
                 
                 DetalleCatalogo resultadoTiposTransacciones = new DetalleCatalogo();
                 Query consultaTiposTransacciones = this.em.createNamedQuery("DetalleCatalogo.findByCodigo");
                 // getLong returns 0 when the column is SQL NULL, so a missing catalog code is
                 // looked up as 0.
                 consultaTiposTransacciones.setParameter("codigo", result.getLong("CODIGO_DETALLE_CATALOGO"));
                 resultadoTiposTransacciones = (DetalleCatalogo) consultaTiposTransacciones.getSingleResult();
                 
                 TiposIdentificacion resultadoTiposIdentificacion = new TiposIdentificacion();
                 Query consultaTiposIdentificacion = this.em.createNamedQuery("TiposIdentificacion.findByCodigo");
                 consultaTiposIdentificacion.setParameter("codigo", result.getString("codigo_identificacion").toUpperCase());
                 resultadoTiposIdentificacion = (TiposIdentificacion) consultaTiposIdentificacion.getSingleResult();
                 
                 TiposDocumentos resultadoTiposComprobante = new TiposDocumentos();
                 Query consultaTiposComprobante = this.em.createNamedQuery("TiposDocumentos.findByCodigo");
                 consultaTiposComprobante.setParameter("codigo", result.getInt("CODIGO"));
                 resultadoTiposComprobante = (TiposDocumentos) consultaTiposComprobante.getSingleResult();
                 
                 // The entity is built from the raw voucher code and estado columns plus the four
                 // looked-up objects, in the constructor's argument order.
                 resultado.add(new IvaComprobantesTransacciones(result.getString("CODIGO_COMPROBANTE_TRANSACCION"),resultadoIvaSecuencialTransacciones,resultadoTiposTransacciones,resultadoTiposIdentificacion,resultadoTiposComprobante,result.getString("estado")));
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

    /**
     * Filters the listing by any mix of transaction catalog code, identification code and voucher
     * type code; pass an empty string to leave a filter off.
     */
    @Override
    public List<IvaComprobantesTransacciones> buscarListadoPorTransaccionIdentificacionComprobante(String codigoTransaccion, String codigoIdentificacion, String codigoTipoComprobante) {
        ResultSet result = null;
        Connection connection = null;
        PreparedStatement sentencia = null;
        List<IvaComprobantesTransacciones> resultado = new ArrayList<IvaComprobantesTransacciones>();
        String condicionConsulta = "";
        // Picks the WHERE suffix from which of the three filters are non-empty. Each of the seven
        // non-empty combinations adds its own AND clauses, always in transaction, identification,
        // voucher-type order. When all three are empty no clause is added and the full list comes
        // back. Only an exact empty string counts as absent; null is treated as a supplied value.
        if ((!"".equals(codigoTransaccion)) && (!"".equals(codigoIdentificacion)) && (!"".equals(codigoTipoComprobante))) {
            condicionConsulta = new StringBuilder(" AND dc.CODIGO_DETALLE_CATALOGO = ?").
                    append(" AND ti.CODIGO_IDENTIFICACION = ?").append(" AND td.CODIGO = ?").toString();
        } else if (("".equals(codigoTransaccion)) && (!"".equals(codigoIdentificacion)) && (!"".equals(codigoTipoComprobante))) {
            condicionConsulta = new StringBuilder(" AND ti.CODIGO_IDENTIFICACION = ?").
                    append(" AND td.CODIGO = ?").toString();
        } else if (("".equals(codigoTransaccion)) && ("".equals(codigoIdentificacion)) && (!"".equals(codigoTipoComprobante))) {
            condicionConsulta = new StringBuilder(" AND td.CODIGO = ?").toString();
        } else if (("".equals(codigoTransaccion)) && (!"".equals(codigoIdentificacion)) && ("".equals(codigoTipoComprobante))) {
            condicionConsulta = new StringBuilder(" AND ti.CODIGO_IDENTIFICACION = ?").toString();
        } else if ((!"".equals(codigoTransaccion)) && (!"".equals(codigoIdentificacion)) && ("".equals(codigoTipoComprobante))) {
            condicionConsulta = new StringBuilder(" AND dc.CODIGO_DETALLE_CATALOGO = ?").
                    append(" AND ti.CODIGO_IDENTIFICACION = ?").toString();
        } else if ((!"".equals(codigoTransaccion)) && ("".equals(codigoIdentificacion)) && ("".equals(codigoTipoComprobante))) {
            condicionConsulta = new StringBuilder(" AND dc.CODIGO_DETALLE_CATALOGO = ?").toString();
        } else if ((!"".equals(codigoTransaccion)) && ("".equals(codigoIdentificacion)) && (!"".equals(codigoTipoComprobante))) {
            condicionConsulta = new StringBuilder(" AND dc.CODIGO_DETALLE_CATALOGO = ?").
                    append(" AND td.CODIGO = ?").toString();
        }
        // Valores de los filtros, en el mismo orden en que aparecen en la condicion
        List<String> parametros = new ArrayList<String>();
        // These use the same emptiness tests as the clauses above, so parameter i always matches
        // placeholder i + 1. For example, ("", "X", "7") gives the identification and
        // document-code clauses with parameters [X, 7].
        if (!"".equals(codigoTransaccion)) {
            parametros.add(codigoTransaccion);
        }
        if (!"".equals(codigoIdentificacion)) {
            parametros.add(codigoIdentificacion);
        }
        if (!"".equals(codigoTipoComprobante)) {
            parametros.add(codigoTipoComprobante);
        }
        // Same join and ordering as buscarTodasListado, with the filter suffix spliced in before
        // ORDER BY; filter values never enter the SQL text, only placeholders do.
        String sqlConsulta = new StringBuilder(" SELECT ct.codigo_comprobante_transaccion, st.CODIGO_SECUENC_TRANS, dc.CODIGO_DETALLE_CATALOGO, dc.nombre_detalle_catalogo tipo_de_transaccion, "
                + "ti.CODIGO_IDENTIFICACION, ti.descripcion tipo_de_identificacion, td.CODIGO, td.descripcion tipo_de_comprobante, ct.estado "
                + "FROM iva_secuenciales_transacciones st,IVA_COMPROBANTES_TRANSACCIONES ct, ADM_TIPOS_IDENTIFICACION ti, ADM_TIPOS_DOCUMENTOS td, rig_detalle_catalogo dc "
                + "where st.codigo_secuenc_trans = ct.codigo_secuenc_trans and ti.codigo_identificacion=st.codigo_identificacion "
                + "and td.CODIGO=ct.codigo_tipo_comprobante and dc.valor_catalogo=st.codigo_tipo_transaccion and dc.codigo_catalogo_tipo=18 "
                + condicionConsulta
                + " order by ct.CODIGO_COMPROBANTE_TRANSACCION").toString();
        try {            
            connection = this.dataSource.getConnection();
            sentencia = connection.prepareStatement(sqlConsulta);
            for (int i = 0; i < parametros.size(); i++) {
                // JDBC placeholders start at 1, hence i + 1; every value is bound as a string,
                // including those compared with the catalog detail and document code columns.
                sentencia.setString(i + 1, parametros.get(i));
            }
            result = sentencia.executeQuery();            
            // Rows are mapped exactly as in buscarTodasListado, so any change to the mapping must
            // be made in both loops.
            while (result.next()) {
                 IvaSecuencialesTransacciones resultadoIvaSecuencialTransacciones = new IvaSecuencialesTransacciones();
                 Query consultaIvaSecuencialesTransacciones = this.em.createNamedQuery("IvaSecuencialesTransacciones.findByCodigo");
                 consultaIvaSecuencialesTransacciones.setParameter("codigo", result.getString("CODIGO_SECUENC_TRANS").toUpperCase());
                 resultadoIvaSecuencialTransacciones = (IvaSecuencialesTransacciones) consultaIvaSecuencialesTransacciones.getSingleResult();

                 DetalleCatalogo resultadoTiposTransacciones = new DetalleCatalogo();
                 Query consultaTiposTransacciones = this.em.createNamedQuery("DetalleCatalogo.findByCodigo");
                 consultaTiposTransacciones.setParameter("codigo", result.getLong("CODIGO_DETALLE_CATALOGO"));
                 resultadoTiposTransacciones = (DetalleCatalogo) consultaTiposTransacciones.getSingleResult();

                 TiposIdentificacion resultadoTiposIdentificacion = new TiposIdentificacion();
                 Query consultaTiposIdentificacion = this.em.createNamedQuery("TiposIdentificacion.findByCodigo");
                 consultaTiposIdentificacion.setParameter("codigo", result.getString("codigo_identificacion").toUpperCase());
                 resultadoTiposIdentificacion = (TiposIdentificacion) consultaTiposIdentificacion.getSingleResult();

                 TiposDocumentos resultadoTiposComprobante = new TiposDocumentos();
                 Query consultaTiposComprobante = this.em.createNamedQuery("TiposDocumentos.findByCodigo");
                 consultaTiposComprobante.setParameter("codigo", result.getInt("CODIGO"));
                 resultadoTiposComprobante = (TiposDocumentos) consultaTiposComprobante.getSingleResult();

                 resultado.add(new IvaComprobantesTransacciones(result.getString("CODIGO_COMPROBANTE_TRANSACCION"),resultadoIvaSecuencialTransacciones,resultadoTiposTransacciones,resultadoTiposIdentificacion,resultadoTiposComprobante,result.getString("estado")));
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

    @Override
    public String buscarPkSiguiente() {
        // Returns the named query's single result as text; a null result would raise
        // NullPointerException in toString, and the format of the value depends on how the query
        // is defined.
        Query consulta = this.em.createNamedQuery("IvaComprobantesTransacciones.buscarPkSiguiente");
        return consulta.getSingleResult().toString();
    }
    
}
