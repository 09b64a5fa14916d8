package ec.gob.sri.anexo.ats.validacion;

import ec.gob.sri.anexo.ats.persistencia.api.analisis.AnalizadorATS;
import ec.gob.sri.anexo.ats.persistencia.api.analisis.UnidadInformacion;
import ec.gob.sri.anexo.ats.persistencia.catalogo.UtilCatalogos;
import ec.gob.sri.anexo.ats.validacion.excepciones.ValidacionATSRuntimeException;
import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.persistencia.basedatos.CargadorBaseDatos;
import ec.gob.sri.anexo.servidor.ContenedorEjb;
import ec.gob.sri.anexo.validacion.modelo.ContextoErrores;
import ec.gob.sri.anexo.validacion.modelo.ErrorDetalleAnexoValidacion;
import ec.gob.sri.anexo.validacion.modelo.ErrorValidacion;
import ec.gob.sri.anexo.validacion.modelo.WarningValidacion;
import ec.gob.sri.anexo.validacion.service.IValidacion;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.rules.TemporaryFolder;

/**
 * Base de catalogos creada por el cargador y cargada en UtilCatalogos (origen DIMM), mas lectura de
 * anexos de prueba.
 */
public abstract class PruebaConCatalogos {

	@ClassRule
	public static final TemporaryFolder carpeta = new TemporaryFolder();

	protected static Connection conexion;

	@BeforeClass
	public static void crearBase() throws Exception {
		conexion = CargadorBaseDatos.abrir(new File(carpeta.getRoot(), "catalogos").getAbsolutePath());
		UtilCatalogos.crearInstancia().inicializarCatalogos(conexion, FuenteEnum.DIMM);
	}

	@AfterClass
	public static void cerrarBase() throws Exception {
		conexion.close();
	}

	protected static File anexo(String nombre) throws Exception {
		return new File(PruebaConCatalogos.class.getResource("/anexos/" + nombre).toURI());
	}

	/**
	 * Valida en el servidor (origen CORE) un anexo recibido danado, que no es un zip, con el bean de
	 * la clase dada; devuelve el zip temporal que el bean escribio.
	 */
	protected static File zipTemporalDeUnAnexoDanado(String clase) throws Exception {
		conexion.createStatement().executeUpdate(
				"INSERT INTO RIG_REGISTRO_ANEXO (CODIGO_RIG_REGISTRO_ANEXO, ARCHIVO_ANEXO) VALUES (1, X'504B0304')");
		IValidacion validador = (IValidacion) new ContenedorEjb(conexion).obtener(clase);
		try {
			validador.validar(1L, new ContextoErrores());
			Assert.fail();
		} catch (ValidacionATSRuntimeException e) {
			// el anexo no se puede abrir
		}
		Field campo = validador.getClass().getDeclaredField("archivoTemp");
		campo.setAccessible(true);
		return (File) campo.get(validador);
	}

	/**
	 * Los detalles de una seccion escrita en XML, dentro de un anexo del periodo dado.
	 */
	protected static List<UnidadInformacion> detalles(int anio, int mes, String seccion, String xml) {
		String anexo = "<iva><Anio>" + anio + "</Anio><Mes>" + mes + "</Mes><totalVentas>0</totalVentas>"
				+ "<codigoOperativo>IVA</codigoOperativo><" + seccion + ">" + xml + "</" + seccion + "></iva>";
		AnalizadorATS analizador = new AnalizadorATS(new ByteArrayInputStream(anexo.getBytes(StandardCharsets.UTF_8)));
		analizador.analizarCabecera();
		analizador.verificarContenido();
		return analizador.analizarCompras(100);
	}

	/**
	 * Encabezados, errores y advertencias del contexto, una linea cada uno.
	 */
	protected static String texto(ContextoErrores contexto) {
		StringBuilder texto = new StringBuilder();
		for (Map.Entry<Object, ErrorDetalleAnexoValidacion> bloque : contexto.getErroresAcumulados().entrySet()) {
			texto.append(bloque.getKey()).append('\n');
			for (ErrorValidacion error : bloque.getValue().getListaErrores()) {
				texto.append(error.getDescripcion()).append('\n');
			}
		}
		for (WarningValidacion advertencia : contexto.getListaWarningsAcumulados()) {
			texto.append(advertencia.getDescripcion()).append('\n');
		}
		return texto.toString();
	}
}
