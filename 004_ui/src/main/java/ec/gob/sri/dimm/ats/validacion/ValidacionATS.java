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
		Schema esquema;
		try {
			esquema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(
					ValidacionATS.class.getResource(ESQUEMA_VIGENTE));
		} catch (SAXException e) {
			throw new ValidacionATSRuntimeException("No se puede cargar el esquema " + ESQUEMA_VIGENTE, e);
		}

		ResultadoValidacion resultado = new ResultadoValidacion();
		try (InputStream entrada = new FileInputStream(archivoAnexo)) {
			Validator validador = esquema.newValidator();
			validador.setErrorHandler(resultado);
			validador.validate(new StreamSource(entrada));
		} catch (FileNotFoundException e) {
			throw e;
		} catch (SAXException e) {
			// El error fatal que corta la lectura ya quedó en el resultado.
			logger.info("validarEsquema() --> El archivo no es XML bien formado: " + e.getMessage());
		} catch (IOException e) {
			throw new ValidacionATSRuntimeException("No se puede leer el archivo " + archivoAnexo.getAbsolutePath(), e);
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
