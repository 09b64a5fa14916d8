/*
 * Saves export records (Exportacion) and reads one back. Writes go either through JPA persist on
 * em in one transaction, or through a single JDBC batch that binds the SQL_EXPORTACIONES
 * placeholders from each entity. The JDBC path always releases its statement and connection
 * through cerrarSesion. The read runs a named query by header code, hash and load state. It
 * catches nothing, so the query exceptions reach the caller.
 */
package ec.gob.sri.anexo.ats.persistencia.dao.impl;

import ec.gob.sri.anexo.ats.persistencia.api.dao.impl.PersistenciaDaoImpl;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Exportacion;
import ec.gob.sri.anexo.ats.persistencia.dao.ExportacionesDao;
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
 * Stateless session bean bound locally as ExportacionesDao/local, keyed by String in the generic
 * base DAO.
 */
@Stateless
@LocalBinding(jndiBinding = "ExportacionesDao/local")
public class ExportacionesDaoImpl extends PersistenciaDaoImpl<Exportacion, String> implements ExportacionesDao {

    /**
     * Lists 38 columns against 38 placeholders; the extra spaces before the last two are harmless.
     * The set calls in persistirExportacionesJDBC use indices 1 to 38 in this exact column order.
     */
    private static final String SQL_EXPORTACIONES = "INSERT INTO IVA_EXPORTACIONES (RUC_CONTRIB_INFORMAN,CODIGO_PERIODO_INFOR,CODIGO_SECUEN_TRANSA,FECHA_COMPROBANTE,CODIGO_TIPO_COMPROBA,NUMERO_COMPROBANTE, NUMERO_REFRENDO_COMP,CONVENIO_INTERNACION,TRANSAC_DEREC_DEVOLU,FECHA_EMI_COMPROBANT,CODIGO_TIPO_COMPRO2,NUMERO_SER_COMPROBAN, NUMERO_SEC_COMPROBAN,NUMERO_AUT_COMPROBAN,VALOR_FOB_DOLARES,ESTADO,MARCA_CGA,MONTO_TOTAL_FOB,EXPORTACION_DE,FECHA_REGISTRO, HASH_EXPORTACIONES,SECUENCIAL,ESTADO_WB,REF_DIST_ADUANERO,REF_ANIO,REF_REGIMEN,REF_CORRELATIVO,REF_VERIFICADOR,DOC_TRANSPORTE, ID_FISCAL_CLI,RAZON_SOCIAL_CLI,TIPO_SUJETO,CODIGO_RIG_ATS_CABECERA,ESTADO_CARGA,HASH_REGISTRO_DETALLE,HISTORIAL_REGISTRO_ANEXO, TIPO_EXPORTADOR, RAZON_SOCIAL) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,  ?,?)";

    private static final Logger log = Logger.getLogger(ExportacionesDaoImpl.class);

    /**
     * Runs under a required transaction: it joins the caller's transaction or opens a new one, and
     * persists every element through em.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    public void persistirExportaciones(List<Exportacion> listaExportaciones) {
        for (Exportacion exportacion : listaExportaciones) {
            em.persist(exportacion);
        }
        // The flush forces the inserts out now, so database errors appear inside this call. The
        // clear detaches every managed entity, so the list's objects are no longer tracked after
        // the method returns.
        em.flush();
        em.clear();
    }

    /**
     * Container-injected data source used only by the JDBC batch insert.
     */
    @Resource(mappedName = "java:/RigDS")
    private DataSource dataSource;

