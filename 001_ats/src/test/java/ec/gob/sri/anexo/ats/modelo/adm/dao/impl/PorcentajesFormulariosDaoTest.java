package ec.gob.sri.anexo.ats.modelo.adm.dao.impl;

import static org.junit.Assert.assertEquals;

import ec.gob.sri.anexo.ats.modelo.adm.AdmConcepFormulariosAnexos;
import ec.gob.sri.anexo.ats.modelo.adm.AdmPorcentFormulCampConcep;
import ec.gob.sri.anexo.ats.pruebas.BaseDatosPrueba;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Trabajo 7: porcentajes de los campos de formulario y conceptos de los anexos (unidad admAts).
 */
public class PorcentajesFormulariosDaoTest {

    private static EntityManagerFactory unidad;
    private static EntityManager em;

    @BeforeClass
    public static void crearBase() throws Exception {
        unidad = new BaseDatosPrueba().unidad("admAts");
        em = unidad.createEntityManager();
    }

    @AfterClass
    public static void cerrar() {
        em.close();
        unidad.close();
    }

    @Test
    public void porcentajeIngresadoSeEncuentraYSeEdita() {
        AdmPorcentFormulCampConcepDaoImpl dao = BaseDatosPrueba.inyectar(new AdmPorcentFormulCampConcepDaoImpl(), null, em);
        assertEquals(1, dao.obtenerPorcentajesCamposFormularios("03", "10301", "342").size());
        Date inicio = Timestamp.valueOf("2025-01-01 00:00:00");
        int antes = dao.buscarPorcentajes("342", null, null, "03").size();
        BigDecimal codigo = dao.sqlObtenerCodigoInsert();

        em.getTransaction().begin();
        assertEquals(1, dao.ingresarPorcentaje(codigo, "11", "03", "10301", "342", new BigDecimal("2.75"), inicio, null));
        em.getTransaction().commit();
        List<AdmPorcentFormulCampConcep> nuevos = dao.buscarPorcentajes("342", inicio, null, "03");
        assertEquals(1, nuevos.size());
        assertEquals(new BigDecimal("2.75"), nuevos.get(0).getPorcentaje());
        assertEquals(antes + 1, dao.buscarPorcentajes("342", null, null, "03").size());
        assertEquals(0, dao.buscarPorcentajes("342", inicio, inicio, "03").size());

        em.getTransaction().begin();
        assertEquals(1, dao.editarPorcentaje(codigo.longValue(), "11", "03", "10301", "342", new BigDecimal("3.00"), inicio, inicio));
        em.getTransaction().commit();
        em.clear();
        List<AdmPorcentFormulCampConcep> editados = dao.buscarPorcentajes("342", inicio, inicio, "03");
        assertEquals(1, editados.size());
        assertEquals(new BigDecimal("3.00"), editados.get(0).getPorcentaje());
    }

    @Test
    public void conceptosSeFiltranPorCampoMarcaYVersion() {
        ConcepFormulariosAnexosDaoImpl dao = BaseDatosPrueba.inyectar(new ConcepFormulariosAnexosDaoImpl(), null, em);
        int todos = dao.buscarTodos().size();
        assertEquals(todos, dao.buscarConceptosFormularios("", "", "", null, null, "10301").size());
        assertEquals(0, dao.buscarConceptosFormularios("", "", "", null, null, "10302").size());
        List<AdmConcepFormulariosAnexos> libres = dao.buscarConceptosFormularios("504", null, "S", null, null, null);
        assertEquals(2, libres.size());
        assertEquals(1, dao.buscarConceptosFormularios(null, "342B", null, null, null, null).size());
        assertEquals(0, dao.buscarConceptosFormularios("504", null, null, Timestamp.valueOf("2001-01-01 00:00:00"), null, null).size());
    }
}
