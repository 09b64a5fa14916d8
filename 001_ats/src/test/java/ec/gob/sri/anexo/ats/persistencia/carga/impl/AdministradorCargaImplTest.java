/*
 * Loads annexes through EntornoCarga into a database built in a JUnit temporary folder and shared
 * by all tests. Each test registers its own annex code and counts rows per detail table by
 * HISTORIAL_REGISTRO_ANEXO. Covers a normal load and its repeat, a section larger than one block,
 * and a giant annex. The giant annex loads one block per call and tracks progress in the header
 * columns REGISTROS_POR_MODULO and REGISTROS_PERSISTIDOS.
 */
package ec.gob.sri.anexo.ats.persistencia.carga.impl;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Carga de anexos recibidos sobre una base creada por el cargador.
 */
public class AdministradorCargaImplTest
{
	/**
	 * Filas del anexo de ejemplo por tabla, en el orden de EntornoCarga.TABLAS.
	 */
	static final List<Integer> FILAS_EJEMPLO = Arrays.asList(4, 2, 8, 4, 1, 3, 1, 1, 1, 1, 1, 2, 1, 1, 1, 3);

	/**
	 * A header with no details. Callers append a section and the closing iva tag to build
	 * synthetic annexes.
	 */
	private static final String CABECERA = "<iva><TipoIDInformante>R</TipoIDInformante><IdInformante>1799999990001</IdInformante>"
			+ "<razonSocial>PRUEBA</razonSocial><Anio>2016</Anio><Mes>08</Mes><numEstabRuc>001</numEstabRuc>"
			+ "<totalVentas>0.00</totalVentas><codigoOperativo>IVA</codigoOperativo>";

	@ClassRule
	public static final TemporaryFolder carpeta = new TemporaryFolder();

	private static EntornoCarga entorno;

	@BeforeClass
	public static void crearBase() throws Exception
	{
		entorno = new EntornoCarga(carpeta.getRoot());
	}

	@AfterClass
	public static void cerrarBase() throws Exception
	{
		entorno.cerrar();
	}

	@Test
	public void cargaCadaSeccionYUnaSegundaLlamadaNoGuardaNadaMas() throws Exception
	{
		// Zero padding keeps the zip to the XML alone, so the normal load path is taken.
		long codigo = entorno.registrarAnexo(EntornoCarga.leerRecurso("/anexos/ats-ejemplo.xml"), 0);
		entorno.cargar(codigo);
		assertEquals(FILAS_EJEMPLO, entorno.contar("HISTORIAL_REGISTRO_ANEXO = ?", String.valueOf(codigo)));

		Object[] venta = entorno.filas("SELECT v.BASE_IMPONIBLE_GRABA, v.MONTO_IVA, v.PARTE_RELACIONADA, v.CODIGO_SECUENC_TRANS, "
				+ "v.ESTADO_CARGA, v.RUC_CONTRIB_INFORMAN, v.ANIO, v.PERIODO, c.ID_INFORMANTE, c.NUM_ESTABLECIMIENTOS_RUC "
				+ "FROM IVA_VENTAS v JOIN RIG_ATS_CABECERA c ON c.CODIGO_RIG_ATS_CABECERA = v.CODIGO_RIG_ATS_CABECERA "
				+ "WHERE c.CODIGO_RIG_REGISTRO_ANEXO = ? AND v.NUMERO_DOCUMENTO = '0991111115001'", codigo).get(0);
		assertEquals(0, new BigDecimal("2000").compareTo((BigDecimal) venta[0]));
		assertEquals(0, new BigDecimal("280").compareTo((BigDecimal) venta[1]));
		// The remaining eight columns are compared as one list string. V is the ESTADO_CARGA of
		// current rows, as the recarga test contrasts it with N.
		assertEquals("[NO, 04, V, 1799999990001, 2016, 7, 1799999990001, 1]", Arrays.asList(venta).subList(2, venta.length).toString());

		// Loading the same code again adds no detail rows and leaves one header row.
		entorno.cargar(codigo);
		assertEquals(FILAS_EJEMPLO, entorno.contar("HISTORIAL_REGISTRO_ANEXO = ?", String.valueOf(codigo)));
		assertEquals(1, ((Number) entorno.valor("SELECT COUNT(*) FROM RIG_ATS_CABECERA WHERE CODIGO_RIG_REGISTRO_ANEXO = ?", codigo)).intValue());
	}

