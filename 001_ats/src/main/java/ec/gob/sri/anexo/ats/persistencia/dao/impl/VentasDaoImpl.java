/*
 * Stores sales records (Venta) for the annex by one of two paths, and reads one back by header
 * code, hash and load state. persistirVentas uses JPA inside a required container transaction. It
 * normalizes each record's voucher count before persisting, then flushes and clears the entity
 * manager. persistirVentasJDBC instead binds every record into a single batched INSERT on
 * IVA_VENTAS over a connection from the RigDS data source, and closes the statement and connection
 * through cerrarSesion. obtenerPorHash runs a named query and turns any failure into a
 * PersistenciaRuntimeException.
 */
package ec.gob.sri.anexo.ats.persistencia.dao.impl;

import ec.gob.sri.anexo.ats.persistencia.api.dao.impl.PersistenciaDaoImpl;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Venta;
import ec.gob.sri.anexo.ats.persistencia.dao.VentasDao;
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
 * Implementacion Data Acess Object de Venta (JPA y JDBC).
 */
@Stateless
@LocalBinding(jndiBinding = "VentasDao/local")
public class VentasDaoImpl extends PersistenciaDaoImpl<Venta, String> implements VentasDao {

    /** SQL de insercion en IVA_VENTAS. */
    private static final String SQL_VENTAS =
            "INSERT INTO IVA_VENTAS (RUC_CONTRIB_INFORMAN,CODIGO_PERIODO_INFOR,CODIGO_SECUENC_TRANS,"
            + "NUMERO_DOCUMENTO,CODIGO_TIPO_COMPROBA, FECHA_EMISION_COMPRO,FECHA_REGISTRO_CONTA,IDENTI_CREDITO_TRIBU,"
            + "BASE_IMPONIBLE_GRABA,CODIGO_PORCENTAJ_IVA, BASE_IMPONIBLE_TARI0,MONTO_IVA,MONTO_ICE,"
            + "TRANS_DERECHO_DEVOLU,CANT_COMP_VEN_EM_MES,CANT_NOT_DEB_EMI_MES, CANT_NOT_CRE_EMI_MES,ESTADO,MARCA_CGA,"
            + "IVA_PRESUNTIVO,BASE_IMPONIBLE_ICE,PORCENTAJE_ICE,MONTO_IVA_BIENES, MONTO_IVA_SERVICIOS,SECUENCIAL,"
            + "ESTADO_WB,RETENCION_PRESUNTIVA,POR_RET_BIENES,VALOR_RET_BIENES, POR_RET_SERVICIOS,VALOR_RET_SERVICIOS,"
            + "HASH_VENTAS,BASE_NO_GRAVA_IVA,VALOR_RET_RENTA,VALOR_RET_IVA,ANIO, PERIODO,CODIGO_RIG_ATS_CABECERA,"
            + "ESTADO_CARGA,HASH_REGISTRO_DETALLE,HISTORIAL_REGISTRO_ANEXO, PARTE_RELACIONADA, TIPO_CLIENTE, RAZON_SOCIAL)"
            + " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,"
            + "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,  ?,?)";

    /** LOGGER de la clase. */
    private static final Logger log = Logger.getLogger(VentasDaoImpl.class);

    /**
     * DataSource usado para la insercion por JDBC.
     */
    @Resource(mappedName = "java:/RigDS")
    private DataSource dataSource;

    /**
     * Constructor. Crea una nueva instancia de la clase <code>VentasDaoImpl</code>.
     */
    public VentasDaoImpl() {
        // The generic base receives the entity class Venta, whose identifier type is String
        // according to the class declaration.
        super(Venta.class);
    }

