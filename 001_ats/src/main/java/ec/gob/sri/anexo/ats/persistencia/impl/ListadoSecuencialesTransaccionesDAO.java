/*
 * Lists rows of iva_secuenciales_transacciones joined with iva_tipos_transacciones and
 * adm_tipos_identificacion, either all of them or filtered by transaction-type and/or
 * identification codes, and returns the next primary key. Both list methods run their SQL through
 * plain JDBC on the injected DataSource. For every row they load the transaction-type and
 * identification entities with named queries on the inherited em, then build an
 * IvaSecuencialesTransacciones from the row's code and those two entities. SQLExceptions are
 * logged and wrapped in PersistenciaRuntimeException, and close errors are only logged.
 */
package ec.gob.sri.anexo.ats.persistencia.impl;

import ec.gob.sri.anexo.ats.modelo.IvaSecuencialesTransacciones;
import ec.gob.sri.anexo.ats.modelo.IvaTiposTransacciones;
import ec.gob.sri.anexo.ats.modelo.TiposIdentificacion;
import ec.gob.sri.anexo.ats.persistencia.dao.IListadoSecuencialesTransaccionesDAO;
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

/**
 * Implementacion Bean Stateless de IListadoSecuencialesTransaccionesDAO
 */
@Stateless
@LocalBinding(jndiBinding = "ListadoSecuencialesTransaccionesDAO/local")
public class ListadoSecuencialesTransaccionesDAO
        extends
        GenericDAOAts<IvaSecuencialesTransacciones, String>
        implements IListadoSecuencialesTransaccionesDAO {

    /**
     * Constante privada de tipo LOG para despliegue de mensajes
     */
    private static final Logger LOG = Logger
            .getLogger(ListadoSecuencialesTransaccionesDAO.class);

    /**
     * Atributo del DataSource para manejo de recursos
     */
    @Resource(mappedName = "java:/RigDS")
    private DataSource dataSource;

    /**
     * {@inheritDoc}
     */
    @Override
    public List<IvaSecuencialesTransacciones> buscarTodasListado() {
        // All start null so the finally block closes only what was opened.
        ResultSet result = null;
        Connection connection = null;
        Statement sentencia = null;
		List<IvaSecuencialesTransacciones> resultado = new ArrayList<IvaSecuencialesTransacciones>();
        // The equality joins keep only rows with non-null, matching codes, so toUpperCase below
        // always receives a value. Results are ordered by sequential code, then by transaction
        // type.
        String sqlConsulta = " SELECT st.codigo_secuenc_trans, st.codigo_tipo_transaccion, "
				+ "tt.descripcion tipo_transaccion, st.codigo_identificacion, "
				+ "ti.descripcion tipo_identificacion FROM iva_secuenciales_transacciones st, "
				+ "iva_tipos_transacciones tt, adm_tipos_identificacion ti "
				+ "WHERE st.codigo_tipo_transaccion = tt.codigo_tipo_transaccion "
				+ "AND st.codigo_identificacion = ti.codigo_identificacion "
				+ "ORDER BY st.codigo_secuenc_trans, st.codigo_tipo_transaccion";
        try {
            connection = dataSource.getConnection();
            sentencia = connection.createStatement();
            result = sentencia.executeQuery(sqlConsulta);
            // Each row runs two named queries on em while the JDBC cursor is still open, so n rows
            // cost 1 + 2n queries.
            while (result.next()) {
                IvaTiposTransacciones resultadoIvaTiposTransacciones = new IvaTiposTransacciones();
                Query consultaTiposTransacciones = em
                        .createNamedQuery("IvaTiposTransacciones.findByCodigo");
                // The code is upper-cased before binding, so a row value "ab" is looked up as
                // "AB".
                consultaTiposTransacciones.setParameter("codigo", result
                        .getString("codigo_tipo_transaccion").toUpperCase());
                // If no entity matches, getSingleResult throws NoResultException; if several
                // match, it throws NonUniqueResultException. These exceptions skip the catch
                // below, but finally still closes the JDBC resources.
                resultadoIvaTiposTransacciones = (IvaTiposTransacciones) consultaTiposTransacciones
                        .getSingleResult();
                TiposIdentificacion resultadoTiposIdentificacion = new TiposIdentificacion();
                Query consultaTiposIdentificacion = em
                        .createNamedQuery("TiposIdentificacion.findByCodigo");
                consultaTiposIdentificacion.setParameter("codigo", result
                        .getString("codigo_identificacion").toUpperCase());
                resultadoTiposIdentificacion = (TiposIdentificacion) consultaTiposIdentificacion
                        .getSingleResult();
                // Unlike the receipt version, this object gets no estado; it is built from the
                // code and the two entities only.
                resultado.add(new IvaSecuencialesTransacciones(result
                        .getString("codigo_secuenc_trans"),
                        resultadoIvaTiposTransacciones,
                        resultadoTiposIdentificacion));
            }
            // The list is empty, not null, when the join yields no rows.
            return resultado;
        } catch (SQLException e) {
            LOG.error(e.toString());
            throw new PersistenciaRuntimeException(
                    "Excepcion al consultar los datos::", e);
        } finally {
            // Reverse-order close, each step in its own try so one failure still lets the
            // remaining resources close.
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
    public String buscarPkSiguiente() {
        // Uses only em, not the DataSource.
        Query consulta = em
                .createNamedQuery("IvaSecuencialesTransacciones.buscarPkSiguiente");
        // A missing row throws NoResultException, and a null value throws NullPointerException on
        // toString.
        return consulta.getSingleResult().toString();
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<IvaSecuencialesTransacciones> buscarListadoPorTransaccionIdentificacion(
			String codigoTipoTransaccion,
			String codigoTipoIdentificacion) {
		ResultSet result = null;
		Connection connection = null;
		PreparedStatement sentencia = null;
		List<IvaSecuencialesTransacciones> resultado = new ArrayList<IvaSecuencialesTransacciones>();
		// The extra condition depends on which codes are empty strings. parametros receives the
		// values in the same order as the ? marks they fill.
		String condicionConsulta = "";
		// valores enlazados a los parametros de la condicion, en orden
		List<String> parametros = new ArrayList<String>();
		// When both codes are non-empty, both must match. For example, ("01", "R") adds two
		// placeholders and parametros becomes ["01", "R"].
		if (!"".equals(codigoTipoTransaccion)
		        && !"".equals(codigoTipoIdentificacion)) {
			condicionConsulta = " AND st.codigo_tipo_transaccion =? AND st.codigo_identificacion =?";
			parametros.add(codigoTipoTransaccion);
			parametros.add(codigoTipoIdentificacion);
		} else if ("".equals(codigoTipoTransaccion)
		        && !"".equals(codigoTipoIdentificacion)) {
			// When only the identification code is given, only that code is filtered.
			condicionConsulta = " AND st.codigo_identificacion =?";
			parametros.add(codigoTipoIdentificacion);
		} else {
			// This branch covers a non-empty transaction code with an empty identification code,
			// and also the case where both are empty, which binds "". A null counts as non-empty,
			// because "".equals(null) is false.
			condicionConsulta = " AND st.codigo_tipo_transaccion =?";
			parametros.add(codigoTipoTransaccion);
		}
		// Only fixed SQL text and one of the three fixed conditions are concatenated here; the
		// caller's values travel only through parametros.
		String sqlConsulta = new StringBuilder(
				" SELECT st.codigo_secuenc_trans, st.codigo_tipo_transaccion, " +
				"tt.descripcion tipo_transaccion, st.codigo_identificacion, " +
				"ti.descripcion tipo_identificacion FROM iva_secuenciales_transacciones st, " +
				"iva_tipos_transacciones tt, adm_tipos_identificacion ti " +
				"WHERE st.codigo_tipo_transaccion = tt.codigo_tipo_transaccion " +
				"AND st.codigo_identificacion = ti.codigo_identificacion")
				.append(condicionConsulta).append(
						" ORDER BY st.codigo_secuenc_trans, st.codigo_tipo_transaccion").toString();
		try {
			connection = dataSource.getConnection();
			sentencia = connection.prepareStatement(sqlConsulta);
			// JDBC parameter indices start at 1, so element i fills placeholder i + 1. This stays
			// correct only while the list order matches the order of the ? marks in
			// condicionConsulta.
			for (int i = 0; i < parametros.size(); i++) {
				sentencia.setString(i + 1, parametros.get(i));
			}
			result = sentencia.executeQuery();
			while (result.next()) {
				// The per-row entity lookups match buscarTodasListado, including the upper-casing
				// and the exceptions for zero or several matches.
				IvaTiposTransacciones resultadoIvaTiposTransacciones = new IvaTiposTransacciones();
				Query consultaTiposTransacciones = em
				        .createNamedQuery("IvaTiposTransacciones.findByCodigo");
				consultaTiposTransacciones.setParameter("codigo", result
				        .getString("codigo_tipo_transaccion").toUpperCase());
				resultadoIvaTiposTransacciones = (IvaTiposTransacciones) consultaTiposTransacciones
				        .getSingleResult();
				TiposIdentificacion resultadoTiposIdentificacion = new TiposIdentificacion();
				Query consultaTiposIdentificacion = em
				        .createNamedQuery("TiposIdentificacion.findByCodigo");
				consultaTiposIdentificacion.setParameter("codigo", result
				        .getString("codigo_identificacion").toUpperCase());
				resultadoTiposIdentificacion = (TiposIdentificacion) consultaTiposIdentificacion
				        .getSingleResult();
				resultado.add(new IvaSecuencialesTransacciones(result
				        .getString("codigo_secuenc_trans"),
				        resultadoIvaTiposTransacciones,
				        resultadoTiposIdentificacion));
			}
			// Rows keep the ORDER BY order, and the list is empty when no sequential row passes
			// the filter.
			return resultado;
		} catch (SQLException e) {
			LOG.error(e.toString());
			throw new PersistenciaRuntimeException(
			        "Excepcion al consultar los datos::", e);
		} finally {
			// Same guarded reverse-order close as the other methods, so close errors are logged
			// and never replace the result.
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
