/*
 * Drives ServidorAnexos.ejecutar as a command-line program with a base folder and a command per
 * call, capturing what it prints and checking its exit code. Anexos registered into the base are
 * then referred to by the number registrar prints, here "1" and "2" in registration order.
 */
package ec.gob.sri.anexo.servidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Los trabajos del servidor desde su programa: el anexo se registra como recibido y cada validador
 * corre con origen CORE (solo el codigo del anexo y el contexto de errores).
 */
public class ServidorAnexosTest {

    /**
     * A relative path, resolved against the working directory, so these tests expect to run from
     * the module folder.
     */
    private static final String ANEXOS = "src/test/resources/anexos/";

    /**
     * Each test gets its own empty folder, so numbering of registered anexos starts again at 1.
     */
    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    @Test
    public void registraValidaCargaYGeneraElTalonDelAnexo() throws Throwable {
        final String base = new File(this.carpeta.getRoot(), "servidor").getPath();
        // In an empty base the first anexo registered gets number 1, which later commands use.
        assertEquals("1", correr(0, base, "registrar", ANEXOS + "anexo-correcto.xml").trim());
        assertTrue(correr(0, base, "validar", "1").endsWith("Anexo valido\n"));
        assertTrue(correr(0, base, "cargar", "1").contains("Anexo cargado: 1"));
        final String talon = correr(0, base, "talon", "1");
        assertTrue(talon, talon.contains("<html"));
    }

    @Test
    public void laValidacionCoreInformaErroresDeContenidoYDuplicados() throws Throwable {
        final String base = new File(this.carpeta.getRoot(), "servidor").getPath();
        correr(0, base, "registrar", ANEXOS + "anexo-con-errores.xml");
        correr(0, base, "registrar", ANEXOS + "anexo-duplicados.xml");
        // Exit code 1 marks a validation that found errors, while the anexo is still readable.
        final String contenido = correr(1, base, "validar", "1");
        assertTrue(contenido, contenido.contains("PRESENTA LOS SIGUIENTES ERRORES"));
        final String duplicados = correr(1, base, "validar", "2");
        assertTrue(duplicados, duplicados.contains("REGISTROS DUPLICADOS"));
    }

    /**
     * Fails the test when the exit code differs from codigoEsperado; otherwise returns everything
     * printed, written and decoded as UTF-8 through an autoflushing stream.
     */
    private static String correr(final int codigoEsperado, final String... args) throws Throwable {
        final ByteArrayOutputStream salida = new ByteArrayOutputStream();
        assertEquals(codigoEsperado, ServidorAnexos.ejecutar(args, new PrintStream(salida, true, "UTF-8")));
        return salida.toString("UTF-8");
    }
}
