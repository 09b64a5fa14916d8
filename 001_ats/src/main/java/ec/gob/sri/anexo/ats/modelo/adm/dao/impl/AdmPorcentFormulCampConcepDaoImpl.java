/*
 * Reads and writes rows of ADM_PORCENT_FORMUL_CAMP_CONCEP, which hold a percentage for a form
 * field concept over a validity date range, through the "admAts" persistence unit. Reads use JPQL
 * against the AdmPorcentFormulCampConcep entity. Inserts, updates and the next-code lookup use
 * native SQL on the table's columns. To create a row, a caller can take a code from
 * sqlObtenerCodigoInsert and pass it to ingresarPorcentaje. The bean keeps no state of its own
 * between calls.
 */
package ec.gob.sri.anexo.ats.modelo.adm.dao.impl;

import ec.gob.sri.anexo.ats.modelo.adm.AdmPorcentFormulCampConcep;
import ec.gob.sri.anexo.ats.modelo.adm.dao.IAdmPorcentFormulCampConcepDao;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.TemporalType;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;

@Stateless
@LocalBinding(jndiBinding = "AdmPorcentFormulCampConcepDao/local")
public class AdmPorcentFormulCampConcepDaoImpl implements IAdmPorcentFormulCampConcepDao {

    /**
     * Injected by the container for the "admAts" unit, and every query in the class runs through
     * it.
     */
    @PersistenceContext(unitName = "admAts")
    public EntityManager em;
    private static final Logger log = Logger.getLogger(AdmPorcentFormulCampConcepDaoImpl.class);

    @Override
    public Collection<AdmPorcentFormulCampConcep> obtenerPorcentajesCamposFormularios(String formulario,
            String codigoVersionFormulario,
            String codigoFormularioCampos) {
        // Filters on all three parts of the field concept's composite key: form code, field number
        // and generic form code.
        Query q = em.createQuery("from AdmPorcentFormulCampConcep po "
                + "  where po.admFormulariosCamposConcep.admFormulariosCamposConcepPK.codigoFormulario =:codigoFormulario "
                + " and po.admFormulariosCamposConcep.admFormulariosCamposConcepPK.numeroCampo =:numeroCampo "
                + " and po.admFormulariosCamposConcep.admFormulariosCamposConcepPK.codigoFormularioGenerico =:codigoFormularioGenerico");
        // The version code argument is bound to the generic form code part of the key.
        q.setParameter("codigoFormularioGenerico", codigoVersionFormulario);
        // The field number is a Long in the key, so the string is parsed here; a null or
        // non-numeric value throws NumberFormatException before the query runs.
        q.setParameter("numeroCampo", Long.valueOf(codigoFormularioCampos));
        q.setParameter("codigoFormulario", formulario);
        return q.getResultList();
    }

    @Override
    public BigDecimal sqlObtenerCodigoInsert() {
        // The next code is the current maximum plus one. On a table with no rows MAX is NULL, so
        // the result is null. The cast expects the driver to return the numeric value as
        // BigDecimal.
        return (BigDecimal) em.createNativeQuery("select max (CODIGO_PORCENT_CAMPO_FORMUL)+1 from ADM_PORCENT_FORMUL_CAMP_CONCEP").getSingleResult();
    }

    @Override
    public int ingresarPorcentaje(BigDecimal codigoPorcentaje, String codigoConcepto, String codigoFormulario,
            String codigoFormularioGen, String numeroCampo, BigDecimal porcentaje,
            Date fechaInicio, Date fechaFin) {
        // The eight columns map one to one to the method arguments, with the code column supplied
        // by the caller rather than generated.
        String sql = "INSERT INTO ADM_PORCENT_FORMUL_CAMP_CONCEP (CODIGO_PORCENT_CAMPO_FORMUL,CODIGO_CONCEPTO_FORMULARIO,"
                + "CODIGO_FORMULARIO, CODIGO_FORMULARIO_GENERICO,NUMERO_CAMPO,PORCENTAJE,FECHA_INICIO_VIGENCIA,FECHA_FIN_VIGENCIA)"
                + "VALUES( "
                + " :codigoPorcentaje,:codigoConcepto,:codigoFormulario,:codigoFormularioGen,:numeroCampo,"
                + ":porcentaje,:fechaInicio,:fechaFin)";
        Query q = em.createNativeQuery(sql);
        // Any fractional part of the code is dropped by longValue, so 12.7 is stored as 12.
        q.setParameter("codigoPorcentaje", codigoPorcentaje.longValue());
        // Concept code and field number are parsed from strings, and a non-numeric value throws
        // NumberFormatException before anything is written.
        q.setParameter("codigoConcepto", Long.parseLong(codigoConcepto));
        q.setParameter("codigoFormulario", codigoFormulario);
        q.setParameter("codigoFormularioGen", codigoFormularioGen);
        q.setParameter("numeroCampo", Long.parseLong(numeroCampo));
        q.setParameter("porcentaje", porcentaje);
        // TemporalType.DATE binds only the date part of each Date, so the time of day is not
        // stored.
        q.setParameter("fechaInicio", fechaInicio, TemporalType.DATE);
        q.setParameter("fechaFin", fechaFin, TemporalType.DATE);
        // Returns the number of rows inserted, which is 1 when the insert succeeds.
        return q.executeUpdate();
    }