    /**
     * Fills one parameter set per export and adds it to the batch. The whole list is then executed
     * at once, and SQL errors are wrapped in PersistenciaRuntimeException.
     */
    public void persistirExportacionesJDBC(List<Exportacion> listaExportaciones) {
        PreparedStatement preparedStament = null;
        Connection connection = null;
        try {
            connection = dataSource.getConnection();
            preparedStament = connection.prepareStatement(SQL_EXPORTACIONES);

            for (Exportacion exportaciones : listaExportaciones) {
                preparedStament.setString(1, exportaciones.getRucContribInforman());
                preparedStament.setString(2, exportaciones.getCodigoPeriodoInfor());
                preparedStament.setString(3, exportaciones.getCodigoSecuenTransa());
                // Date here is java.sql.Date because of the import. Each of the three date columns
                // copies the millisecond value, or binds null when the entity's date is null.
                preparedStament.setDate(4, (exportaciones.getFechaComprobante() == null) ? null : new Date(exportaciones
                                .getFechaComprobante().getTime()));
                preparedStament.setString(5, exportaciones.getCodigoTipoComproba());
                preparedStament.setString(6, exportaciones.getNumeroComprobante());
                preparedStament.setString(7, exportaciones.getNumeroRefrendoComp());
                preparedStament.setString(8, exportaciones.getConvenioInternacion());
                preparedStament.setString(9, exportaciones.getTransacDerecDevolu());
                preparedStament.setDate(10, (exportaciones.getFechaEmiComprobant() == null) ? null : new Date(exportaciones
                                .getFechaEmiComprobant().getTime()));
                preparedStament.setString(11, exportaciones.getCodigoTipoCompro2());
                preparedStament.setString(12, exportaciones.getNumeroSerComproban());
                preparedStament.setString(13, exportaciones.getNumeroSecComproban());
                preparedStament.setString(14, exportaciones.getNumeroAutComproban());
                preparedStament.setBigDecimal(15, exportaciones.getValorFobDolares());
                preparedStament.setString(16, exportaciones.getEstado());
                preparedStament.setString(17, exportaciones.getMarcaCga());
                preparedStament.setBigDecimal(18, exportaciones.getMontoTotalFob());
                preparedStament.setInt(19, exportaciones.getExportacionDe());
                preparedStament.setDate(20, (exportaciones.getFechaRegistro() == null) ? null : new Date(exportaciones
                                .getFechaRegistro().getTime()));
                preparedStament.setString(21, exportaciones.getHashExportaciones());
                preparedStament.setString(22, exportaciones.getSecuencial());
                preparedStament.setString(23, exportaciones.getEstadoWb());
                preparedStament.setString(24, exportaciones.getRefDistAduanero());
                preparedStament.setString(25, exportaciones.getRefAnio());
                preparedStament.setString(26, exportaciones.getRefRegimen());
                preparedStament.setString(27, exportaciones.getRefCorrelativo());
                preparedStament.setString(28, exportaciones.getRefVerificador());
                preparedStament.setString(29, exportaciones.getDocTransporte());
                preparedStament.setString(30, exportaciones.getIdFiscalCli());
                preparedStament.setString(31, exportaciones.getRazonSocialCli());
                preparedStament.setInt(32, exportaciones.getTipoSujeto());
                // The header code goes into CODIGO_RIG_ATS_CABECERA, the same value obtenerPorHash
                // filters on as codigoCabecera.
                preparedStament.setLong(33, exportaciones.getCodigoCabecera());
                preparedStament.setString(34, exportaciones.getEstadoCarga());
                preparedStament.setString(35, exportaciones.getHashRegistroDetalle());
                preparedStament.setString(36, exportaciones.getHistorialRegistroAnexo());
                preparedStament.setString(37, exportaciones.getTipoExportador());
                preparedStament.setString(38, exportaciones.getRazonSocial());
                preparedStament.addBatch();

            }
            // Executes every queued row in one call.
            preparedStament.executeBatch();
            log.trace("ExportacionesDao persistidas OK");
        } catch (SQLException e) {
            log.error(e);
            throw new PersistenciaRuntimeException("Excepcion al persistir ExportacionesDao :", e);
        } finally {
            // Runs on success and on failure alike, so the pooled connection is returned even when
            // the batch throws.
            cerrarSesion(preparedStament, connection);
        }

    }

    /**
     * Closes the statement first, then the connection, each guarded so that a close failure is
     * only logged. Either argument may be null, as happens when getConnection or prepareStatement
     * failed, and is then skipped.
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

    /**
     * Supplies the entity class to the base DAO.
     */
    public ExportacionesDaoImpl() {
        super(Exportacion.class);
    }

    /**
     * Returns the single export that matches the header code, hash and load state. With no
     * exception handling here, getSingleResult throws NoResultException for no match and
     * NonUniqueResultException for several, and both go straight to the caller.
     */
    @Override
    public Exportacion obtenerPorHash(long codigoCabecera, String hash, String estadoCarga) {
        Query consulta = em.createNamedQuery("Exportacion.ObtenerPorHashEstado");
        consulta.setParameter("codigoCabecera", codigoCabecera);
        consulta.setParameter("hash", hash);
        consulta.setParameter("estadoCarga", estadoCarga);
        return (Exportacion) consulta.getSingleResult();
    }

}
