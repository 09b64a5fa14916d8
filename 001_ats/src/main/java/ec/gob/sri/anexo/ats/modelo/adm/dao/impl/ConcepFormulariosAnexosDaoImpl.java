/*
 * Finds AdmConcepFormulariosAnexos concept rows. buscarTodos returns all of them through the named
 * query "AdmConcepFormulariosAnexos.findAll". buscarConceptosFormularios instead builds a JPQL
 * query from whichever of six optional filters are given. Each filter adds one clause joined by
 * AND. Later, the same null and empty checks decide which parameters get bound, so the two steps
 * must stay in step, and results come back ordered by field number ascending.
 */
package ec.gob.sri.anexo.ats.modelo.adm.dao.impl;

import ec.gob.sri.anexo.ats.modelo.adm.AdmConcepFormulariosAnexos;
import ec.gob.sri.anexo.ats.modelo.adm.dao.IConcepFormulariosAnexosDao;

import java.util.Date;
import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;

@Stateless
@LocalBinding(jndiBinding = "ConcepFormulariosAnexosDao/local")
public class ConcepFormulariosAnexosDaoImpl implements IConcepFormulariosAnexosDao {

    /**
     * Padded with spaces on both sides so that the clauses on either side of it stay apart.
     */
    private static final String SQL_AND = " AND ";
    @PersistenceContext(unitName = "admAts")
    public EntityManager em;
    private static final Logger log = Logger.getLogger(ConcepFormulariosAnexosDaoImpl.class);

    @Override
    public List<AdmConcepFormulariosAnexos> buscarTodos() {
        // Which rows come back, and in what order, is set by the named query declared for the
        // entity.
        return em.createNamedQuery("AdmConcepFormulariosAnexos.findAll").getResultList();
    }

    @Override
    public List<AdmConcepFormulariosAnexos> buscarConceptosFormularios(String inNumeroCampo,
            String inNumeroCampoAnexo,
            String inOpcionMarca, Date inFechaInicio, Date inFechaFin, String inVersionFormulario) {
        // Only the date filters keep flags, while each string filter repeats its own null and
        // empty check when its parameter is bound.
        Boolean where = Boolean.FALSE;
        Boolean fechaInicio = Boolean.FALSE;
        Boolean fechaFin = Boolean.FALSE;
        StringBuffer query = new StringBuffer("Select cf from AdmConcepFormulariosAnexos cf ");
        StringBuffer queryComp = new StringBuffer("  ");

        // PARAMETROS DE BUSQUEDA
        if (inNumeroCampo != null && !inNumeroCampo.isEmpty()) {
            queryComp = queryComp.append(" cf.admFormulariosCamposConcep.admFormulariosCamposConcepPK.numeroCampo =:numeroCampo");
            where = Boolean.TRUE;
        }
        if (inNumeroCampoAnexo != null && !inNumeroCampoAnexo.isEmpty()) {
            if (where) {
                queryComp = queryComp.append(SQL_AND);
            }
            queryComp = queryComp.append(" cf.numeroCampoAnexo =:numeroCampoAnexo");
            where = Boolean.TRUE;
        }
        if (inOpcionMarca != null && !inOpcionMarca.isEmpty()) {
            if (where) {
                queryComp = queryComp.append(SQL_AND);
            }
            queryComp = queryComp.append(" cf.marcaPorcentajeLibre =:opcionMarca");
            where = Boolean.TRUE;
        }
        if (inVersionFormulario != null && !inVersionFormulario.isEmpty()) {
            if (where) {
                queryComp = queryComp.append(SQL_AND);
            }
            // The version filter follows the field concept to its version and compares the
            // version's composite key.
            queryComp = queryComp.append(" cf.admFormulariosCamposConcep.admVersionFormularios.admVersionFormulariosPK.codigoVersionFormulario =:versionFormulario");
            where = Boolean.TRUE;
        }

        // The two dates bound a range: the version must start on or after inFechaInicio and end on
        // or before inFechaFin. With both given, the version's whole validity must fall inside the
        // range.
        if (inFechaInicio != null) {
            if (where) {
                queryComp = queryComp.append(SQL_AND);
            }
            // This clause has no leading space of its own. The initial spaces of queryComp, or the
            // trailing space of SQL_AND, keep it apart from the text before it.
            queryComp = queryComp.append("cf.admFormulariosCamposConcep.admVersionFormularios.fechaInicio >=:fechaInicio");
            where = Boolean.TRUE;
            fechaInicio = Boolean.TRUE;
        }
        if (inFechaFin != null) {
            if (where) {
                queryComp = queryComp.append(SQL_AND);
            }
            queryComp = queryComp.append("cf.admFormulariosCamposConcep.admVersionFormularios.fechaFin <=:fechaFin");
            where = Boolean.TRUE;
            fechaFin = Boolean.TRUE;
        }
        // When no filter is given, WHERE is left out and every row is returned in field order.
        if (where) {
            query = query.append(" WHERE ");
            query = query.append(queryComp.toString());
        }
        query = query.append(" ORDER BY cf.admFormulariosCamposConcep.admFormulariosCamposConcepPK.numeroCampo ASC");

        Query sqlSearch = em.createQuery(query.toString());

        if (inNumeroCampo != null && !inNumeroCampo.isEmpty()) {
            // Trimmed and parsed to Long, so a non-numeric value throws NumberFormatException.
            sqlSearch.setParameter("numeroCampo", Long.valueOf(inNumeroCampo.trim()));
        }
        if (inNumeroCampoAnexo != null && !inNumeroCampoAnexo.isEmpty()) {
            // The annex field number is bound as the raw String, unlike the field number, which is
            // parsed to Long.
            sqlSearch.setParameter("numeroCampoAnexo", inNumeroCampoAnexo);
        }
        if (inOpcionMarca != null && !inOpcionMarca.isEmpty()) {
            sqlSearch.setParameter("opcionMarca", inOpcionMarca);
        }
        if (inVersionFormulario != null && !inVersionFormulario.isEmpty()) {
            sqlSearch.setParameter("versionFormulario", inVersionFormulario);
        }
        if (fechaInicio) {
            sqlSearch.setParameter("fechaInicio", inFechaInicio);
        }
        if (fechaFin) {
            sqlSearch.setParameter("fechaFin", inFechaFin);
        }
        // Logged at debug level after binding, and the logged text still shows placeholders rather
        // than the bound values.
        log.debug("Busqueda conceptos-->" + query.toString());
        return sqlSearch.getResultList();
    }
}
