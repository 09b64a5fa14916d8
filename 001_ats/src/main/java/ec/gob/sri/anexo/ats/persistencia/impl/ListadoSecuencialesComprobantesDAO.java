/*
 * Lists rows of iva_secuenciales_comprobantes joined with iva_tipos_comprobantes and
 * iva_creditos_tributarios: all rows, rows whose credit description contains a text, or rows with
 * one exact receipt-type code. Each list method runs its query through plain JDBC on the injected
 * DataSource. For every row it then loads the matching receipt-type and tax-credit entities with
 * named queries on the inherited em, and builds an IvaSecuencialesComprobantes from the row's
 * code, those two entities and its estado. buscarPkSiguiente uses only em. A SQLException is
 * logged and wrapped in PersistenciaRuntimeException, while close errors are only logged.
 */
package ec.gob.sri.anexo.ats.persistencia.impl;

import ec.gob.sri.anexo.ats.modelo.IvaCreditosTributario;
import ec.gob.sri.anexo.ats.modelo.IvaSecuencialesComprobantes;
import ec.gob.sri.anexo.ats.modelo.IvaTiposComprobantes;
import ec.gob.sri.anexo.ats.persistencia.dao.IListadoSecuencialesComprobantesDAO;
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
 * Implementacion Bean Stateless de IListadoSecuencialesComprobantesDAO
 */
