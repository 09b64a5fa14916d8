/*
 * Stores Fideicomiso records in IVA_FIDEICOMISOS and reads one back. There are two independent
 * write paths. persistirFideicomisos hands each entity to the inherited JPA entity manager inside
 * a REQUIRED container transaction. persistirFideicomisosJDBC binds every entity into one
 * prepared-statement batch on a connection from the injected data source, then releases both
 * through cerrarSesion. obtenerPorHash looks up a single row by header code, hash and load state
 * through a named query.
 */
package ec.gob.sri.anexo.ats.persistencia.dao.impl;

import ec.gob.sri.anexo.ats.persistencia.api.dao.impl.PersistenciaDaoImpl;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Fideicomiso;
import ec.gob.sri.anexo.ats.persistencia.dao.FideicomisosDao;
import ec.gob.sri.anexo.persistencia.excepcion.PersistenciaRuntimeException;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.Query;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;

/**
 * Implementacion de la capa de acceso a datos para FIDEICOMISO.
 *
 */
@Stateless
@LocalBinding(jndiBinding = "FideicomisosDao/local")
public class FideicomisosDaoImpl extends PersistenciaDaoImpl<Fideicomiso, String> implements FideicomisosDao {

	/**
	 * Sentencia SQL para la insercion en la tabla fideicomiso.
	 */
	private static final String SQL_FIDEICOMISOS = "INSERT INTO IVA_FIDEICOMISOS " +
			"(CODIGO_SECUENC_TRANS," +
			"ID_BENEFICIARIO," +
			"RUC_FIDEICOMISO," +
			"HASH_FIDEICOMISO," +
			"INFORMANTE," +
			"ANIO, " +
			"FECHA_CARGA," +
			"CODIGO_OPERATIVO," +
			"SECUENCIAL," +
			"PERIODO," +
			"ESTADO," +
			"CODIGO_RIG_ATS_CABECERA, " +
			"ESTADO_CARGA," +
			"HASH_REGISTRO_DETALLE," +
			"HISTORIAL_REGISTRO_ANEXO, " +
			"PARTE_RELACIONADA, " +
			"TIPO_BENEFICIARIO, "+
			"RAZON_SOCIAL) " +
			"VALUES(?,?,?,?,?,?,?,?,?,?," +
			"?,?,?,?,?,?, " +
			"?,?)";

	private static final Logger log = Logger.getLogger(FideicomisosDaoImpl.class);

	/**
	 * Container-injected pool for the RigDS resource; only the JDBC path uses it, while the JPA
	 * methods go through em.
	 */
	@Resource(mappedName = "java:/RigDS")
	private DataSource dataSource;

	/**
	 * Constructor de la clase
	 */
	public FideicomisosDaoImpl() {
		super(Fideicomiso.class);
	}


	/*
	 * (non-Javadoc)
	 *
	 * @see ec.gob.sri.anexo.ats.persistencia.dao.FideicomisosDao#persistirFideicomisos(java.util.List)
	 */
	@Override
	@TransactionAttribute(value = TransactionAttributeType.REQUIRED)
	public void persistirFideicomisos(List<Fideicomiso> listaFideicomisos) {
		for (Fideicomiso fideicomiso : listaFideicomisos) {
			em.persist(fideicomiso);
		}
		// Flush pushes the pending inserts to the database now, so constraint errors surface
		// inside this call. Clear then detaches every managed entity and leaves the caller's
		// objects untracked.
		em.flush();
		em.clear();
	}
	
