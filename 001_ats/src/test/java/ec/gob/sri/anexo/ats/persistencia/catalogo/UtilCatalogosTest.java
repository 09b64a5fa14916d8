/*
 * Reads catalogs through UtilCatalogos from a database built by CargadorBaseDatos in a temporary
 * folder and loaded once from source DIMM. Tests cover the VAT rate per month, retention concepts
 * by month and year, transaction info by id type, receipt types allowed by client id type, and
 * payment form validity.
 */
package ec.gob.sri.anexo.ats.persistencia.catalogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;

import org.joda.time.LocalDate;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.api.excepciones.GetObjetoException;
import ec.gob.sri.anexo.catalogo.modelo.ItemConceptosRetencionValidacion;
import ec.gob.sri.anexo.persistencia.basedatos.CargadorBaseDatos;
import ec.gob.sri.anexo.servidor.ContenedorEjb;

/**
 * Catalogos leidos de una base creada por el cargador con los scripts del proyecto.
 */
public class UtilCatalogosTest {

	@ClassRule
	public static final TemporaryFolder carpeta = new TemporaryFolder();

	private static Connection conexion;
	private static UtilCatalogos catalogos;

	@BeforeClass
	public static void crearBase() throws Exception {
		conexion = CargadorBaseDatos.abrir(new File(carpeta.getRoot(), "catalogos").getAbsolutePath());
		catalogos = UtilCatalogos.crearInstancia();
		// Loads every catalog from the open connection before any test runs.
		catalogos.inicializarCatalogos(conexion, FuenteEnum.DIMM);
	}

	@AfterClass
	public static void cerrarBase() throws Exception {
		conexion.close();
	}

	@Test
	public void tarifaIvaDelMesYMesSinTarifa() {
		// A new instance from crearInstancia returns the loaded rate, so the data is not tied to
		// the instance set up here.
		assertEquals(0, new BigDecimal("0.12").compareTo(UtilCatalogos.crearInstancia().obtenerPorcentajeIVA(2016, 5)));
		assertEquals(0, new BigDecimal("0.14").compareTo(catalogos.obtenerPorcentajeIVA(2016, 6)));
		assertEquals(0, new BigDecimal("0.12").compareTo(catalogos.obtenerPorcentajeIVA(2017, 6)));
		assertEquals(0, new BigDecimal("0.15").compareTo(catalogos.obtenerPorcentajeIVA(2024, 4)));
		// A month with no rate gives null rather than an exception.
		assertNull(catalogos.obtenerPorcentajeIVA(1999, 12));
	}

	@Test
	public void conceptoRetencionVigenteEnUnMesYNoEnOtro() throws Exception {
		ItemConceptosRetencionValidacion concepto = catalogos.obtenerRetencion("327", "3", "2015");
		assertEquals("327", concepto.getNumeroCampo());
		concepto.setMarcaPorcentajeLibre("N");
		// A change made on a returned item is not seen by the next lookup.
		assertEquals("S", catalogos.obtenerRetencion("327", "3", "2015").getMarcaPorcentajeLibre());
		try {
			// The concept is not valid in this month, so the lookup throws GetObjetoException
			// naming the concept.
			catalogos.obtenerRetencion("327", "12", "2014");
			fail("El concepto 327 no esta vigente en 12/2014");
		} catch (GetObjetoException e) {
			assertTrue(e.getMessage().contains("327"));
		}
	}

	@Test
	public void secuencialDeTransaccionPorTipoDeIdentificacion() throws Exception {
		assertEquals("R", catalogos.obtenerInfoTransaccion("01", "1").getCodigoIdentificacion());
		// A pair with no entry gives null.
		assertNull(catalogos.obtenerInfoTransaccion("04", "1"));

		// The server container's AdministradorCatalogoATS answers the same kind of lookup on the
		// same connection.
		AdministradorCatalogoATS administrador = new ContenedorEjb(conexion).obtener(AdministradorCatalogoATS.class);
		assertEquals("P", administrador.obtenerInfoTransaccion("11", "5").getCodigoIdentificacion());
		assertNull(administrador.obtenerInfoTransaccion("11", "6"));
	}

	@Test
	public void comprobantePermitidoSegunTipoDeIdentificacionDelCliente() {
		assertNotNull(catalogos.obtenerTipoComprobante("04", "04", "2"));
		assertNotNull(catalogos.obtenerComprobante("04"));
		// Receipt type 04 exists, but is not allowed for client id type 07.
		assertNull(catalogos.obtenerTipoComprobante("07", "04", "2"));
	}

	@Test
	public void formaDePagoVigenteHastaSuFin() {
		// The end date is inclusive: the form is valid on its last day and not on the following
		// one.
		assertTrue(catalogos.existeFormaPago("02", new LocalDate(2016, 5, 31).toDate()));
		assertFalse(catalogos.existeFormaPago("02", new LocalDate(2016, 6, 1).toDate()));
	}
}
