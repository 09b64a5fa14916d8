/*
 * Serves IPersistenciaAnexo for ATS annexes by handing loads and reloads to the injected
 * AdministradorCarga and AdministradorRecarga beans. Every failure is logged with the identifiers
 * involved and rethrown as a PersistenciaRuntimeException. It also builds a summary talon: the
 * stored annex is loaded through persistenciaDao and its archive written to a temporary zip. The
 * zip's single entry is then read as a stream and passed, with a database connection, to
 * GeneradorTalonAnexoAts. The stream, zip, temporary file and connection are released in finally.
 * persistirDataCabecera returns 0 and does nothing else.
 */
package ec.gob.sri.anexo.ats.persistencia.impl;

import ec.gob.sri.anexo.ats.persistencia.carga.AdministradorCarga;
import ec.gob.sri.anexo.ats.persistencia.carga.AdministradorRecarga;
import ec.gob.sri.anexo.ats.persistencia.talon.GeneradorTalonAnexoAts;
import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.exceptions.ExcepcionValidacionArchivo;
import ec.gob.sri.anexo.persistencia.dao.service.IPersistenciaDao;
import ec.gob.sri.anexo.persistencia.excepcion.PersistenciaRuntimeException;
import ec.gob.sri.anexo.persistencia.modelo.RigRegistroAnexo;
import ec.gob.sri.anexo.persistencia.service.IPersistenciaAnexo;
import ec.gob.sri.anexo.xml.parser.FileUploadUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;
import org.jboss.ejb3.annotation.TransactionTimeout;

@Stateless
@LocalBinding(jndiBinding = "PersistenciaIVAImpl/local")
public class PersistenciaIVAImpl implements IPersistenciaAnexo {

	private static final Logger logger = Logger.getLogger(PersistenciaIVAImpl.class);

	/**
	 * Injected by its JNDI name; persistir delegates the whole load to this bean.
	 */
	@EJB(mappedName = "AdministradorCarga/local")
	private AdministradorCarga adminCargaATS;

	@EJB(mappedName = "AdministradorRecarga/local")
	private AdministradorRecarga adminRecargaATS;

	/**
	 * Used only by generarTalonResumen to fetch the stored annex by its code.
	 */
	@EJB(mappedName = "PersistenciaDaoLocal")
	IPersistenciaDao persistenciaDao;

	/**
	 * Supplies the connection that GeneradorTalonAnexoAts uses while building the talon.
	 */
	@Resource(mappedName = "java:/RigDS")
	private DataSource dataSource;

	@Override
	public long persistirDataCabecera(final Long codigoAnexo, final long codigoCabecera) {
		// Always returns 0, whatever the arguments; no data is read or written.
		return 0;
	}

	/**
	 * A timeout of 86400 seconds (24 hours) applies to the container transaction around this load.
	 */
	@Override
	@TransactionTimeout(value = 86400)
	public void persistir(final Long codigoAnexo, final long codigoCabecera, final String codigoOperativo) {
		// Any Exception, unchecked ones included, is caught, so callers only ever see
		// PersistenciaRuntimeException, with the original as its cause.
		try {
			this.adminCargaATS.persistir(codigoAnexo, codigoCabecera, codigoOperativo);
		} catch (Exception e) {

			// With %d, a null codigoAnexo is printed as "null" instead of failing the format.
			String mensajeError = String.format("Error inesperado al persistir el anexo ATS con CODIGO: %d, CABECERA: %d.", codigoAnexo, codigoCabecera);
			PersistenciaIVAImpl.logger.error(mensajeError, e);

			StringBuilder msgError = new StringBuilder("persistir():: Exception --> ");
			msgError.append("Error inesperado al persistir anexo ATS.").append(e.getMessage());
			throw new PersistenciaRuntimeException(msgError.toString(), e);
		}
	}

