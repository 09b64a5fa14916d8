/*
 * Checks the talon that GeneradorTalonAnexoAts builds from the sample annex XML, using a database
 * opened by CargadorBaseDatos in a temporary folder. crearBase reads the resource once into a
 * string. Each test feeds that text, or an edited copy, through generar, which sends it as a UTF-8
 * stream with the shared connection and the SERVIDOR source. The HTML output is searched with
 * regular expressions rather than compared whole.
 */
package ec.gob.sri.anexo.ats.persistencia.talon;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ec.gob.sri.anexo.ats.persistencia.api.excepciones.AnalisisDetallesRuntimeException;
import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.api.excepciones.GetObjetoException;
import ec.gob.sri.anexo.persistencia.basedatos.CargadorBaseDatos;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GeneradorTalonAnexoAtsTest {

    @ClassRule
    public static final TemporaryFolder CARPETA = new TemporaryFolder();

    private static Connection conexion;
    private static String anexo;

    @BeforeClass
    public static void crearBase() throws Exception {
        // The database lives in the subfolder "talon" of the class folder and is closed in
        // cerrarBase after both tests.
        conexion = CargadorBaseDatos.abrir(new File(CARPETA.getRoot(), "talon").getPath());
        InputStream entrada = GeneradorTalonAnexoAtsTest.class.getResourceAsStream("/anexos/ats-ejemplo.xml");
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        byte[] bloque = new byte[4096];
        // Copies the resource in 4096-byte blocks until read reports the end of the stream.
        for (int leidos = entrada.read(bloque); leidos > 0; leidos = entrada.read(bloque)) {
            salida.write(bloque, 0, leidos);
        }
        entrada.close();
        // Decoded as UTF-8 to match generar, which encodes the text back with the same charset.
        anexo = salida.toString("UTF-8");
    }

    @AfterClass
    public static void cerrarBase() throws Exception {
        conexion.close();
    }

    @Test
    public void talonDelAnexoDeEjemploTieneLosTotales() throws Exception {
        String talon = generar(anexo);

        // Compras: dos facturas, un reembolso y una nota de credito que resta en el total.
        contiene(talon, "<td>01</td><td>[^<]*</td><td>2</td><td>0.00</td><td>1500.00</td><td>20.00</td><td>210.00</td>");
        contiene(talon, "<td>04</td><td>[^<]*</td><td>1</td><td>0.00</td><td>100.00</td><td>0.00</td><td>14.00</td>");
        // The TOTAL count 4 includes every purchase, but its amounts repeat the 01 row, so the
        // note of credit's 100.00 and 14.00 are subtracted rather than added.
        contiene(talon, "<td>TOTAL</td><td>4</td><td>0.00</td><td>1500.00</td><td>20.00</td><td>210.00</td>");
        // Retenciones en la fuente de compras por codigo, en orden de codigo.
        contiene(talon, "<td>303</td><td>[^<]*</td><td>1</td><td>500.00</td><td>50.00</td></tr>"
                + "<tr><td>312</td><td>[^<]*</td><td>1</td><td>1000.00</td><td>10.00</td></tr>"
                + "<tr><td></td><td>TOTAL</td><td>2</td><td>1500.00</td><td>60.00</td>");
        // Ventas: solo las fisicas; la nota de credito resta.
        contiene(talon, "<td>18</td><td>[^<]*</td><td>1</td><td>100.00</td><td>2000.00</td><td>0.00</td><td>280.00</td>");
        // Sales totals: 2000.00 − 200.00 = 1800.00 and 280.00 − 28.00 = 252.00. This is the same
        // arithmetic as the retention totals above (500.00 + 1000.00 = 1500.00 and 50.00 + 10.00 =
        // 60.00).
        contiene(talon, "<td>TOTAL</td><td>2</td><td>100.00</td><td>1800.00</td><td>0.00</td><td>252.00</td>");
        contiene(talon, "<th>Total de comprobantes anulados</th></tr><tr><td>3</td>");
        contiene(talon, "<td>Ahorro de personas naturales</td><td>3000.00</td><td>30.00</td>");
    }

    @Test
    public void codigoDeRetencionDesconocidoTerminaEnError() throws Exception {
        try {
            // String.replace changes every occurrence of retention code 303 to 999, a code absent
            // from the catalogue.
            generar(anexo.replace("<codRetAir>303</codRetAir>", "<codRetAir>999</codRetAir>"));
            fail("Un codigo de retencion que no esta en el catalogo debe fallar");
        } catch (AnalisisDetallesRuntimeException e) {
            // The generator wraps the catalogue lookup failure, so the cause must be the
            // GetObjetoException.
            assertTrue(e.getCause() instanceof GetObjetoException);
        }
    }

    @Test
    public void elParserDeUnArchivoLoCierraAlTerminar() throws Exception {
        File archivo = CARPETA.newFile("anexo.xml");
        Files.write(archivo.toPath(), anexo.getBytes("UTF-8"));
        // The annex is written to a real file so the File constructor is used, and
        // terminarGeneracion is the step after which the file must be closed.
        new ParserXMLTalonATS(archivo).terminarGeneracion();
        // Los descriptores abiertos del proceso apuntan a los archivos que tiene abiertos.
        for (File descriptor : new File("/proc/self/fd").listFiles()) {
            assertFalse("El archivo del anexo sigue abierto", archivo.getCanonicalFile().equals(descriptor.getCanonicalFile()));
        }
    }

    private static String generar(String xml) throws Exception {
        InputStream stream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
        try {
            // The finally block closes the stream even when generation throws, as it does in the
            // unknown-code test.
            return new GeneradorTalonAnexoAts(stream).generar(conexion, FuenteEnum.SERVIDOR.getDescripcion());
        } finally {
            stream.close();
        }
    }

    private static void contiene(String talon, String patron) {
        // find() accepts a match anywhere in the talon, and the [^<]* parts of the patterns accept
        // any description inside a cell.
        assertTrue("El talon no contiene " + patron, Pattern.compile(patron).matcher(talon).find());
    }
}
