package ec.gob.sri.dimm.ats.validacion;

import ec.gob.sri.anexo.ats.validacion.ValidacionAnexoAts;
import ec.gob.sri.anexo.ats.validacion.ValidacionDuplicadosAts;
import ec.gob.sri.anexo.ats.validacion.excepciones.ValidacionATSRuntimeException;
import ec.gob.sri.anexo.ats.validacion.util.OrigenValidacion;
import ec.gob.sri.anexo.exceptions.ExcepcionErroresExcedidos;
import ec.gob.sri.anexo.validacion.modelo.ContextoErrores;
import ec.gob.sri.dimm.api.modelo.persistencia.AdministradorPersistencia;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * Validación de un archivo del anexo en el formato vigente, en el programa de escritorio: esquema,
 * duplicados y contenido. Cada validación abre el archivo de nuevo.
 */
public class ValidacionATS {

	private static final Logger logger = Logger.getLogger(ValidacionATS.class);

	/** Esquema del formato vigente (desde mayo 2016). */
	private static final String ESQUEMA_VIGENTE = "/ec/gob/sri/dimm/ats/validacion/esquema/xsd/at.xsd";

	/** Un archivo del escritorio aún no tiene código de anexo en el servidor. */
	private static final Long CODIGO_ANEXO_DIMM = Long.valueOf(0);

	private final File archivoAnexo;

	public ValidacionATS(File archivoAnexo) {
		this.archivoAnexo = archivoAnexo;
	}

	/**
	 * Valida el archivo contra el esquema del formato vigente.
	 * 
	 * @return los errores y advertencias del esquema; sin ninguno si el archivo lo cumple
	 * @throws FileNotFoundException
	 *             si el archivo no existe
	 */
	public ResultadoValidacion validarEsquema() throws FileNotFoundException {
		try {
			return validarEsquema(archivoAnexo, ESQUEMA_VIGENTE);
		} catch (FileNotFoundException e) {
			throw e;
		} catch (SAXException e) {
			throw new ValidacionATSRuntimeException("No se puede cargar el esquema " + ESQUEMA_VIGENTE, e);
		} catch (IOException e) {
			throw new ValidacionATSRuntimeException("No se puede leer el archivo " + archivoAnexo.getAbsolutePath(), e);
		}
	}

	/**
	 * Valida un archivo contra un esquema del classpath. Los errores y advertencias del archivo
	 * quedan en el resultado; un archivo mal formado deja su error y detiene la validación.
	 * 
	 * @param rutaEsquema
	 *            ruta en el classpath del esquema
	 * @return los errores y advertencias del esquema; sin ninguno si el archivo lo cumple
	 * @throws SAXException
	 *             si el esquema no se puede cargar
	 * @throws IOException
	 *             si el archivo no se puede leer (FileNotFoundException si no existe)
	 */
	public static ResultadoValidacion validarEsquema(File archivo, String rutaEsquema) throws SAXException, IOException {
		Schema esquema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(
				ValidacionATS.class.getResource(rutaEsquema));

		ResultadoValidacion resultado = new ResultadoValidacion();
		try (InputStream entrada = new FileInputStream(archivo)) {
			Validator validador = esquema.newValidator();
			validador.setErrorHandler(resultado);
			validador.validate(new StreamSource(entrada, archivo.toURI().toString()));
		} catch (SAXException e) {
			// El error fatal que corta la lectura ya quedó en el resultado.
			logger.info("validarEsquema() --> El archivo no es XML bien formado: " + e.getMessage());
		}
		return resultado;
	}

	/**
	 * Busca información duplicada en el anexo.
	 * 
	 * @return el contexto con los errores de duplicados
	 */
	public ContextoErrores validarDuplicados() {
		ContextoErrores contexto = new ContextoErrores();
		try {
			// El validador cierra el stream al terminar.
			new ValidacionDuplicadosAts(new FileInputStream(archivoAnexo), OrigenValidacion.DIMM).validar(
					CODIGO_ANEXO_DIMM, contexto);
		} catch (FileNotFoundException e) {
			throw new ValidacionATSRuntimeException("El archivo " + archivoAnexo.getAbsolutePath() + " no existe", e);
		} catch (ExcepcionErroresExcedidos e) {
			logger.info("validarDuplicados() --> El anexo tiene errores de duplicados");
		}
		return contexto;
	}

	/**
	 * Valida el contenido del anexo con los catálogos de la base local.
	 * 
	 * @return el contexto con los errores y advertencias del contenido
	 */
	public ContextoErrores validarInformacion() {
		ContextoErrores contexto = new ContextoErrores();
		try (Connection conexion = AdministradorPersistencia.obtenerConexion()) {
			new ValidacionAnexoAts().validar(CODIGO_ANEXO_DIMM, contexto, conexion, archivoAnexo);
		} catch (SQLException e) {
			throw new ValidacionATSRuntimeException("No se puede abrir la base local de catálogos", e);
		} catch (ExcepcionErroresExcedidos e) {
			logger.info("validarInformacion() --> El anexo tiene errores de contenido");
		}
		return contexto;
	}
}