    /** {@inheritDoc} */
    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    public void persistirVentas(List<Venta> listaVentas) {
        // Each element is changed in place before it is persisted, so the caller's Venta objects
        // keep the normalized count afterwards. An empty list skips straight to flush and clear.
        for (Venta venta : listaVentas) {
            // normaliza la cantidad de comprobantes (quita ceros a la izquierda)
            String numeroComprobantes =
                venta.getCantCompVenEmMes() == null ? null 
                    : String.valueOf(Long.parseLong(venta.getCantCompVenEmMes()));
            // The count goes through Long.parseLong and back to text, so "0012" becomes "12" and
            // "-05" becomes "-5". A null count stays null. An empty or non-numeric count throws
            // NumberFormatException, which stops the loop after the earlier records have already
            // been handed to em.
            venta.setCantCompVenEmMes(numeroComprobantes);
            em.persist(venta);
        }
        // Flushing sends the pending inserts to the database now, so constraint errors surface
        // inside this call rather than later at commit.
        em.flush();
        // Clearing detaches every managed entity in the context, which keeps it from growing with
        // large lists. Afterwards the persisted Venta objects, and any other entity the same
        // context was managing, are detached, so later changes to them are not written.
        em.clear();
    }

    /**
     * Inserta las ventas en lote mediante JDBC.
     * @param listaVentas ventas a insertar.
     */
    public void persistirVentasJDBC(List<Venta> listaVentas) {
        // Both handles start as null so that cerrarSesion can tell which ones were actually opened
        // if getConnection or prepareStatement fails.
        PreparedStatement preparedStament = null;
        Connection connection = null;
        try {
            // No TransactionAttribute is declared on this method, so the container default of
            // REQUIRED applies.
            connection = dataSource.getConnection();
            preparedStament = connection.prepareStatement(SQL_VENTAS);
            // Each record fills all 44 placeholders in the order of the column list in SQL_VENTAS
            // and is then queued with addBatch. Adding or moving a column means renumbering every
            // later index here.
            for (Venta ventas : listaVentas) {
                preparedStament.setString(1, ventas.getRucContribInforman());
                preparedStament.setString(2, ventas.getCodigoPeriodoInfor());
                preparedStament.setString(3, ventas.getCodigoSecuencTrans());
                preparedStament.setString(4, ventas.getNumeroDocumento());
                preparedStament.setString(5, ventas.getCodigoTipoComproba());
                // The issue and registration dates are rebuilt as java.sql.Date from their
                // millisecond value, and a null date is bound as null.
                preparedStament.setDate(6, ventas.getFechaEmisionCompro() == null ? null
                    : new Date(ventas.getFechaEmisionCompro().getTime()));
                preparedStament.setDate(7, ventas.getFechaRegistroConta() == null ? null
                    : new Date(ventas.getFechaRegistroConta().getTime()));
                preparedStament.setString(8, ventas.getIdentiCreditoTribu());
                preparedStament.setBigDecimal(9, ventas.getBaseImponibleGraba());
                preparedStament.setLong(10, ventas.getCodigoPorcentajIva());
                preparedStament.setBigDecimal(11, ventas.getBaseImponibleTari0());
                preparedStament.setBigDecimal(12, ventas.getMontoIva());
                preparedStament.setBigDecimal(13, ventas.getMontoIce());
                preparedStament.setString(14, ventas.getTransDerechoDevolu());
                // Unlike persistirVentas, this path binds the voucher count exactly as stored,
                // with no leading zeros removed.
                preparedStament.setString(15, ventas.getCantCompVenEmMes());
                preparedStament.setString(16, ventas.getCantNotDebEmiMes());
                preparedStament.setString(17, ventas.getCantNotCreEmiMes());
                preparedStament.setString(18, ventas.getEstado());
                preparedStament.setString(19, ventas.getMarcaCga());
                preparedStament.setString(20, ventas.getIvaPresuntivo());
                preparedStament.setBigDecimal(21, ventas.getBaseImponibleIce());
                preparedStament.setBigDecimal(22, ventas.getPorcentajeIce());
                preparedStament.setBigDecimal(23, ventas.getMontoIvaBienes());
                preparedStament.setBigDecimal(24, ventas.getMontoIvaServicios());
                preparedStament.setString(25, ventas.getSecuencial());
                preparedStament.setString(26, ventas.getEstadoWb());
                preparedStament.setString(27, ventas.getRetencionPresuntiva());
                preparedStament.setBigDecimal(28, ventas.getPorRetBienes());
                preparedStament.setBigDecimal(29, ventas.getValorRetBienes());
                preparedStament.setBigDecimal(30, ventas.getPorRetServicios());
                preparedStament.setBigDecimal(31, ventas.getValorRetServicios());
                preparedStament.setString(32, ventas.getHashVentas());
                preparedStament.setBigDecimal(33, ventas.getBaseNoGravaIva());
                preparedStament.setBigDecimal(34, ventas.getValorRetRenta());
                preparedStament.setBigDecimal(35, ventas.getValorRetIva());
                preparedStament.setInt(36, ventas.getAnio());
                preparedStament.setInt(37, ventas.getPeriodo());
                preparedStament.setLong(38, ventas.getCodigoCabecera());
                preparedStament.setString(39, ventas.getEstadoCarga());
                preparedStament.setString(40, ventas.getHashRegistroDetalle());
                preparedStament.setString(41, ventas.getHistorialRegistroAnexo());
                preparedStament.setString(42, ventas.getParteRel());
                preparedStament.setString(43, ventas.getTipoCliente());
                preparedStament.setString(44, ventas.getRazonSocial());
                preparedStament.addBatch();
            }
            // The whole list goes to the database in one executeBatch call after every record has
            // been bound.
            preparedStament.executeBatch();
            log.trace("VentasDao persistidas OK");
        } catch (SQLException e) {
            // Any SQLException from opening, binding or executing is logged and rethrown unchecked
            // as PersistenciaRuntimeException, so callers need no throws clause.
            log.error(e);
            throw new PersistenciaRuntimeException("Excepcion al persistir las VentasDao :", e);
        } finally {
            // Runs on both success and failure, releasing whatever was opened.
            cerrarSesion(preparedStament, connection);
        }
    }