@Stateless
@LocalBinding(jndiBinding = "ListadoSecuencialesComprobantesDAO/local")
public class ListadoSecuencialesComprobantesDAO
		extends
		GenericDAOAts<IvaSecuencialesComprobantes, String>
		implements IListadoSecuencialesComprobantesDAO {

	/**
	 * Constante final para identificar el campo
	 */
	private static final String CODIGO = "codigo";

	/**
	 * Constante privada de tipo LOG para despliegue de mensajes
	 */
	private static final Logger LOG = Logger
			.getLogger(ListadoSecuencialesComprobantesDAO.class);

	/**
	 * Atributo del DataSource para manejo de recursos
	 */
	@Resource(mappedName = "java:/RigDS")
	private DataSource dataSource;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<IvaSecuencialesComprobantes> buscarTodasListado() {
		// All start null so the finally block closes only what was opened.
		ResultSet result = null;
		Connection connection = null;
		Statement sentencia = null;
		List<IvaSecuencialesComprobantes> resultado = new ArrayList<IvaSecuencialesComprobantes>();
		// The two equality joins drop any sequential row whose type or credit code has no match,
		// and they leave only rows where both codes are non-null. That is why the toUpperCase
		// calls in the loop always receive a value. Rows come ordered by receipt type, then by tax
		// credit.
		String sqlConsulta = " SELECT sc.codigo_secuenc_compro, sc.codigo_tipo_comprobante, " +
				"tc.descripcion tipo_comprobante, sc.codigo_credito_tributario, " +
				"ct.descripcion credito_tributario, sc.estado FROM iva_secuenciales_comprobantes sc, " +
				"iva_tipos_comprobantes tc, iva_creditos_tributarios ct " +
				"WHERE  sc.codigo_tipo_comprobante = tc.codigo_tipo_comprobante " +
				"AND sc.codigo_credito_tributario = ct.codigo_credito_tributario " +
				"ORDER BY sc.codigo_tipo_comprobante, sc.codigo_credito_tributario";
		try {
			// From this point on, any SQLException from the connection, the statement or the
			// cursor becomes a PersistenciaRuntimeException.
			connection = dataSource.getConnection();
			sentencia = connection.createStatement();
			result = sentencia.executeQuery(sqlConsulta);
			while (result.next()) {
				IvaTiposComprobantes resultadoIvaTiposComprobantes = new IvaTiposComprobantes();
				// Each row triggers two named queries on em while the JDBC cursor stays open, so n
				// rows cost 1 + 2n queries in total.
				Query consultaTiposComprobantes = em.createNamedQuery("IvaTiposComprobantes.findByCodigo");
				// The lookup parameter is the row's code upper-cased, so a stored code "ab" would
				// be looked up as "AB".
				consultaTiposComprobantes.setParameter("codigo", result.getString("codigo_tipo_comprobante").toUpperCase());
				// getSingleResult throws NoResultException when nothing matches and
				// NonUniqueResultException when several rows match. Neither is a SQLException, so
				// they leave the method without the log line below, though finally still closes
				// the JDBC resources.
				resultadoIvaTiposComprobantes = (IvaTiposComprobantes) consultaTiposComprobantes.getSingleResult();
				IvaCreditosTributario resultadoIvaCreditosTributarios = new IvaCreditosTributario();
				Query consultaCreditosTributarios = em.createNamedQuery("IvaCreditosTributario.findByCodigo");
				consultaCreditosTributarios.setParameter("codigo", result.getString("codigo_credito_tributario").toUpperCase());
				resultadoIvaCreditosTributarios = (IvaCreditosTributario) consultaCreditosTributarios.getSingleResult();
				// Each element combines the row's own code and estado text with the two loaded
				// entities. The list keeps the query's ORDER BY order.
				resultado.add(new IvaSecuencialesComprobantes(
						result.getString("codigo_secuenc_compro"),
						resultadoIvaTiposComprobantes,
						resultadoIvaCreditosTributarios,
						result.getString("estado")));
			}
			// An empty list is returned when no row survives the joins.
			return resultado;
		} catch (SQLException e) {
			LOG.error(e.toString());
			throw new PersistenciaRuntimeException(
					"Excepcion al consultar los datos::", e);
		} finally {
			// Same closing order as the other methods: result set, then statement, then
			// connection, each guarded so a close error is only logged.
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
	public List<IvaSecuencialesComprobantes> buscarListadoPorCreditoTributario(
			String creditoTributario) {
		ResultSet result = null;
		Connection connection = null;
		PreparedStatement sentencia = null;
		List<IvaSecuencialesComprobantes> resultado = new ArrayList<IvaSecuencialesComprobantes>();
		// This is the same join and order as buscarTodasListado, plus a case-insensitive LIKE on
		// the credit description.
		String sqlConsulta = " SELECT sc.codigo_secuenc_compro, sc.codigo_tipo_comprobante, " +
				"tc.descripcion tipo_comprobante, sc.codigo_credito_tributario, " +
				"ct.descripcion credito_tributario, sc.estado FROM iva_secuenciales_comprobantes sc, " +
				"iva_tipos_comprobantes tc, iva_creditos_tributarios ct " +
				"WHERE  sc.codigo_tipo_comprobante = tc.codigo_tipo_comprobante " +
				"AND sc.codigo_credito_tributario = ct.codigo_credito_tributario " +
				"AND UPPER(ct.descripcion) LIKE ?" +
				" ORDER BY sc.codigo_tipo_comprobante, sc.codigo_credito_tributario";
		// patron de busqueda enlazado como parametro
		String patron = new StringBuilder("%")
				.append(creditoTributario.toUpperCase()).append("%").toString();
		// A null creditoTributario has already thrown NullPointerException from toUpperCase,
		// before any connection is opened.
		try {
			connection = dataSource.getConnection();
			sentencia = connection.prepareStatement(sqlConsulta);
			// For creditoTributario "compra" the bound value is "%COMPRA%". An empty string binds
			// "%%" and so matches every non-null description.
			sentencia.setString(1, patron);
			result = sentencia.executeQuery();
			while (result.next()) {
				IvaTiposComprobantes resultadoIvaTiposComprobantes = new IvaTiposComprobantes();
				// The per-row entity loading is identical to buscarTodasListado, including its
				// cost and its exceptions when a lookup finds no row or several.
				Query consultaTiposComprobantes = em.createNamedQuery("IvaTiposComprobantes.findByCodigo");
				consultaTiposComprobantes.setParameter("codigo", result.getString("codigo_tipo_comprobante").toUpperCase());
				resultadoIvaTiposComprobantes = (IvaTiposComprobantes) consultaTiposComprobantes.getSingleResult();
				IvaCreditosTributario resultadoIvaCreditosTributarios = new IvaCreditosTributario();
				Query consultaCreditosTributarios = em.createNamedQuery("IvaCreditosTributario.findByCodigo");
				consultaCreditosTributarios.setParameter("codigo", result.getString("codigo_credito_tributario").toUpperCase());
				resultadoIvaCreditosTributarios = (IvaCreditosTributario) consultaCreditosTributarios.getSingleResult();
				resultado.add(new IvaSecuencialesComprobantes(
						result.getString("codigo_secuenc_compro"),
						resultadoIvaTiposComprobantes,
						resultadoIvaCreditosTributarios,
						result.getString("estado")));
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
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<IvaSecuencialesComprobantes> buscarListadoPorTipoComprobante(String codigoTipoComprobante) {
		ResultSet result = null;
		Connection connection = null;
		PreparedStatement sentencia = null;
		List<IvaSecuencialesComprobantes> resultado = new ArrayList<IvaSecuencialesComprobantes>();
		// Here the receipt-type code is compared for equality exactly as passed, with no
		// upper-casing and no wildcards.
		String sqlConsulta = " SELECT sc.codigo_secuenc_compro, sc.codigo_tipo_comprobante, " +
				"tc.descripcion tipo_comprobante, sc.codigo_credito_tributario, " +
				"ct.descripcion credito_tributario, sc.estado FROM iva_secuenciales_comprobantes sc, " +
				"iva_tipos_comprobantes tc, iva_creditos_tributarios ct " +
				"WHERE  sc.codigo_tipo_comprobante = tc.codigo_tipo_comprobante " +
				"AND sc.codigo_credito_tributario = ct.codigo_credito_tributario " +
				"AND sc.codigo_tipo_comprobante = ?" +
				" ORDER BY sc.codigo_tipo_comprobante, sc.codigo_credito_tributario";
		try {
			connection = dataSource.getConnection();
			sentencia = connection.prepareStatement(sqlConsulta);
			// This is the only parameter; the code goes to the database unchanged.
			sentencia.setString(1, codigoTipoComprobante);
			result = sentencia.executeQuery();
			while (result.next()) {
				IvaTiposComprobantes resultadoIvaTiposComprobantes = new IvaTiposComprobantes();
				Query consultaTiposComprobantes = em.createNamedQuery("IvaTiposComprobantes.findByCodigo");
				// Only this per-row entity lookup upper-cases the code; the filter above does not.
				consultaTiposComprobantes.setParameter("codigo", result.getString("codigo_tipo_comprobante").toUpperCase());
				resultadoIvaTiposComprobantes = (IvaTiposComprobantes) consultaTiposComprobantes.getSingleResult();
				IvaCreditosTributario resultadoIvaCreditosTributarios = new IvaCreditosTributario();
				Query consultaCreditosTributarios = em.createNamedQuery("IvaCreditosTributario.findByCodigo");
				consultaCreditosTributarios.setParameter("codigo", result.getString("codigo_credito_tributario").toUpperCase());
				resultadoIvaCreditosTributarios = (IvaCreditosTributario) consultaCreditosTributarios.getSingleResult();
				resultado.add(new IvaSecuencialesComprobantes(
						result.getString("codigo_secuenc_compro"),
						resultadoIvaTiposComprobantes,
						resultadoIvaCreditosTributarios,
						result.getString("estado")));
			}
			// Returns an empty list when the code matches no row.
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

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String buscarPkSiguiente() {
		// No JDBC is involved here; the named query runs on the inherited em.
		Query consulta = em
				.createNamedQuery("IvaSecuencialesComprobantes.buscarPkSiguiente");
		// Whatever object the query returns comes back as its toString text. No row makes
		// getSingleResult throw NoResultException, and a null value makes toString throw
		// NullPointerException.
		return consulta.getSingleResult().toString();
	}

}
