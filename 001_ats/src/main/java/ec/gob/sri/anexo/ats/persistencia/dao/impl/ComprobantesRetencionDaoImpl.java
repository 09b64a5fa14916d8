/*
 * Stores retention vouchers (ComprobanteRetencion) and reads them back. There are two write paths:
 * one persists entities through the inherited JPA entity manager em, and the other inserts the
 * same rows with a single JDBC batch on the RigDS data source. Two lookups run named queries and
 * expect exactly one row. They differ when nothing matches: the hash lookup logs and returns null,
 * while the code lookup throws PersistenciaRuntimeException. The lookups share no state with the
 * write paths beyond em.
 */
package ec.gob.sri.anexo.ats.persistencia.dao.impl;

import ec.gob.sri.anexo.ats.persistencia.api.dao.impl.PersistenciaDaoImpl;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.ComprobanteRetencion;
import ec.gob.sri.anexo.ats.persistencia.dao.ComprobantesRetencionDao;
import ec.gob.sri.anexo.persistencia.excepcion.PersistenciaRuntimeException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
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
 * Stateless session bean reachable locally under the JNDI name ComprobantesRetencionDao/local; its
 * constructor hands the entity class to the generic base DAO.
 */
@Stateless
@LocalBinding(jndiBinding = "ComprobantesRetencionDao/local")
public class ComprobantesRetencionDaoImpl extends PersistenciaDaoImpl<ComprobanteRetencion, Long> implements
                ComprobantesRetencionDao {

    private static final Logger log = Logger.getLogger(ComprobantesRetencionDaoImpl.class);

    /**
     * Persists every element of the list in one transaction, joining the caller's transaction if
     * there is one or starting one otherwise.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    public void persistirComprobantesRetencion(List<ComprobanteRetencion> listaComprobantesRetencion) {
        for (ComprobanteRetencion comprobanteRetencion : listaComprobantesRetencion) {
            em.persist(comprobanteRetencion);
        }
        // The flush sends the pending inserts to the database before returning, so constraint
        // errors surface here. The clear then detaches all managed entities, keeping the
        // persistence context from growing; after it, the objects in the list are detached.
        em.flush();
        em.clear();
    }

    /**
     * Container-injected pool used only by the JDBC insert path, not by em.
     */
    @Resource(mappedName = "java:/RigDS")
    private DataSource dataSource;

    /**
     * Binds each voucher to the ten placeholders in column order and queues it with addBatch, so
     * the whole list reaches the database in one executeBatch call.
     */
    public void persistirComprobantesRetencionJDBC(List<ComprobanteRetencion> listaComprobantesRetencion) {
        PreparedStatement preparedStament = null;
        Connection connection = null;
        String insertStr = "INSERT INTO RIG_ATS_COMPROBANTES_RETENCION (CODIGO_COMPROBANTES_RETENCION,CODIGO_IRF_RENDIMIENTOS,ESTABLEC_RETENCION,PUNTO_EMI_RETENCION,SECUENCIAL_RETENCION, AUTORIZACION_RETENCION,FECHA_EMI_RETENCION,ESTADO_CARGA,HASH_REGISTRO_DETALLE,HISTORIAL_REGISTRO_ANEXO) VALUES(?,?,?,?,?,?,?,?,?,?)";
        try {
            connection = dataSource.getConnection();
            preparedStament = connection.prepareStatement(insertStr);
            for (ComprobanteRetencion comprobantesRetencion : listaComprobantesRetencion) {
                preparedStament.setLong(1, comprobantesRetencion.getCodigoComprobantesRetencion());
                preparedStament.setString(2, comprobantesRetencion.getCodigoIrfRendimientos());
                preparedStament.setLong(3, comprobantesRetencion.getEstablecRetencion());
                preparedStament.setLong(4, comprobantesRetencion.getPuntoEmiRetencion());
                preparedStament.setLong(5, comprobantesRetencion.getSecuencialRetencion());
                preparedStament.setLong(6, comprobantesRetencion.getAutorizacionRetencion());
                Date fecha = comprobantesRetencion.getFechaEmiRetencion();
                // The java.util.Date is copied into a java.sql.Date with the same millisecond
                // value; a null date is passed as null.
                preparedStament.setDate(7, (fecha == null) ? null : new java.sql.Date(fecha.getTime()));
                preparedStament.setString(8, comprobantesRetencion.getEstadoCarga());
                preparedStament.setString(9, comprobantesRetencion.getHashRegistroDetalle());
                preparedStament.setString(10, comprobantesRetencion.getHistorialRegistroAnexo());
                preparedStament.addBatch();
            }
            // Sends all queued rows at once; an empty list queues no rows.
            preparedStament.executeBatch();
            log.trace("ComprobantesRetencionDao persistidos OK");
        } catch (SQLException e) {
            log.error(e);
            throw new PersistenciaRuntimeException("Excepcion al persistir ComprobantesRetencionDao :", e);
        } finally {
            // Statement and connection are closed in separate try blocks, so a failure closing the
            // statement is only logged and the connection is still closed.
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

    /**
     * Looks up one voucher by the rendimiento hash, its own hash and the load state. If
     * getSingleResult finds several rows, the error is logged and rethrown wrapped.
     */
    @Override
    public ComprobanteRetencion obtenerPorHash(String hashRendimiento, String hash, String estadoCarga) {
        try {
            Query consulta = em.createNamedQuery("ComprobanteRetencion.ObtenerPorHashEstado");
            consulta.setParameter("hashRendimiento", hashRendimiento);
            consulta.setParameter("hash", hash);
            consulta.setParameter("estadoCarga", estadoCarga);
            return (ComprobanteRetencion) consulta.getSingleResult();
        } catch (NonUniqueResultException e) {
            log.error("obtenerPorHash() --> Existe mas de un registro de ComprobanteRetencion para:: HashRendimiento:"
                            + hashRendimiento + ", HASH:" + hash + " ,EstadoCarga:" + estadoCarga + ",Mensaje Error:::"
                            + e.getMessage());
            throw new PersistenciaRuntimeException(
                            "obtenerPorHash() --> Existe mas de un registro de ComprobanteRetencion para:: HashRendimiento:"
                                            + hashRendimiento + ", HASH:" + hash + " ,EstadoCarga:" + estadoCarga, e);
        } catch (NoResultException e) {
            log.error("obtenerPorHash() --> No existe registro de ComprobanteRetencion para:: HashRendimiento:"
                            + hashRendimiento + ", HASH:" + hash + " ,EstadoCarga:" + estadoCarga + " ,Mensaje Error:::"
                            + e.getMessage());
            // No match is not an error for this lookup: the caller gets null and must check for
            // it.
            return null;
        }
    }

    /**
     * Looks up one voucher by its numeric code through a named query. Unlike obtenerPorHash, a
     * missing row also ends in an exception rather than null.
     */
    @Override
    public ComprobanteRetencion obtenerComprobantePorCodigo(long codigoComprobantesRetencion) {
        try {
            Query consulta = em.createNamedQuery("ComprobanteRetencion.ObtenerPorCodigo");
            consulta.setParameter("codigoComprobantesRetencion", codigoComprobantesRetencion);
            return (ComprobanteRetencion) consulta.getSingleResult();
        } catch (NonUniqueResultException e) {
            log.error("obtenerComprobantePorCodigo() --> Existe mas de un registro de ComprobanteRetencion con codigo :: codigo:"
                            + codigoComprobantesRetencion + ", Mensaje Error:::" + e.getMessage());
            throw new PersistenciaRuntimeException("codigo --> Existe mas de un registro de ComprobanteRetencion para:: codigo:"
                            + codigoComprobantesRetencion, e);
        } catch (Exception e) {
            // This broad catch follows the NonUniqueResultException one, so it takes
            // NoResultException and any other failure. Each is logged with the "does not exist"
            // message and rethrown wrapped, even when the cause is something other than a missing
            // row.
            log.error("obtenerComprobantePorCodigo() --> No existe registro de ComprobanteRetencion para:: codigo:"
                            + codigoComprobantesRetencion + ", Mensaje Error:::" + e.getMessage());
            throw new PersistenciaRuntimeException(
                            "obtenerComprobantePorCodigo() --> No existe un registro de ComprobanteRetencion para:: codigo:"
                                            + codigoComprobantesRetencion, e);
        }
    }

    /**
     * Passes the entity class to the base DAO, which needs it for its generic operations.
     */
    public ComprobantesRetencionDaoImpl() {
        super(ComprobanteRetencion.class);
    }

}
