/*
 * Writes debit and credit records (DebitoCredito) into IVA_DEBITOS_CREDITOS with one JDBC batch on
 * the RigDS data source. Each element's fields are bound to 22 placeholders in the same order as
 * the column list. Dates are turned into SQL dates and the modified sequential is stripped of
 * leading zeros. SQL errors come back as PersistenciaRuntimeException, and the statement and
 * connection are closed in every case.
 */
package ec.gob.sri.anexo.ats.persistencia.dao.impl;

import ec.gob.sri.anexo.ats.persistencia.api.dao.impl.PersistenciaDaoImpl;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.DebitoCredito;
import ec.gob.sri.anexo.ats.persistencia.dao.DebitosCreditosDao;
import ec.gob.sri.anexo.persistencia.excepcion.PersistenciaRuntimeException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;

/**
 * Stateless session bean bound locally as DebitosCreditosDao/local, keyed by String in the generic
 * base DAO.
 */
@Stateless
@LocalBinding(jndiBinding = "DebitosCreditosDao/local")
public class DebitosCreditosDaoImpl extends PersistenciaDaoImpl<DebitoCredito, String> implements DebitosCreditosDao {

    private static final Logger log = Logger.getLogger(DebitosCreditosDaoImpl.class);

    @Resource(mappedName = "java:/RigDS")
    private DataSource dataSource;

    /**
     * Every placeholder index must match the position of its column in insertStr; adding a column
     * means adding both a column name and a ?, and then renumbering the later set calls.
     */
    @Override
    public void persistirDebitosCreditos(List<DebitoCredito> listaDebitosCreditos) {
        PreparedStatement preparedStament = null;
        Connection connection = null;
        String insertStr = "INSERT INTO IVA_DEBITOS_CREDITOS (RUC_CONTRIB_INFORMAN,CODIGO_PERIODO_INFOR,CODIGO_SECUENC_TRANS,NUMERO_DOCUMENTO,CODIGO_TIPO_COMPROBA, FECHA_EMISION_COMPRO,FECHA_REGISTRO_CONTA,NUMERO_SERIE_COMPROB,NUMERO_SECUENC_COMPR,CODIGO_TIP_COMP_MODI, FECHA_EMI_COMP_MODIF,NUMERO_SER_COMP_MODI,NUMERO_SEC_COMP_MODI,NUMERO_AUT_COMP_MODI,ESTADO, SECUENCIAL,HASH_DEBITOS_CREDITOS,ORIGEN_DEBITO_CREDITO,CODIGO_ORIGEN,ESTADO_CARGA,HASH_REGISTRO_DETALLE,HISTORIAL_REGISTRO_ANEXO) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        try {
            connection = dataSource.getConnection();
            preparedStament = connection.prepareStatement(insertStr);
            for (DebitoCredito debitoCredito : listaDebitosCreditos) {
                preparedStament.setString(1, debitoCredito.getRucContribInforman());
                preparedStament.setString(2, debitoCredito.getCodigoPeriodoInfor());
                preparedStament.setString(3, debitoCredito.getCodigoSecuencTrans());
                preparedStament.setString(4, debitoCredito.getNumeroDocumento());
                preparedStament.setString(5, debitoCredito.getCodigoTipoComproba());
                Date fecha = debitoCredito.getFechaEmisionCompro();
                // The three date columns use the same conversion: a copy of the millisecond value
                // as java.sql.Date, or null when the entity's date is null.
                preparedStament.setDate(6, (fecha == null) ? null : new java.sql.Date(fecha.getTime()));
                fecha = debitoCredito.getFechaRegistroConta();
                preparedStament.setDate(7, (fecha == null) ? null : new java.sql.Date(fecha.getTime()));
                preparedStament.setString(8, debitoCredito.getNumeroSerieComprob());
                preparedStament.setString(9, debitoCredito.getNumeroSecuencCompr());
                preparedStament.setString(10, debitoCredito.getCodigoTipCompModi());
                fecha = debitoCredito.getFechaEmiCompModif();
                preparedStament.setDate(11, (fecha == null) ? null : new java.sql.Date(fecha.getTime()));
                preparedStament.setString(12, debitoCredito.getNumeroSerCompModi());

                // Normaliza el secuencial modificado quitando los ceros a la izquierda
                String secModificado = (debitoCredito.getNumeroSecCompModi() == null) ? null : String.valueOf(Long.parseLong(debitoCredito.getNumeroSecCompModi()));

                // For example, "000123" parses to 123 and is bound as "123". A value that
                // Long.parseLong cannot read, such as "12A" or an empty string, throws
                // NumberFormatException. That is not a SQLException, so it escapes the catch below
                // unwrapped, though the finally block still closes the resources.
                preparedStament.setString(13, secModificado);
                preparedStament.setString(14, debitoCredito.getNumeroAutCompModi());
                preparedStament.setString(15, debitoCredito.getEstado());
                preparedStament.setString(16, debitoCredito.getSecuencial());
                preparedStament.setString(17, debitoCredito.getHashDebitosCreditos());
                preparedStament.setInt(18, debitoCredito.getOrigenDebitoCredito());
                preparedStament.setString(19, debitoCredito.getCodigoOrigen());
                preparedStament.setString(20, debitoCredito.getEstadoCarga());
                preparedStament.setString(21, debitoCredito.getHashRegistroDetalle());
                preparedStament.setString(22, debitoCredito.getHistorialRegistroAnexo());
                preparedStament.addBatch();
            }
            // All rows queued by addBatch are sent in a single round trip.
            preparedStament.executeBatch();
            log.trace("DebitoCredito persistidos OK");
        } catch (SQLException e) {
            // The SQL error is logged, then wrapped with its cause so callers receive an unchecked
            // exception.
            log.error(e);
            throw new PersistenciaRuntimeException("Excepcion al persistir DebitoCredito :", e);
        } finally {
            // The statement and connection are closed in separate try blocks, so a failed
            // statement close does not leave the connection open.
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
     * Passes the entity class to the base DAO constructor.
     */
    public DebitosCreditosDaoImpl() {
        super(DebitoCredito.class);
    }
}
