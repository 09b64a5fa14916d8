/*
 * Exercises the percentage and concept DAOs against a database opened by CargadorBaseDatos in a
 * JUnit temporary folder. The DAOs come from one ContenedorEjb that the whole class shares. The
 * first test inserts a percentage, checks how the date filters of buscarPorcentajes see it, then
 * edits it. The second checks how buscarConceptosFormularios filters by field, mark, date and
 * version.
 */
package ec.gob.sri.anexo.ats.modelo.adm.dao.impl;

import static org.junit.Assert.assertEquals;

import ec.gob.sri.anexo.ats.modelo.adm.AdmConcepFormulariosAnexos;
import ec.gob.sri.anexo.ats.modelo.adm.AdmPorcentFormulCampConcep;
import ec.gob.sri.anexo.ats.modelo.adm.dao.IAdmPorcentFormulCampConcepDao;
import ec.gob.sri.anexo.ats.modelo.adm.dao.IConcepFormulariosAnexosDao;
import ec.gob.sri.anexo.persistencia.basedatos.CargadorBaseDatos;
import ec.gob.sri.anexo.servidor.ContenedorEjb;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Porcentajes de los campos de formulario y conceptos de los anexos (unidad admAts).
 */
public class PorcentajesFormulariosDaoTest {

    @ClassRule
    public static final TemporaryFolder carpeta = new TemporaryFolder();

    private static ContenedorEjb contenedor;

    @BeforeClass
    public static void crearBase() throws Exception {
        // Opened once for the class, so both tests see the same data. The class rule removes the
        // folder only after cerrar has closed the container.
        contenedor = new ContenedorEjb(CargadorBaseDatos.abrir(new File(carpeta.getRoot(), "ats").getAbsolutePath()));
    }

    @AfterClass
    public static void cerrar() throws Exception {
        contenedor.cerrar();
    }

    @Test
    public void porcentajeIngresadoSeEncuentraYSeEdita() {
        IAdmPorcentFormulCampConcepDao dao = contenedor.obtener(IAdmPorcentFormulCampConcepDao.class);
        assertEquals(1, dao.obtenerPorcentajesCamposFormularios("03", "10301", "342").size());
        Date inicio = Timestamp.valueOf("2025-01-01 00:00:00");
        // Counted before the insert so the later check does not depend on how many rows the
        // loading scripts left for field 342.
        int antes = dao.buscarPorcentajes("342", null, null, "03").size();
        // The key comes from the DAO and is reused by the edit, so both calls address the same
        // row.
        BigDecimal codigo = dao.sqlObtenerCodigoInsert();

        // The new row starts at inicio and has no end date. The DAO reports one affected row.
        assertEquals(1, dao.ingresarPorcentaje(codigo, "11", "03", "10301", "342", new BigDecimal("2.75"), inicio, null));
        List<AdmPorcentFormulCampConcep> nuevos = dao.buscarPorcentajes("342", inicio, null, "03");
        assertEquals(1, nuevos.size());
        assertEquals(new BigDecimal("2.75"), nuevos.get(0).getPorcentaje());
        assertEquals(antes + 1, dao.buscarPorcentajes("342", null, null, "03").size());
        // Filtering with inicio as both start and end misses the open-ended row. After the edit
        // sets its end to inicio, the same query finds it.
        assertEquals(0, dao.buscarPorcentajes("342", inicio, inicio, "03").size());

        assertEquals(1, dao.editarPorcentaje(codigo.longValue(), "11", "03", "10301", "342", new BigDecimal("3.00"), inicio, inicio));
        List<AdmPorcentFormulCampConcep> editados = dao.buscarPorcentajes("342", inicio, inicio, "03");
        assertEquals(1, editados.size());
        assertEquals(new BigDecimal("3.00"), editados.get(0).getPorcentaje());
    }

    @Test
    public void conceptosSeFiltranPorCampoMarcaYVersion() {
        IConcepFormulariosAnexosDao dao = contenedor.obtener(IConcepFormulariosAnexosDao.class);
        int todos = dao.buscarTodos().size();
        // Empty text filters with version 10301 match every concept, and the same filters with
        // 10302 match none.
        assertEquals(todos, dao.buscarConceptosFormularios("", "", "", null, null, "10301").size());
        assertEquals(0, dao.buscarConceptosFormularios("", "", "", null, null, "10302").size());
        List<AdmConcepFormulariosAnexos> libres = dao.buscarConceptosFormularios("504", null, "S", null, null, null);
        assertEquals(2, libres.size());
        assertEquals(1, dao.buscarConceptosFormularios(null, "342B", null, null, null, null).size());
        // An early date filter drops both free-mark rows of field 504 that the undated query
        // returns.
        assertEquals(0, dao.buscarConceptosFormularios("504", null, null, Timestamp.valueOf("2001-01-01 00:00:00"), null, null).size());
    }
}