	/**
	 * Same 24-hour transaction timeout as persistir.
	 */
	@Override
	@TransactionTimeout(value = 86400)
	public void persistirRecarga(final Long codigoAnexo, final Long codigoAnexoAnterior, final long codigoCabecera, final long codigoCabeceraAnterior,
	        final String codigoOperativo) {
		try {
			this.adminRecargaATS.persistirRecarga(codigoAnexo, codigoAnexoAnterior, codigoCabecera, codigoCabeceraAnterior, codigoOperativo);
		} catch (IllegalAccessException e) {
			String mensajeError = String.format(
			        "Error inesperado al persistir recarga de ATS para el anexo CODIGO: %d, CODIGO ANTERIOR: %d CODIGO CABECERA: %d CODIGO CABECERA ANTERIOR: %d CODIGO OPERATIVO: %s.",
			        codigoAnexo, codigoAnexoAnterior, codigoCabecera, codigoCabeceraAnterior, codigoOperativo);
			PersistenciaIVAImpl.logger.error(mensajeError, e);

			StringBuilder msgError = new StringBuilder("persistirRecarga():: IllegalAccessException --> ");
			msgError.append("Error inesperado al persistir recarga de ATS para Anexo: ").append("CodigoAnexo: ").append(codigoAnexo);
			msgError.append(" ,CodigoAnexoAnterior:").append(codigoAnexoAnterior);
			msgError.append(" ,CodigoCabecera:").append(codigoCabecera);
			msgError.append(" ,CodigoCabeceraAnterior:").append(codigoCabeceraAnterior);
			// Appends the injected bean's toString() to the message.
			msgError.append(" ,Objeto adminRecargaATS:").append(this.adminRecargaATS);
			msgError.append(" .==> MensajeError:").append(e.getMessage());
			throw new PersistenciaRuntimeException(msgError.toString(), e);
		} catch (InvocationTargetException e) {
			String mensajeError = String.format(
			        "Error inesperado al persistir recarga de ATS para el anexo CODIGO: %d, CODIGO ANTERIOR: %d CODIGO CABECERA: %d CODIGO CABECERA ANTERIOR: %d CODIGO OPERATIVO: %s.",
			        codigoAnexo, codigoAnexoAnterior, codigoCabecera, codigoCabeceraAnterior, codigoOperativo);
			PersistenciaIVAImpl.logger.error(mensajeError, e);

			StringBuilder msgError = new StringBuilder("persistirRecarga():: InvocationTargetException --> ");
			msgError.append("Error inesperado al persistir recarga de ATS para Anexo: ").append("CodigoAnexo: ").append(codigoAnexo);
			msgError.append(" ,CodigoAnexoAnterior:").append(codigoAnexoAnterior);
			msgError.append(" ,CodigoCabecera:").append(codigoCabecera);
			msgError.append(" ,CodigoCabeceraAnterior:").append(codigoCabeceraAnterior);
			msgError.append(" ,Objeto adminRecargaATS:").append(this.adminRecargaATS);
			msgError.append(" .==> MensajeError:").append(e.getMessage());
			throw new PersistenciaRuntimeException(msgError.toString(), e);
		} catch (Exception e) {
			String mensajeError = String.format(
			        "Error inesperado al persistir recarga de ATS para el anexo CODIGO: %d, CODIGO ANTERIOR: %d CODIGO CABECERA: %d CODIGO CABECERA ANTERIOR: %d CODIGO OPERATIVO: %s.",
			        codigoAnexo, codigoAnexoAnterior, codigoCabecera, codigoCabeceraAnterior, codigoOperativo);
			PersistenciaIVAImpl.logger.error(mensajeError, e);

			StringBuilder msgError = new StringBuilder("persistirRecarga():: Exception --> ");
			msgError.append("Error inesperado al persistir recarga de ATS para Anexo: ").append("CodigoAnexo: ").append(codigoAnexo);
			msgError.append(" ,CodigoAnexoAnterior:").append(codigoAnexoAnterior);
			msgError.append(" ,CodigoCabecera:").append(codigoCabecera);
			msgError.append(" ,CodigoCabeceraAnterior:").append(codigoCabeceraAnterior);
			msgError.append(" ,Objeto adminRecargaATS:").append(this.adminRecargaATS);
			msgError.append(" .==> MensajeError:").append(e.getMessage());
			throw new PersistenciaRuntimeException(msgError.toString(), e);
		}
	}

