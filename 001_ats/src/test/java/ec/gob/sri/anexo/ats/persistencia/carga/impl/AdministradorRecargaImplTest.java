/*
 * Loads an annex, then a substitute over it through recargar. Checks which rows stay current (V)
 * or become not current (N), and how HISTORIAL_REGISTRO_ANEXO lists the codes of the annexes in
 * which each row holds.
 */
package ec.gob.sri.anexo.ats.persistencia.carga.impl;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Carga de un anexo sustitutivo sobre la carga del anterior, desde PersistenciaIVAImpl.
 */
public class AdministradorRecargaImplTest
{
	@ClassRule
	public static final TemporaryFolder carpeta = new TemporaryFolder();

	private static EntornoCarga entorno;

	private static byte[] ejemplo;

	@BeforeClass
	public static void crearBase() throws Exception
	{
		entorno = new EntornoCarga(carpeta.getRoot());
		ejemplo = EntornoCarga.leerRecurso("/anexos/ats-ejemplo.xml");
	}

	@AfterClass
	public static void cerrarBase() throws Exception
	{
		entorno.cerrar();
	}

	@Test
	public void elMismoAnexoNoAgregaFilasYSumaElAnexoNuevoAlHistorial() throws Exception
	{
		long anterior = entorno.registrarAnexo(ejemplo, 0);
		entorno.cargar(anterior);
		// The same XML registered again gets a new code and is loaded as the substitute of the
		// first.
		long nuevo = entorno.registrarAnexo(ejemplo, 0);
		entorno.recargar(nuevo, anterior);

		// Every current row now carries the history "anterior;nuevo", and no row holds just one of
		// the two codes. Unchanged rows are extended rather than inserted again.
		assertEquals(AdministradorCargaImplTest.FILAS_EJEMPLO, entorno.contar("ESTADO_CARGA = 'V' AND HISTORIAL_REGISTRO_ANEXO = ?", anterior + ";" + nuevo));
		assertEquals(Collections.nCopies(16, 0), entorno.contar("HISTORIAL_REGISTRO_ANEXO IN (?, ?)", String.valueOf(anterior), String.valueOf(nuevo)));
	}

	@Test
	public void unDetalleCambiadoYUnoQuitadoDejanUnaFilaNuevaYDosNoVigentes() throws Exception
	{
		long anterior = entorno.registrarAnexo(ejemplo, 0);
		entorno.cargar(anterior);
		// Changes the anulado's secuencialFin and removes the first venta whose client id type is
		// 07.
		String sustitutivo = new String(ejemplo, StandardCharsets.UTF_8)
				.replace("<secuencialFin>52</secuencialFin>", "<secuencialFin>53</secuencialFin>")
				.replaceFirst("(?s)<detalleVentas>\\s*<tpIdCliente>07</tpIdCliente>.*?</detalleVentas>", "");
		long nuevo = entorno.registrarAnexo(sustitutivo.getBytes(StandardCharsets.UTF_8), 0);
		entorno.recargar(nuevo, anterior);

		int ventas = Arrays.asList(EntornoCarga.TABLAS).indexOf("IVA_VENTAS");
		int anulados = Arrays.asList(EntornoCarga.TABLAS).indexOf("IVA_ANULADOS");
		List<Integer> soloAnulados = new ArrayList<Integer>(Collections.nCopies(16, 0));
		soloAnulados.set(anulados, 1);
		// Only the changed anulado gets a new current row under the new code; the removed venta
		// gets none.
		assertEquals(soloAnulados, entorno.contar("ESTADO_CARGA = 'V' AND HISTORIAL_REGISTRO_ANEXO = ?", String.valueOf(nuevo)));
		List<Integer> ventaYAnulado = new ArrayList<Integer>(soloAnulados);
		ventaYAnulado.set(ventas, 1);
		// Under the previous annex, the removed venta and the old anulado are marked N.
		assertEquals(ventaYAnulado, entorno.contar("ESTADO_CARGA = 'N' AND HISTORIAL_REGISTRO_ANEXO = ?", String.valueOf(anterior)));
		assertEquals("53", entorno.valor("SELECT SECUENCIAL_FIN FROM IVA_ANULADOS WHERE HISTORIAL_REGISTRO_ANEXO = ?", String.valueOf(nuevo)));
	}
}