    @Override
    public List<AdmPorcentFormulCampConcep> buscarPorcentajes(String inNumeroCampo,
            Date dfechaInicio,
            Date dfechaFin, String formulario) {
        // The date flags record which date filters were added, so that exactly those are bound
        // below; binding a name that is not in the query makes JPA throw IllegalArgumentException.
        Boolean where = Boolean.FALSE;
        Boolean fechaInicio = Boolean.FALSE;
        Boolean fechaFin = Boolean.FALSE;
        StringBuffer query = new StringBuffer("Select cf from AdmPorcentFormulCampConcep cf ");
        // Filters collect here and are joined with AND, and the leading spaces keep the first
        // filter apart from the WHERE keyword.
        StringBuffer queryComp = new StringBuffer("  ");

        // PARAMETROS DE BUSQUEDA
        if (inNumeroCampo != null && !inNumeroCampo.isEmpty()) {
            queryComp = queryComp.append(" cf.admFormulariosCamposConcep.admFormulariosCamposConcepPK.numeroCampo =:numeroCampo");
            where = Boolean.TRUE;
        }

        if (dfechaInicio != null) {
            if (where) {
                queryComp = queryComp.append(" AND ");
            }
            queryComp = queryComp.append(" cf.fechaInicioVigencia =:fechaInicio");
            where = Boolean.TRUE;
            fechaInicio = Boolean.TRUE;
        }
        if (dfechaFin != null) {
            if (where) {
                queryComp = queryComp.append(" AND ");
            }
            queryComp = queryComp.append(" cf.fechaFinVigencia =:fechaFin");
            where = Boolean.TRUE;
            fechaFin = Boolean.TRUE;
        }
        // With no filters the query returns every row. Field "5" plus a start date gives "...
        // WHERE cf...numeroCampo =:numeroCampo AND cf.fechaInicioVigencia =:fechaInicio ORDER BY
        // ...".
        if (where) {
            query = query.append(" WHERE ");
            query = query.append(queryComp.toString());
        }

        query = query.append(" ORDER BY cf.admFormulariosCamposConcep.admFormulariosCamposConcepPK.numeroCampo ASC");

        log.info("Busqueda procentajes-->" + query.toString());
        Query sqlSearch = em.createQuery(query.toString());

        if (inNumeroCampo != null && !inNumeroCampo.isEmpty()) {
            // Trimmed before parsing, so " 5 " binds as 5L.
            sqlSearch.setParameter("numeroCampo", Long.valueOf(inNumeroCampo.trim()));
        }
        if (fechaInicio) {
            sqlSearch.setParameter("fechaInicio", dfechaInicio);
        }
        if (fechaFin) {
            sqlSearch.setParameter("fechaFin", dfechaFin);
        }
        return sqlSearch.getResultList();
    }

    @Override
    public int editarPorcentaje(Long codigoPorcentCampoFormul, String codigoConcepto,
            String codigoFormulario, String codigoFormularioGenerico, String numeroCampo,
            BigDecimal porcentaje, Date fechaInicio, Date fechaFin) {
        // Every column except the key is overwritten, so callers must pass the full row and not
        // only the values that changed.
        String sql = "UPDATE ADM_PORCENT_FORMUL_CAMP_CONCEP SET   CODIGO_CONCEPTO_FORMULARIO    = :codigoConcepto, CODIGO_FORMULARIO             = :codigoFormulario, CODIGO_FORMULARIO_GENERICO    = "
                + ":codigoFormularioGen, NUMERO_CAMPO                  = :numeroCampo, PORCENTAJE                    = :porcentaje, "
                + "FECHA_INICIO_VIGENCIA         = :fechaInicio, FECHA_FIN_VIGENCIA            = :fechaFin "
                + "WHERE CODIGO_PORCENT_CAMPO_FORMUL = :codigoPorcentaje";
        Query q = em.createNativeQuery(sql);
        q.setParameter("codigoPorcentaje", codigoPorcentCampoFormul);
        q.setParameter("codigoConcepto", Long.parseLong(codigoConcepto));
        q.setParameter("codigoFormulario", codigoFormulario);
        q.setParameter("codigoFormularioGen", codigoFormularioGenerico);
        q.setParameter("numeroCampo", Long.parseLong(numeroCampo));
        q.setParameter("porcentaje", porcentaje);
        q.setParameter("fechaInicio", fechaInicio, TemporalType.DATE);
        q.setParameter("fechaFin", fechaFin, TemporalType.DATE);
        // Returns how many rows had the given code, which is 0 when none matched.
        return q.executeUpdate();
    }
}
