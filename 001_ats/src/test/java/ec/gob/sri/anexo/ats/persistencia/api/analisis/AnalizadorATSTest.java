/*
 * Drives AnalizadorATS over the sample annex resource in the order the tests rely on:
 * analizarCabecera, then for each section verificarContenido followed by analizar calls. Each
 * analizar call returns at most the given number of details and sets isTieneMasDetalles. Tests
 * cover block reads, nested lists and flattened groups, the mode that skips persisted details, a
 * malformed header and the per-section count string from AnalizadorAtsPersistencia.
 */
package ec.gob.sri.anexo.ats.persistencia.api.analisis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ec.gob.sri.anexo.ats.persistencia.api.excepciones.AnalisisCabeceraRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AnalizadorATSTest {

    private InputStream stream;
    private AnalizadorATS analizador;

    @Before
    public void abrir() {
        // A fresh stream and parser per test, so each reads the file from the start.
        stream = getClass().getResourceAsStream("/anexos/ats-ejemplo.xml");
        analizador = new AnalizadorATS(stream);
    }

    @After
    public void cerrar() throws Exception {
        // Ends the analysis before closing the stream the parser reads from.
        analizador.terminarAnalisis();
        stream.close();
    }

    @Test
    public void recorreTodasLasSeccionesEnBloques() {
        UnidadInformacion cabecera = analizador.analizarCabecera();
        assertEquals("2016", cabecera.getValorIndividual("Anio"));
        assertEquals("IVA", cabecera.getValorIndividual("codigoOperativo"));

        // verificarContenido moves to the next section and sets its isTieneX flag; every section
        // here is entered this way before reading it.
        analizador.verificarContenido();
        assertTrue(analizador.isTieneCompras());
        // Bloques de 3 sobre 4 compras: el limite cae dentro de la seccion.
        assertEquals(3, analizador.analizarCompras(3).size());
        assertTrue(analizador.isTieneMasDetalles());
        List<UnidadInformacion> resto = analizador.analizarCompras(3);
        assertEquals(1, resto.size());
        assertEquals("04", resto.get(0).getValorIndividual("tipoComprobante"));
        // The fourth compra ends both the block and the section, so no details remain.
        assertFalse(analizador.isTieneMasDetalles());

        analizador.verificarContenido();
        assertTrue(analizador.isTieneVentas());
        // A block of 5000 exceeds any section of the sample, so one call reads the whole section.
        assertEquals(3, analizador.analizarVentas(5000).size());
        analizador.verificarContenido();
        assertTrue(analizador.isTieneVentasEstablecimiento());
        assertEquals("1950.00", analizador.analizarVentasEstablecimiento(5000).get(0).getValorIndividual("ventasEstab"));
        analizador.verificarContenido();
        assertTrue(analizador.isTieneExportaciones());
        assertEquals(1, analizador.analizarExportaciones(5000).size());
        analizador.verificarContenido();
        assertTrue(analizador.isTieneRecap());
        assertEquals(1, analizador.analizarRecaps(5000).size());
        analizador.verificarContenido();
        assertTrue(analizador.isTieneFideicomisos());
        assertEquals(1, analizador.analizarFideicomisos(5000).size());
        analizador.verificarContenido();
        assertTrue(analizador.isTieneAnulados());
        assertEquals("52", analizador.analizarAnulados(5000).get(0).getValorIndividual("secuencialFin"));
        analizador.verificarContenido();
        assertTrue(analizador.isTieneRendimientos());
        assertEquals(1, analizador.analizarRendimientos(5000).size());
        assertFalse(analizador.isTieneMasDetalles());

        // Past the last section, verificarContenido finds nothing and every flag reads false.
        analizador.verificarContenido();
        assertFalse(analizador.isTieneRendimientos());
        assertFalse(analizador.isTieneMasDetalles());
    }

    @Test
    public void armaListasAnidadasYAplanaGrupos() {
        analizador.analizarCabecera();
        analizador.verificarContenido();
        List<UnidadInformacion> compras = analizador.analizarCompras(5000);
        UnidadInformacion compra = compras.get(0);
        // pagoExterior de compras se aplana sin prefijo.
        assertEquals("01", compra.getValorIndividual("pagoLocExt"));
        List<UnidadInformacion> formas = compra.getListaDatos("formasDePago");
        assertEquals(2, formas.size());
        assertEquals("01", formas.get(1).getValorIndividual("formaPago"));
        assertEquals("312", compra.getListaDatos("air").get(0).getValorIndividual("codRetAir"));
        // A compra without reembolsos yields null, not an empty list.
        assertNull(compra.getListaDatos("reembolsos"));
        assertEquals("1795555559001", compras.get(2).getListaDatos("reembolsos").get(0).getValorIndividual("idProvReemb"));

        analizador.verificarContenido();
        UnidadInformacion venta = analizador.analizarVentas(5000).get(0);
        assertEquals("40.00", venta.getListaDatos("compensaciones").get(0).getValorIndividual("monto"));

        // Skips three sections. pasarSeccion reads each with analizarExportaciones whatever the
        // section, since only moving past them matters here.
        pasarSeccion();
        pasarSeccion();
        pasarSeccion();
        analizador.verificarContenido();
        List<UnidadInformacion> valores = analizador.analizarFideicomisos(5000).get(0).getListaDatos("fValor");
        assertEquals(2, valores.size());
        assertEquals("01", valores.get(0).getValorIndividual("pagoLocExt"));

        pasarSeccion();
        analizador.verificarContenido();
        UnidadInformacion rendimiento = analizador.analizarRendimientos(5000).get(0);
        // Inside a rendimiento, groups are flattened with their group name as prefix, so the bare
        // totalDep key is absent.
        assertEquals("3000.00", rendimiento.getValorIndividual("ahorroPNtotalDep"));
        assertEquals("5.00", rendimiento.getValorIndividual("ctaExentarendGen"));
        assertFalse(rendimiento.hayValorIndividual("totalDep"));
        UnidadInformacion retencion = rendimiento.getListaDatos("retenciones").get(0);
        assertEquals("323", retencion.getListaDatos("airRend").get(0).getValorIndividual("codRetAir"));
        // Dentro de una retencion de rendimientos el pago al exterior es una lista.
        assertFalse(retencion.hayValorIndividual("pagoLocExt"));
        assertEquals("01", retencion.getListaDatos("pagoExterior").get(0).getValorIndividual("pagoLocExt"));
    }

    @Test
    public void formaGiganteOmiteLosYaPersistidosYFinalizaElArchivo() {
        analizador.analizarCabecera();
        analizador.verificarContenido();
        // Of the four compras only two come back, the first of type 41, so the first two are
        // skipped as already persisted.
        List<UnidadInformacion> compras = analizador.analizarCompras(false, 5000, 2);
        assertEquals(2, compras.size());
        assertEquals("41", compras.get(0).getValorIndividual("tipoComprobante"));
        // With false the parser does not reach ventas; with true it does.
        analizador.verificarContenidoPersistencia(false);
        assertFalse(analizador.isTieneVentas());

        analizador.verificarContenidoPersistencia(true);
        assertTrue(analizador.isTieneVentas());
        // Seccion ya persistida por completo: se recorre sin devolver nada.
        assertTrue(analizador.analizarVentas(true, 5000, 3).isEmpty());
        assertFalse(analizador.isTieneMasDetalles());
        analizador.verificarContenidoPersistencia(true);
        assertTrue(analizador.isTieneVentasEstablecimiento());

        // Ends the file early, so the flags read false even though sections remain.
        analizador.finalizarAnalisisArchivo();
        assertFalse(analizador.isTieneVentasEstablecimiento());
        assertFalse(analizador.isTieneMasDetalles());
    }

    @Test
    public void cabeceraMalformadaLanzaExcepcion() {
        // Mes nested inside Anio breaks the header. The parser throws
        // AnalisisCabeceraRuntimeException carrying the underlying error as its cause.
        String xml = "<iva><TipoIDInformante>R</TipoIDInformante><Anio>2016<Mes>07</Mes></Anio>"
                + "<codigoOperativo>IVA</codigoOperativo></iva>";
        AnalizadorATS malformado = new AnalizadorATS(new ByteArrayInputStream(xml.getBytes()));
        try {
            malformado.analizarCabecera();
            fail("La cabecera malformada debe fallar");
        } catch (AnalisisCabeceraRuntimeException e) {
            assertTrue(e.getCause() != null);
        }
    }

    @Test
    public void cuentaLosDetallesDeCadaSeccion() {
        // Each section appears as count, dash and code, in file order and joined by semicolons:
        // four compras, three ventas and one detail in each other section.
        assertEquals("4-CO;3-VN;1-VE;1-EX;1-RE;1-FI;1-AN;1-RN", new AnalizadorAtsPersistencia(stream).generar());
    }

    /**
     * Reads blocks until the section reports no more details.
     */
    private void pasarSeccion() {
        analizador.verificarContenido();
        while (analizador.isTieneMasDetalles()) {
            analizador.analizarExportaciones(5000);
        }
    }
}