	public void persistirFideicomisosJDBC(List<Fideicomiso> listaFideicomisos) {
		PreparedStatement preparedStament = null;
		Connection connection = null;
		
		try {
			// A null list fails in the loop with a NullPointerException. The SQLException handler
			// does not catch it, but the finally block still releases resources. An empty list
			// executes an empty batch.
			connection = dataSource.getConnection();
			preparedStament = connection.prepareStatement(SQL_FIDEICOMISOS);
			
			for(Fideicomiso fideicomisos : listaFideicomisos){
				
				preparedStament.setString(1, fideicomisos.getCodigoSecuencTrans());//CODIGO_SECUENC_TRANS
				preparedStament.setString(2, fideicomisos.getIdBeneficiario());//ID_BENEFICIARIO
				preparedStament.setString(3, fideicomisos.getRucFideicomiso());//RUC_FIDEICOMISO
				preparedStament.setString(4, fideicomisos.getHashFideicomiso());//HASH_FIDEICOMISO
				preparedStament.setString(5, fideicomisos.getInformante());//INFORMANTE
				preparedStament.setInt(6, fideicomisos.getAnio());//ANIO
				// The java.util.Date is copied into a java.sql.Date with the same millisecond
				// value; a missing load date is bound as null instead of being dereferenced.
				preparedStament.setDate(7, fideicomisos.getFechaCarga() == null ? null : new Date(fideicomisos.getFechaCarga().getTime()));//FECHA_CARGA
				preparedStament.setString(8, fideicomisos.getCodigoOperativo());//CODIGO_OPERATIVO
				preparedStament.setString(9, fideicomisos.getSecuencial());//SECUENCIAL
				preparedStament.setInt(10, fideicomisos.getPeriodo());//PERIODO
				preparedStament.setString(11, fideicomisos.getEstado());//ESTADO
				preparedStament.setLong(12, fideicomisos.getCodigoCabecera());//CODIGO_RIG_ATS_CABECERA
				preparedStament.setString(13, fideicomisos.getEstadoCarga());//ESTADO_CARGA
				preparedStament.setString(14, fideicomisos.getHashRegistroDetalle());//HASH_REGISTRO_DETALLE
				preparedStament.setString(15, fideicomisos.getHistorialRegistroAnexo());//HISTORIAL_REGISTRO_ANEXO
				preparedStament.setString(16, fideicomisos.getParteRel());// PARTE_RELACIONADA
				preparedStament.setString(17, fideicomisos.getTipoBeneficiario());// TIPO_BENEFICIARIO
				preparedStament.setString(18, fideicomisos.getRazonSocial());// RAZON_SOCIAL
				
				preparedStament.addBatch();
			}
			
			// All rows reach the database in this single call; the loop only adds to the batch.
			preparedStament.executeBatch();
			log.trace("FideicomisosDao persistidos OK");
			
		} catch (SQLException e) {
			// Logging the exception as an object records only its text; the stack trace travels
			// with the wrapped unchecked exception thrown next.
			log.error(e);
			throw new PersistenciaRuntimeException("Excepcion al persistir FideicomisosDao :", e);
		} finally {
			cerrarSesion(preparedStament, connection);
		}
	}
	
	

	/**
	 * Closes the statement before its connection, each in its own try, so a failing statement
	 * close still lets the connection close. Close errors are logged, not thrown, so they never
	 * replace an exception already leaving the try block.
	 */
	private void cerrarSesion(PreparedStatement preparedStament, Connection connection) {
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
	
	
	/*
	 * (non-Javadoc)
	 *
	 * @see ec.gob.sri.anexo.ats.persistencia.dao.FideicomisosDao#obtenerPorHash(long, java.lang.String,
	 * java.lang.String)
	 */
	@Override
	public Fideicomiso obtenerPorHash(long codigoCabecera, String hash, String estadoCarga) {
		Query consulta = em.createNamedQuery("Fideicomiso.ObtenerPorHashEstado");
		consulta.setParameter("codigoCabecera", codigoCabecera);
		consulta.setParameter("hash", hash);
		consulta.setParameter("estadoCarga", estadoCarga);
		// getSingleResult throws NoResultException when no row matches and
		// NonUniqueResultException when several do; neither is caught here, so both reach the
		// caller.
		return (Fideicomiso) consulta.getSingleResult();
	}

}
