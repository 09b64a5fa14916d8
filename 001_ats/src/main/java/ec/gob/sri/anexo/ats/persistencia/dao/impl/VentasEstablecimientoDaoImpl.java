/*
 * Stores per-establishment sales totals (VentaEstablecimiento) either through JPA or through a
 * batched JDBC insert into RIG_ATS_VENTAS_ESTABLECIMIENTO, and reads one back by header code, hash
 * and load state. The JPA path persists every element inside a required transaction, then flushes
 * and clears the entity manager. The JDBC path binds seven values per row over a RigDS connection,
 * executes the batch once and closes the statement and connection in cerrarSesion. Lookup failures
 * of any kind surface as PersistenciaRuntimeException.
 */
package ec.gob.sri.anexo.ats.persistencia.dao.impl;

import ec.gob.sri.anexo.ats.persistencia.api.dao.impl.PersistenciaDaoImpl;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.VentaEstablecimiento;
import ec.gob.sri.anexo.ats.persistencia.dao.VentasEstablecimientoDao;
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

/**
 * Implementacion Data Acess Object de RIG_ATS_VENTAS_ESTABLECIMIENTO JPA
 */
@Stateless
@LocalBinding(jndiBinding = "VentasEstablecimientoDao/local")
public class VentasEstablecimientoDaoImpl extends PersistenciaDaoImpl<VentaEstablecimiento, Long>
        implements VentasEstablecimientoDao {

    /** SQL de insercion en RIG_ATS_VENTAS_ESTABLECIMIENTO. */
    private static final String SQL_ESTABLECIMIENTO = 
            "INSERT INTO RIG_ATS_VENTAS_ESTABLECIMIENTO (CODIGO_VENTAS_ESTABLECIMIENTO,"
            + "CODIGO_RIG_ATS_CABECERA,CODIGO_ESTABLECIMIENTO,TOTAL_VENTAS,"
            + "ESTADO_CARGA,HASH_REGISTRO_DETALLE,HISTORIAL_REGISTRO_ANEXO,MONTO_IVA_COMPENSADO) "
            + "VALUES(RIG_SEQ_ATS_VENTAS_ESTAB.NEXTVAL,?,?,?,?,?,?  ,?)";

    /** LOGGER de la clase. */
    private static final Logger log = Logger.getLogger(VentasEstablecimientoDaoImpl.class);

    /**
     * DataSource usado para la insercion por JDBC.
     */
    @Resource(mappedName = "java:/RigDS")
    private DataSource dataSource;

    /**
     * Constructor. Crea una nueva instancia de la clase <code>VentasEstablecimientoDaoImpl</code>.
     */
    public VentasEstablecimientoDaoImpl() {
        // The generic base receives the entity class VentaEstablecimiento, whose identifier type
        // is Long.
        super(VentaEstablecimiento.class);
    }

    /** {@inheritDoc} */
    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    public void persistirVentasEstablecimiento(List<VentaEstablecimiento> listaVentasEstablecimiento) {
        // Unlike the sales DAO, elements are persisted unchanged. An empty list only triggers the
        // flush and clear.
        for (VentaEstablecimiento ventaEstablecimiento : listaVentasEstablecimiento) {
            em.persist(ventaEstablecimiento);
        }
        // Flushing writes the inserts now, so database errors show up within this call. Clearing
        // then detaches every entity the context holds, including ones outside this list, so later
        // changes to them are not saved.
        em.flush();
        em.clear();
    }

    /**
     * Inserta las ventas por establecimiento en lote mediante JDBC.
     * @param listaVentasEstablecimiento ventas por establecimiento a insertar.
     */
    public void persistirVentasEstablecimientoJDBC(List<VentaEstablecimiento> listaVentasEstablecimiento) {
        // Both handles are kept null until opened, so cerrarSesion only closes what actually
        // exists when getConnection or prepareStatement fails.
        PreparedStatement preparedStament = null;
        Connection connection = null;
        try {
            connection = dataSource.getConnection();
            // The key CODIGO_VENTAS_ESTABLECIMIENTO comes from the sequence
            // RIG_SEQ_ATS_VENTAS_ESTAB inside the SQL itself. That is why eight columns take only
            // seven placeholders, and index 1 here is the header code rather than the key.
            preparedStament = connection.prepareStatement(SQL_ESTABLECIMIENTO);
            for (VentaEstablecimiento ventasEstablecimientos : listaVentasEstablecimiento) {
                preparedStament.setLong(1, ventasEstablecimientos.getCodigoCabecera());
                preparedStament.setLong(2, ventasEstablecimientos.getCodigoEstablecimiento());
                preparedStament.setBigDecimal(3, ventasEstablecimientos.getTotalVentas());
                preparedStament.setString(4, ventasEstablecimientos.getEstadoCarga());
                preparedStament.setString(5, ventasEstablecimientos.getHashRegistroDetalle());
                preparedStament.setString(6, ventasEstablecimientos.getHistorialRegistroAnexo());
                // Index 7 binds the compensated VAT amount to MONTO_IVA_COMPENSADO, the last
                // column. Any new column must keep this order in step with SQL_ESTABLECIMIENTO.
                preparedStament.setBigDecimal(7, ventasEstablecimientos.getMontoIvaCompensacion());
                preparedStament.addBatch();
            }
            // All queued rows are sent in a single batch after the loop, so nothing is inserted
            // until every element has been bound.
            preparedStament.executeBatch();
            log.trace("VentaEstablecimiento persistida OK");
        } catch (SQLException e) {
            // The SQLException is logged and wrapped in the unchecked
            // PersistenciaRuntimeException, while the finally block still releases the statement
            // and connection.
            log.error(e);
            throw new PersistenciaRuntimeException("Excepcion al persistir VentaEstablecimiento :", e);
        } finally {
            cerrarSesion(preparedStament, connection);
        }
    }

    /**
     * cierra la conexion.
     * @param preparedStament PreparedStatement.
     * @param connection Connection.
     */
    private void cerrarSesion(PreparedStatement preparedStament, Connection connection) {
        // Each resource is closed in its own try, so a failing statement close does not leave the
        // connection open. Close errors are logged rather than thrown.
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

    /**
     * Runs the named query VentaEstablecimiento.ObtenerPorHashEstado with the header code, hash
     * and load state. getSingleResult throws when no row or several rows match. That exception, or
     * any other, is logged with the keys and message, then rethrown as
     * PersistenciaRuntimeException keeping the original cause.
     */
    @Override
    public VentaEstablecimiento obtenerPorHash(final long codigoCabecera,final String hash,final String estadoCarga) {
        try{
        	Query consulta = em.createNamedQuery("VentaEstablecimiento.ObtenerPorHashEstado");
            consulta.setParameter("codigoCabecera", codigoCabecera);
            consulta.setParameter("hash", hash);
            consulta.setParameter("estadoCarga", estadoCarga);
            return (VentaEstablecimiento) consulta.getSingleResult();
        }catch(Exception e){
        	log.error(new StringBuilder("obtenerPorHash() --> No existe registro de ")
        			.append("VentaEstablecimiento")
        			.append(" para:: CodigoCabecera:").append(codigoCabecera)
        			.append(", HASH:").append(hash)
        			.append(" ,EstadoCarga:").append(estadoCarga)
        			.append(" ,Mensaje Error:::").append(e.getMessage()).toString());
        	throw new PersistenciaRuntimeException(new StringBuilder("obtenerPorHash() --> No existe registro de ")
        			.append("VentaEstablecimiento")
        			.append(" para:: CodigoCabecera:").append(codigoCabecera).append(", HASH:").append(hash)
        			.append(" ,EstadoCarga:").append(estadoCarga).toString(),e);
        }
    }
}
