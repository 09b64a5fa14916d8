/*
 * Stores Pago records in RIG_ATS_PAGOS and fetches one back by hash, load state and previous annex
 * code. Writes go either through the inherited JPA entity manager in a REQUIRED container
 * transaction, or as one JDBC insert batch on a connection from the injected RigDS data source,
 * released by cerrarSesion in the finally block.
 */
package ec.gob.sri.anexo.ats.persistencia.dao.impl;

import ec.gob.sri.anexo.ats.persistencia.api.dao.impl.PersistenciaDaoImpl;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Pago;
import ec.gob.sri.anexo.ats.persistencia.dao.PagosDao;
import ec.gob.sri.anexo.persistencia.excepcion.PersistenciaRuntimeException;

import java.sql.Connection;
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

@Stateless
@LocalBinding(jndiBinding = "PagosDao/local")
public class PagosDaoImpl extends PersistenciaDaoImpl<Pago, Long> implements PagosDao {
	
	/**
	 * Sentencia SQL para la insercion en la tabla de pagos.
	 */
	private static final String SQL_PAGOS = "INSERT INTO RIG_ATS_PAGOS " +
			"(CODIGO_PAGOS, " +
			"ORIGEN_PAGO, " +
			"CODIGO_ORIGEN, " +
			"TIPO_DESTINO_PAGO, " +
			"PAIS_PAGO, " +
			"DOBLE_TRIBUTACION,  " +
			"SUJETO_RETENCION, " +
			"ESTADO_CARGA, " +
			"HASH_REGISTRO_DETALLE, " +
			"HISTORIAL_REGISTRO_ANEXO, " +
			"TIPO_REGIMEN_EXTERIOR, " +
			"PAIS_REGIMEN_GENERAL, " +
			"PARAISO_FISCAL, " +
			"DENOMINACION_REGIMEN) " +
			"VALUES(RIG_SEQ_ATS_PAGOS.NEXTVAL,?,?,?,?,?," +
			"?,?,?,?, " +
			"?,?,?,?)";

	private static final Logger log = Logger.getLogger(PagosDaoImpl.class);
	
	@Resource(mappedName = "java:/RigDS")
	private DataSource dataSource;

	/**
	 * Constructor de la clase
	 */
	public PagosDaoImpl() {
		super(Pago.class);
	}
	
	/*
	 * (non-Javadoc)
	 *
	 * @see ec.gob.sri.anexo.ats.persistencia.dao.PagosDao#persistirPagos(java.util.List)
	 */
	@Override
	@TransactionAttribute(value = TransactionAttributeType.REQUIRED)
	public void persistirPagos(List<Pago> listaPagos) {
		for (Pago pago : listaPagos) {
			em.persist(pago);
		}
		// Flush sends the inserts to the database within this call; clear then detaches all
		// managed entities.
		em.flush();
		em.clear();
	}
	
	
	public void persistirPagosJDBC(List<Pago> listaPagos) {
		PreparedStatement preparedStatement = null;
		Connection connection = null;
		
		try {
			connection = dataSource.getConnection();
			preparedStatement = connection.prepareStatement(SQL_PAGOS);
			
			for(Pago pagos : listaPagos){
				
				// Index 1 fills ORIGEN_PAGO, the second column, because the sequence already
				// supplies the first; likewise index 13 fills DENOMINACION_REGIMEN, the
				// fourteenth.
				preparedStatement.setLong(1, pagos.getOrigenPago());//ORIGEN_PAGO
				preparedStatement.setString(2, pagos.getCodigoOrigen());//CODIGO_ORIGEN
				preparedStatement.setInt(3, pagos.getTipoDestinoPago());//TIPO_DESTINO_PAGO
				preparedStatement.setString(4, pagos.getPaisPago());//PAIS_PAGO
				preparedStatement.setString(5, pagos.getDobleTributacion());// DOBLE_TRIBUTACION
				preparedStatement.setString(6, pagos.getSujetoRetencion());// SUJETO_RETENCION
				preparedStatement.setString(7, pagos.getEstadoCarga());//ESTADO_CARGA
				preparedStatement.setString(8, pagos.getHashRegistroDetalle());//HASH_REGISTRO_DETALLE
				preparedStatement.setString(9, pagos.getHistorialRegistroAnexo());//HISTORIAL_REGISTRO_ANEXO
				preparedStatement.setString(10, pagos.getTipoRegimenExterior());//TIPO_REGIMEN_EXTERIOR
				preparedStatement.setInt(11, pagos.getPaisRegimenGeneral());//PAIS_REGIMEN_GENERAL
				preparedStatement.setInt(12, pagos.getParaisoFiscal());//PARAISO_FISCAL
				preparedStatement.setString(13, pagos.getDenominacionRegimen());// DENOMINACION_REGIMEN
				
				preparedStatement.addBatch();
			}
			
			// The whole list is sent in this one call. A null list instead fails in the loop with
			// a NullPointerException, which bypasses the SQLException handler but still reaches
			// the finally block.
			preparedStatement.executeBatch();
			log.trace("PagosDao persistidos OK");
			
		} catch (SQLException e) {
			log.error(e);
			throw new PersistenciaRuntimeException("Excepcion al persistir los pagos :", e);
		} finally {
			cerrarSesion(preparedStatement, connection);
		}
	}
	
	/**
	 * Closes the statement, then the connection, each guarded separately. It logs rather than
	 * throws, so a close failure never hides the exception that ended the try block.
	 */
	private void cerrarSesion(PreparedStatement preparedStatement, Connection connection) {
		if (preparedStatement != null) {
			try {
				preparedStatement.close();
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
	 * @see ec.gob.sri.anexo.ats.persistencia.dao.PagosDao#obtenerPorHash(java.lang.String, java.lang.String,
	 * java.lang.String)
	 */
	@Override
	public Pago obtenerPorHash(String hash, String estadoCarga, String codigoAnexoAnterior) {
		Query consulta = em.createNamedQuery("Pago.ObtenerPorHashEstado");
		consulta.setParameter("hash", hash);
		consulta.setParameter("estadoCarga", estadoCarga);
		// The value gets a leading percent sign: "123" becomes "%123", and a null becomes "%null"
		// because %s prints null as that text. Compared with LIKE, this would match codes ending
		// in the given value.
		consulta.setParameter("codigoAnexoAnterior", String.format("%%%s", codigoAnexoAnterior));
		// No match or several matches raise JPA's NoResultException or NonUniqueResultException,
		// which are not caught here.
		return (Pago) consulta.getSingleResult();
	}

}
