/*
 * Writes Compensacion records in bulk through plain JDBC on the RigDS data source. One prepared
 * INSERT is reused: each list element's values are bound and queued with addBatch, and the whole
 * batch is sent with a single executeBatch. Keys come from the database sequence, and any SQL
 * failure is rethrown as PersistenciaRuntimeException after the statement and connection are
 * closed.
 */
package ec.gob.sri.anexo.ats.persistencia.dao.impl;

import ec.gob.sri.anexo.ats.persistencia.api.dao.impl.PersistenciaDaoImpl;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Compensacion;
import ec.gob.sri.anexo.ats.persistencia.dao.CompensacionesDao;
import ec.gob.sri.anexo.persistencia.excepcion.PersistenciaRuntimeException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;

/**
 * Implementacion de las operaciones Dao para el objeto Compensacion.
 * 
 */

@Stateless
@LocalBinding(jndiBinding = "CompensacionesDao/local")
public class CompensacionesDaoImpl extends PersistenciaDaoImpl<Compensacion, String> implements CompensacionesDao {

	private static final Logger log = Logger.getLogger(CompensacionesDaoImpl.class);

	@Resource(mappedName = "java:/RigDS")
	private DataSource dataSource;

	/**
	 * Constructor por omision obligatorio para los EJB.
	 */
	public CompensacionesDaoImpl() {
		super(Compensacion.class);
	}

	@Override
	public void persistirCompensaciones(List<Compensacion> listaCompensaciones) {

		PreparedStatement preparedStament = null;
		Connection connection = null;

		// The first column takes RIG_SEQ_ATS_COMPENSACION.NEXTVAL directly, so placeholder 1 is
		// MODULO_ORIGEN and placeholder 8 is HISTORIAL_REGISTRO_ANEXO.
		String insertStr = "INSERT INTO RIG_ATS_COMPENSACION (CODIGO_RIG_ATS_COMPENSACION, MODULO_ORIGEN ,HASH_ORIGEN, CODIGO_PERIODO, RUC_INFORMANTE, ESTADO_CARGA, TIPO,  MONTO, HISTORIAL_REGISTRO_ANEXO) VALUES(RIG_SEQ_ATS_COMPENSACION.NEXTVAL,?,?,?,?,?,?,?,?)";

		try {
			connection = dataSource.getConnection();

			preparedStament = connection.prepareStatement(insertStr);

			// Rebinding all eight parameters on every pass overwrites the previous element's
			// values before addBatch copies them into the batch. An empty list queues nothing.
			for (Compensacion compensacion : listaCompensaciones) {

				preparedStament.setInt(1, compensacion.getModuloOrigen());
				preparedStament.setString(2, compensacion.getHashOrigen());
				preparedStament.setInt(3, compensacion.getCodigoPeriodo());
				preparedStament.setString(4, compensacion.getRucInformante());
				preparedStament.setString(5, compensacion.getEstadoCarga());
				preparedStament.setString(6, compensacion.getTipo());
				preparedStament.setBigDecimal(7, compensacion.getMonto());
				preparedStament.setString(8, compensacion.getHistorialRegistroAnexo());

				preparedStament.addBatch();

			}
			// The whole batch is sent in one call after the loop, and a SQLException from any row
			// lands in the catch below.
			preparedStament.executeBatch();

		} catch (SQLException e) {
			log.error(e);
			throw new PersistenciaRuntimeException("Excepcion al persistir Compensacion :", e);
		} finally {
			// Both resources are closed in the finally block even when the insert fails, with
			// statement first and connection second. Close errors are only logged.
			if (preparedStament != null) {
				try {
					preparedStament.close();
				} catch (SQLException e) {
					log.error("Error al cerrar objeto PreparedStament de Compensacion::", e);
				}
			}
			if (connection != null) {
				try {
					connection.close();
				} catch (SQLException e) {
					log.error("Error en cerrar Conexion de Compensacion::", e);
				}
			}
		}

	}

}