    /**
     * cierra la conexion.
     * @param preparedStament PreparedStatement.
     * @param connection Connection.
     */
    private void cerrarSesion(PreparedStatement preparedStament, Connection connection) {
        // The statement is closed before its connection. Each close has its own try, so a failure
        // on the first still lets the second run. Close errors are only logged, so they never
        // replace an exception already propagating from the caller.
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
     * Looks up the Venta that matches header code, hash and load state through the named query
     * Venta.ObtenerPorHashEstado. getSingleResult throws when no row or several rows match. That
     * exception, or any other, is logged with the three keys and the cause message, then rethrown
     * as PersistenciaRuntimeException carrying the keys and the original cause.
     */
    @Override
    public Venta obtenerPorHash(final long codigoCabecera,final String hash,final String estadoCarga) {
        try{
        	Query consulta = em.createNamedQuery("Venta.ObtenerPorHashEstado");
            consulta.setParameter("codigoCabecera", codigoCabecera);
            consulta.setParameter("hash", hash);
            consulta.setParameter("estadoCarga", estadoCarga);
            return (Venta) consulta.getSingleResult();
        }catch(Exception e){
        	log.error(new StringBuilder("obtenerPorHash() --> No existe registro de ")
        			.append("Venta")
        			.append(" para:: CodigoCabecera:").append(codigoCabecera)
        			.append(", HASH:").append(hash)
        			.append(" ,EstadoCarga:").append(estadoCarga)
        			.append(" ,Mensaje Error:::").append(e.getMessage()).toString());
        	throw new PersistenciaRuntimeException(new StringBuilder("obtenerPorHash() --> No existe registro de ")
        			.append("Venta")
        			.append(" para:: CodigoCabecera:").append(codigoCabecera).append(", HASH:").append(hash)
        			.append(" ,EstadoCarga:").append(estadoCarga).toString(),e);
        }
    }
}