	/**
	 * The transaction timeout here is 28800 seconds (8 hours).
	 */
	@Override
	@TransactionTimeout(value = 28800)
	public String generarTalonResumen(final Long codigoAnexo, final String codigoOperativo) {

		ZipFile anexoZip = null;
		File archivoTemp = null;
		InputStream anexoXMLInputStream = null;
		String talonResumen = null;

		// The lookup and the temporary zip creation run before the try, so their exceptions are
		// not wrapped by the catches below and are not covered by its finally.
		RigRegistroAnexo anexo = this.persistenciaDao.consultarPorCodigoAnexo(codigoAnexo);

		FileUploadUtil utilitarioArchivosZip = new FileUploadUtil();
		archivoTemp = utilitarioArchivosZip.crearArchivoZipTemporalNoBuffer(anexo.getArchivoAnexo());

		Connection conexion = null;
		try {
			// The connection is opened before the null check, so it is taken even when no
			// temporary file exists; finally closes it either way.
			conexion = this.dataSource.getConnection();
			// If no temporary file was created, the method skips generation and returns null.
			if (archivoTemp != null) {
				anexoZip = new ZipFile(archivoTemp);
				anexoXMLInputStream = utilitarioArchivosZip.obtenerArchivoUnicoDeZip(anexoZip);
				GeneradorTalonAnexoAts generadorTalonAnexoAts = new GeneradorTalonAnexoAts(anexoXMLInputStream);
				// The generator reads the XML stream and queries through the open connection,
				// tagged with the SERVIDOR source description.
				talonResumen = generadorTalonAnexoAts.generar(conexion, FuenteEnum.SERVIDOR.getDescripcion());
			}
		} catch (SQLException e) {
			PersistenciaIVAImpl.logger.error(String.format("Error inesperado al obtener información para generar el talon para el anexo ATS con CODIGO: %d,", codigoAnexo), e);
			throw new PersistenciaRuntimeException("generarTalonResumen():: Error inesperado al generar el talon resumen del anexo ATS.", e);
		} catch (ZipException zipExcw) {
			PersistenciaIVAImpl.logger.error(String.format("Error inesperado al extraer el archivo del anexo ATS con CODIGO: %d,", codigoAnexo), zipExcw);
			throw new PersistenciaRuntimeException("generarTalonResumen():: Error inesperado al generar el talon resumen del anexo ATS.", zipExcw);
		} catch (IOException ioex) {
			PersistenciaIVAImpl.logger.error(String.format("Error inesperado al acceder al archivo del anexo ATS con CODIGO: %d,", codigoAnexo), ioex);
			throw new PersistenciaRuntimeException("generarTalonResumen():: Error inesperado al generar el talon resumen del anexo ATS.", ioex);
		} catch (ExcepcionValidacionArchivo eval) {
			PersistenciaIVAImpl.logger.error(String.format("Error inesperado al generar el talon resumen para el anexo ATS con CODIGO: %d,", codigoAnexo), eval);
			throw new PersistenciaRuntimeException("generarTalonResumen():: Error inesperado al generar el talon resumen del anexo ATS.", eval);
		} finally {
			try {
				// Exceptions raised while releasing resources are only logged, so they do not
				// replace the returned talon or an exception already being thrown.
				cerrarRecursos(anexoZip, archivoTemp, anexoXMLInputStream);
				if (conexion != null) {
					conexion.close();
				}
			} catch (Exception e) {
				PersistenciaIVAImpl.logger.error(String.format("Error inesperado al cerrar los recursos del talon del anexo ATS con CODIGO: %d,", codigoAnexo), e);
			}
		}

		return talonResumen;
	}

	/**
	 * The stream is closed before the zip it came from, then the temporary file is deleted if
	 * present. The first IOException thrown stops the later steps, and the boolean result of
	 * delete() is ignored.
	 */
	private void cerrarRecursos(ZipFile anexoZip, File archivoTemp, InputStream anexoXMLInputStream) throws IOException {
		if (anexoXMLInputStream != null) {
			anexoXMLInputStream.close();
		}
		if (anexoZip != null) {
			anexoZip.close();
		}
		if (archivoTemp != null && archivoTemp.exists()) {
			archivoTemp.delete();
		}
	}
}
