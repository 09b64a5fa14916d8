/*
 * Stores MontoRendimiento records in RIG_ATS_MONTOS_RENDIMIENTO and finds them again by hash.
 * Writes go either through the inherited JPA entity manager in a REQUIRED container transaction,
 * or as one JDBC insert batch on a connection from the injected RigDS data source, closed in the
 * finally block. Three obtenerPorHash overloads run different named queries and treat a missing
 * row differently: the two string-keyed ones return null, while the one keyed by comprobante code
 * throws.
 */
package ec.gob.sri.anexo.ats.persistencia.dao.impl;

import ec.gob.sri.anexo.ats.persistencia.api.dao.impl.PersistenciaDaoImpl;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.MontoRendimiento;
import ec.gob.sri.anexo.ats.persistencia.dao.MontosRendimientoDao;
import ec.gob.sri.anexo.persistencia.excepcion.PersistenciaRuntimeException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.NoResultException;
import javax.persistence.NonUniqueResultException;
import javax.persistence.Query;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;

/**
 * Implementacion de la capa de acceso a datos para Montos Rendimiento.
 *
 */
@Stateless
@LocalBinding(jndiBinding = "MontosRendimientoDao/local")
public class MontosRendimientoDaoImpl extends PersistenciaDaoImpl<MontoRendimiento, Long> implements
		MontosRendimientoDao {

	private static final Logger log = Logger.getLogger(MontosRendimientoDaoImpl.class);
	
	/**
	 * Injected RigDS pool, used only by persistirMontosRendimientoJDBC; the other methods use the
	 * inherited em.
	 */
	@Resource(mappedName = "java:/RigDS")
	private DataSource dataSource;

	/**
	 * Constructor de la clase
	 */
	public MontosRendimientoDaoImpl() {
		super(MontoRendimiento.class);
	}


	/*
	 * (non-Javadoc)
	 *
	 * @see ec.gob.sri.anexo.ats.persistencia.dao.MontosRendimientoDao#persistirMontosRendimiento(java.util.List)
	 */
	@Override
	@TransactionAttribute(value = TransactionAttributeType.REQUIRED)
	public void persistirMontosRendimiento(List<MontoRendimiento> listaMontosRendimiento) {
		// A null list fails here with a NullPointerException before anything is persisted; an
		// empty list just flushes an empty context.
		for (MontoRendimiento montoRendimiento : listaMontosRendimiento) {
			em.persist(montoRendimiento);
		}
		// Flush makes pending inserts hit the database inside this call. Clear then detaches all
		// managed entities, so the listed objects are no longer tracked.
		em.flush();
		em.clear();
	}

	public void persistirMontosRendimientoJDBC(List<MontoRendimiento> listaMontosRendimientos) {
		
		PreparedStatement preparedStament = null;
		Connection connection = null;
		// Nine columns and nine placeholders (4 + 4 + 1). The key CODIGO_MONTOS_RENDIMIENTO is
		// taken from each entity as set, not generated by a sequence here.
		String insertStr="INSERT INTO RIG_ATS_MONTOS_RENDIMIENTO " +
		"(CODIGO_MONTOS_RENDIMIENTO," +//1
		"CODIGO_COMPROBANTES_RETENCION," +//2
		"CODIGO_IRF_RENDIMIENTOS," +//3
		"TIPO_RENDIMIENTO," +//4
		"TOTAL_DEPOSITO, " +//5
		"RENDIMIENTO_GENERADO," +//6
		"ESTADO_CARGA," +//7
		"HASH_REGISTRO_DETALLE," +//8
		"HISTORIAL_REGISTRO_ANEXO) " +//9
		"VALUES(?,?,?,?," +//4
		"?,?,?,?," +//8
		"?)";//9

		try {
			connection = dataSource.getConnection();
			preparedStament = connection.prepareStatement(insertStr);
			
			for(MontoRendimiento montosRendimiento : listaMontosRendimientos){
				
				preparedStament.setString(1, montosRendimiento.getCodigoMontosRendimiento());//CODIGO_MONTOS_RENDIMIENTO
				// The foreign key is read through the linked comprobante, so each entity needs a
				// non-null getComprobanteRetencion(). A null one ends the method with a
				// NullPointerException, which skips the SQLException handler yet still runs the
				// finally block.
				preparedStament.setLong(2, montosRendimiento.getComprobanteRetencion().getCodigoComprobantesRetencion());//CODIGO_COMPROBANTES_RETENCION
				preparedStament.setString(3, montosRendimiento.getCodigoIrfRendimientos());//CODIGO_IRF_RENDIMIENTOS
				preparedStament.setString(4, montosRendimiento.getTipoRendimiento());//TIPO_RENDIMIENTO
				// Amounts are bound as BigDecimal, so the decimal value reaches the column without
				// floating-point rounding.
				preparedStament.setBigDecimal(5, montosRendimiento.getTotalDeposito());// TOTAL_DEPOSITO
				preparedStament.setBigDecimal(6, montosRendimiento.getRendimientoGenerado());// RENDIMIENTO_GENERADO
				preparedStament.setString(7, montosRendimiento.getEstadoCarga());//ESTADO_CARGA
				preparedStament.setString(8, montosRendimiento.getHashRegistroDetalle());//HASH_REGISTRO_DETALLE
				preparedStament.setString(9, montosRendimiento.getHistorialRegistroAnexo());// HISTORIAL_REGISTRO_ANEXO
				
				preparedStament.addBatch();
			}

			// Nothing is written until this call; the whole list goes in one batch.
			preparedStament.executeBatch();
			log.trace("MontosRendimientoDao persistidos OK");
			
		} catch (SQLException e) {
			log.error(e);
			throw new PersistenciaRuntimeException("Excepcion al persistir MontosRendimientoDao :", e);
		} finally {
			// The statement is closed before the connection, each in its own try, so one failed
			// close does not prevent the other. Close errors are logged rather than replacing an
			// exception already in flight.
			if (preparedStament != null) {
				try {
					preparedStament.close();
				} catch (SQLException e) {
						log.error("Error al cerrar objeto PreparedStament::", e);
				}
			}
			if (connection != null) {
				try {
					connection.close();
				} catch (SQLException e) {
						log.error("Error en cerrar Conexion::", e);
				}
			}
		}
	}

	
	/*
	 * (non-Javadoc)
	 *
	 * @see ec.gob.sri.anexo.ats.persistencia.dao.MontosRendimientoDao#obtenerPorHash(java.lang.String,
	 * java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public MontoRendimiento obtenerPorHash(String hashRendimiento, String hash, String estadoCarga,
			String tipoRendimiento) {
		// Returns null when no row matches; several matches raise PersistenciaRuntimeException, and
		// any other query failure reaches the caller.
		try {
			// Binds four parameters, tipoRendimiento included; the three-argument string overload
			// binds only the first three, to a different named query.
			Query consulta = em.createNamedQuery("MontoRendimiento.ObtenerPorRendimientoHashEstado");
			consulta.setParameter("hashRendimiento", hashRendimiento);
			consulta.setParameter("hash", hash);
			consulta.setParameter("estadoCarga", estadoCarga);
			consulta.setParameter("tipoRendimiento", tipoRendimiento);
			return (MontoRendimiento) consulta.getSingleResult();
		} catch (NonUniqueResultException e) {
			log.error("obtenerPorHash() --> Existe mas de un registro de MontoRendimiento para:: HashRendimiento:"
					+ hashRendimiento + ", HASH:" + hash + " ,EstadoCarga:" + estadoCarga + " ,TipoRendimiento:"
					+ tipoRendimiento + " ,Mensaje Error:::" + e.getMessage());
			throw new PersistenciaRuntimeException(
					"obtenerPorHash() --> Existe mas de un registro de MontoRendimiento para:: HashRendimiento:"
							+ hashRendimiento + ", HASH:" + hash + " ,EstadoCarga:" + estadoCarga + " ,TipoRendimiento:"
							+ tipoRendimiento, e);
		} catch (NoResultException e) {
			log.error("obtenerPorHash() --> No existe registro de MontoRendimiento para:: HashRendimiento:"
					+ hashRendimiento + ", HASH:" + hash + " ,EstadoCarga:" + estadoCarga + " ,TipoRendimiento:"
					+ tipoRendimiento + " ,Mensaje Error:::" + e.getMessage());
			return null;
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see ec.gob.sri.anexo.ats.persistencia.dao.MontosRendimientoDao#obtenerPorHash(long, java.lang.String,
	 * java.lang.String)
	 */
	@Override
	public MontoRendimiento obtenerPorHash(long codigoComprobanteRetencion, String hash, String estadoCarga) {
		// Unlike the string-keyed overloads, this one never returns null: a missing row and any
		// other failure are both wrapped in PersistenciaRuntimeException.
		try {
			Query consulta = em.createNamedQuery("MontoRendimiento.ObtenerPorComprobanteHashEstado");
			consulta.setParameter("codigoComprobante", codigoComprobanteRetencion);
			consulta.setParameter("hash", hash);
			consulta.setParameter("estadoCarga", estadoCarga);
			return (MontoRendimiento) consulta.getSingleResult();
		} catch (NonUniqueResultException e) {
			log.error("obtenerPorHash() --> Existe mas de un registro de MontoRendimiento para:: codigoComprobanteRetencion:"
					+ codigoComprobanteRetencion + ", HASH:" + hash + " ,EstadoCarga:" + estadoCarga + " ,Mensaje Error:::" + e.getMessage());
			throw new PersistenciaRuntimeException("obtenerPorHash() --> Existe mas de un registro de MontoRendimiento para:: codigoComprobanteRetencion:"
					+ codigoComprobanteRetencion + ", HASH:" + hash + " ,EstadoCarga:" + estadoCarga
					, e);
		} catch (Exception e) {
			log.error("obtenerPorHash() --> No existe registro de MontoRendimiento para:: codigoComprobanteRetencion:"
					+ codigoComprobanteRetencion + ", HASH:" + hash + " ,EstadoCarga:" + estadoCarga +
					" ,Mensaje Error:::" + e.getMessage());
			throw new PersistenciaRuntimeException("obtenerPorHash() --> No existe un registro de MontoRendimiento para:: codigoComprobanteRetencion:"
					+ codigoComprobanteRetencion + ", HASH:" + hash + " ,EstadoCarga:" + estadoCarga
					, e);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see ec.gob.sri.anexo.ats.persistencia.dao.MontosRendimientoDao#obtenerPorHash(java.lang.String,
	 * java.lang.String, java.lang.String)
	 */
	@Override
	public MontoRendimiento obtenerPorHash(String hashRendimiento, String hash, String estadoCarga) {
		// Returns null when nothing matches; duplicates raise PersistenciaRuntimeException, and any
		// other query failure reaches the caller.
		try {
			// Java chooses between the overloads by argument count and by whether the first
			// argument is a long or a String; this variant runs its own named query and binds no
			// tipoRendimiento.
			Query consulta = em.createNamedQuery("MontoRendimiento.ObtenerPorRendimientoHashEstadoComprobante");
			consulta.setParameter("hashRendimiento", hashRendimiento);
			consulta.setParameter("hash", hash);
			consulta.setParameter("estadoCarga", estadoCarga);
			return (MontoRendimiento) consulta.getSingleResult();
		} catch (NonUniqueResultException e) {
			log.error("obtenerPorHash() --> Existe mas de un registro de MontoRendimiento para:: HashRendimiento:"
					+ hashRendimiento + ", HASH:" + hash + " ,EstadoCarga:" + estadoCarga +",Mensaje Error:::" + e.getMessage());
			throw new PersistenciaRuntimeException("obtenerPorHash() --> Existe mas de un registro de MontoRendimiento para:: HashRendimiento:"
					+ hashRendimiento + ", HASH:" + hash + " ,EstadoCarga:" + estadoCarga
					, e);
		} catch (NoResultException e) {
			log.error("obtenerPorHash() --> No existe registro de MontoRendimiento para:: HashRendimiento:"
					+ hashRendimiento + ", HASH:" + hash + " ,EstadoCarga:" + estadoCarga + " ,Mensaje Error:::" + e.getMessage());
			return null;
		}
	}

}