	@Test
	public void unaSeccionDeMasDeCincoMilDetallesSeGuardaUnaVez() throws Exception
	{
		StringBuilder xml = new StringBuilder(CABECERA).append("<ventasEstablecimiento>");
		// Builds 5001 details, one more than the 5000 used as block size elsewhere. The count
		// below proves each is stored exactly once.
		for(int i = 1; i <= 5001; i++)
		{
			xml.append("<ventaEst><codEstab>").append(i).append("</codEstab><ventasEstab>10.00</ventasEstab><ivaComp>0.00</ivaComp></ventaEst>");
		}
		xml.append("</ventasEstablecimiento></iva>");
		long codigo = entorno.registrarAnexo(xml.toString().getBytes(StandardCharsets.UTF_8), 0);
		entorno.cargar(codigo);
		assertEquals(5001, ((Number) entorno.valor("SELECT COUNT(*) FROM RIG_ATS_VENTAS_ESTABLECIMIENTO WHERE HISTORIAL_REGISTRO_ANEXO = ?",
				String.valueOf(codigo))).intValue());
	}

	/**
	 * Un anexo que descomprimido llega al tamanio gigante guarda un bloque por llamada (aqui, una
	 * seccion) y lleva su avance en la cabecera hasta que los totales por modulo y los persistidos
	 * son iguales.
	 */
	@Test
	public void anexoGiganteGuardaUnBloquePorLlamadaConSuAvanceEnLaCabecera() throws Exception
	{
		// Padding of TAMANIO_GIGANTE spaces makes the uncompressed entry at least that large,
		// which selects block mode. The spaces compress well, so the stored zip stays small.
		long codigo = entorno.registrarAnexo(EntornoCarga.leerRecurso("/anexos/ats-ejemplo.xml"), (long) AsistenteCarga.TAMANIO_GIGANTE);
		String historial = String.valueOf(codigo);
		String consultaAvance = "SELECT REGISTROS_POR_MODULO, REGISTROS_PERSISTIDOS FROM RIG_ATS_CABECERA WHERE CODIGO_RIG_REGISTRO_ANEXO = ?";

		entorno.cargar(codigo);
		// After one call the totals per section are known and only the four compras count as
		// persisted.
		assertEquals(Arrays.<Object>asList("4-CO;3-VN;1-VE;1-EX;1-RE;1-FI;1-AN;1-RN", "4-CO;0-VN;0-VE;0-EX;0-RE;0-FI;0-AN;0-RN"),
				Arrays.asList(entorno.filas(consultaAvance, codigo).get(0)));
		List<Integer> soloCompras = Arrays.asList(4, 1, 4, 2, 1);
		assertEquals(soloCompras, entorno.contar("HISTORIAL_REGISTRO_ANEXO = ?", historial).subList(0, 5));
		// The eleven tables after the compras tables hold nothing yet.
		assertEquals(Collections.nCopies(11, 0), entorno.contar("HISTORIAL_REGISTRO_ANEXO = ?", historial).subList(5, 16));

		// The first call counts as one. The cap of 10 makes a stalled load fail on the count
		// rather than loop forever.
		int llamadas = 1;
		Object[] avance = entorno.filas(consultaAvance, codigo).get(0);
		while(!avance[0].equals(avance[1]) && llamadas < 10)
		{
			entorno.cargar(codigo);
			llamadas++;
			avance = entorno.filas(consultaAvance, codigo).get(0);
		}
		// Eight calls in all: the compras in the first, then one per remaining section of the
		// eight in the count string.
		assertEquals(8, llamadas);
		// A call after completion stores nothing more, and the final counts match a normal load.
		entorno.cargar(codigo);
		assertEquals(FILAS_EJEMPLO, entorno.contar("HISTORIAL_REGISTRO_ANEXO = ?", historial));
	}
}
