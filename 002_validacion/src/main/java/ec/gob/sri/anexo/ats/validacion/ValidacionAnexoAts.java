/*
 * Validates one ATS annex from start to finish. When the extra arguments are present, the annex
 * and the catalog connection come from them (DIMM). When they are absent, catalogs load from the
 * container DataSource and the annex is read from the database as a zip (CORE). The header's year
 * and month then fix the period and the IVA rate. Each section present in the annex is pulled from
 * the single AnalizadorATS in batches and passed to its own validator, in a fixed order. All
 * errors collect in the ContextoErrores carried by the arguments. The parser, stream, zip and
 * temporary file are kept in instance fields so that eliminarObjetosArchivo can release them.
 */
package ec.gob.sri.anexo.ats.validacion;

import ec.gob.sri.anexo.ats.persistencia.api.analisis.AnalizadorATS;
import ec.gob.sri.anexo.ats.persistencia.api.analisis.UnidadInformacion;
import ec.gob.sri.anexo.ats.persistencia.api.excepciones.AnalisisDetallesRuntimeException;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.FechaAnexo;
import ec.gob.sri.anexo.ats.persistencia.catalogo.UtilCatalogos;
import ec.gob.sri.anexo.ats.validacion.excepciones.ValidacionATSRuntimeException;
import ec.gob.sri.anexo.ats.validacion.util.ArgumentosAdicionalesValidacion;
import ec.gob.sri.anexo.ats.validacion.util.ArgumentosValidacion;
import ec.gob.sri.anexo.ats.validacion.util.OrigenValidacion;
import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.exceptions.ExcepcionErroresExcedidos;
import ec.gob.sri.anexo.persistencia.dao.jdbc.impl.PersistenciaJdbcDao;
import ec.gob.sri.anexo.persistencia.dao.jdbc.service.IPersistenciaJdbcDao;
import ec.gob.sri.anexo.persistencia.dao.service.IPersistenciaDao;
import ec.gob.sri.anexo.validacion.modelo.ErrorDetalleAnexoValidacion;
import ec.gob.sri.anexo.validacion.modelo.ErrorValidacion;
import ec.gob.sri.anexo.validacion.service.IValidacion;
import ec.gob.sri.anexo.xml.parser.FileUploadUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.zip.ZipFile;

import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;

@Stateless
@LocalBinding(jndiBinding="ValidacionAnexoAts/local")
public class ValidacionAnexoAts implements IValidacion
{
	private static final Logger logger = Logger.getLogger(ValidacionAnexoAts.class);
	/**
	 * Set by whichever origin branch succeeds in validar, then read by every analizar* helper; all
	 * of them work on this one parser instance.
	 */
	private AnalizadorATS analizador;
	/**
	 * Filled only on the CORE path by obtenerArchivoAnexo; it stays null if no temporary zip was
	 * produced.
	 */
	private InputStream anexoXMLInputStream;
	/**
	 * Temporary zip holding the stored annex bytes; it is deleted last in eliminarObjetosArchivo,
	 * after the zip and stream that read it are closed.
	 */
	private File archivoTemp;
	private ZipFile anexoZip;
    @EJB(mappedName = "PersistenciaDaoLocal")
    IPersistenciaDao persistenciaCoreDao;
    /**
     * Used twice on the CORE path: for the server catalogs and, through PersistenciaJdbcDao, to
     * fetch the stored annex bytes.
     */
    @Resource(mappedName="java:/RigDS")
    private DataSource dataSource;
	
	@Override
	public void validar(Object... args) throws ExcepcionErroresExcedidos 
	{
		// Starts as CORE and switches to DIMM only after the argument parsing, catalog load and
		// parser creation below have all succeeded.
		OrigenValidacion origen = OrigenValidacion.CORE;
		ErrorDetalleAnexoValidacion mensajesGenerales = new ErrorDetalleAnexoValidacion();
		ArgumentosValidacion vArgs = new ArgumentosValidacion(args);

		try
		{
			// A call without extra arguments shows up here as an IndexOutOfBoundsException, which
			// keeps origen at CORE. Any other failure in these three steps is fatal and is
			// rethrown wrapped.
			ArgumentosAdicionalesValidacion dimmArgs = new ArgumentosAdicionalesValidacion(args);
	        UtilCatalogos.crearInstancia().inicializarCatalogos(dimmArgs.getConexion(), FuenteEnum.DIMM);
	        analizador = new AnalizadorATS(dimmArgs.getArchivoAnexo());
			origen = OrigenValidacion.DIMM;
		}
		catch (IndexOutOfBoundsException e) 
		{
			//Sin argumentos adicionales: la validacion se origina en el servidor (CORE)
			logger.info(new StringBuilder("validar() --> No se ha recibido parametros desde el CORE [archivo]. Es una validacion con origen: ").append(origen.toString()).toString());
		}
		catch (SQLException e) 
		{
			logger.error(new StringBuilder("validar() --> Los datos de catalogos no se han inicializado correctamente, desde source:").append(origen.toString()).toString(),e);
			throw new ValidacionATSRuntimeException(new StringBuilder("Los datos de catalogos no se han inicializado correctamente, desde source:").append(origen.toString()).append(", Mensage Error:").append(e.getMessage()).toString(),e) ;
		}			
		catch(Exception e) 
		{
			logger.error("Imposible procesar los argumentos adicionales de validacion.", e);
			throw new ValidacionATSRuntimeException("Imposible procesar los argumentos adicionales de validacion.", e) ;
		}
			
		// The CORE preparation runs only when the DIMM block did not complete. Catalogs must be
		// loaded before the parser exists and before the header is analyzed.
		if(origen.equals(OrigenValidacion.CORE))
		{
			try
			{
		        UtilCatalogos.crearInstancia().inicializarCatalogos(dataSource.getConnection(), FuenteEnum.SERVIDOR);
				// Must run before the AnalizadorATS constructor because it fills
				// anexoXMLInputStream, which is the parser's input.
				obtenerArchivoAnexo(vArgs.getCodigoAnexo());
				analizador = new AnalizadorATS(anexoXMLInputStream);
			}
			catch (SQLException ex) 
			{
				logger.error(new StringBuilder("validar() --> Los datos de catalogos no se han inicializado correctamente, desde source:").append(origen.toString()).toString(),ex);
				throw new ValidacionATSRuntimeException(new StringBuilder("Los datos de catalogos no se han inicializado correctamente, desde source:").append(origen.toString()).append(", Mensage Error:").append(ex.getMessage()).toString(),ex) ;
			}
			catch (Exception ex)
			{
				logger.error(String.format("validar() --> Error inesperado al preparar la validacion del Anexo ATS [%d]", vArgs.getCodigoAnexo()), ex);
				// The main finally block is not reached from here, so anything already created
				// (temporary file, zip, stream) is released before the exception is rethrown.
				eliminarObjetosArchivo();
				throw new ValidacionATSRuntimeException(String.format("Error inesperado al preparar la validacion del Anexo ATS [%d]", vArgs.getCodigoAnexo()), ex);
			}
		}
		
		try
		{
			logger.info(String.format("validar() --> Empezando VALIDACION del anexo [%d].",vArgs.getCodigoAnexo()));
			
			// The header is analyzed first; its Anio and Mes values are cast to String and parsed.
			// Non-numeric text raises NumberFormatException, which the generic catch below wraps.
			UnidadInformacion informacionCabecera = analizador.analizarCabecera();
			
			String valor = (String)informacionCabecera.getValorIndividual("Anio");
			int anio = Integer.parseInt(valor);
			valor = (String)informacionCabecera.getValorIndividual("Mes");
			int mes = Integer.parseInt(valor);
			
			FechaAnexo fechaDeclaracion = new FechaAnexo(anio, mes);
			
			// A null result means the catalogs have no rate for the period. It is recorded as a
			// general error, and validation continues with a null rate passed to the purchase
			// validator. For mes 3 the message shows the month as "03" because of %02d.
			BigDecimal porcentajeIVA = UtilCatalogos.crearInstancia().obtenerPorcentajeIVA(anio, mes);
			
			if(porcentajeIVA == null)
			{
				mensajesGenerales.getListaErrores().add(new ErrorValidacion(String.format("No fue posible determinar el porcentaje de IVA para el periodo reportado: %02d/%d", mes, anio), ErrorValidacion.Severidad.ERROR));
				vArgs.getContextoErrores().addErrorDetalleAnexoValidacion(mensajesGenerales, String.format("%n--> LA INFORMACIÓN GENERAL DEL ANEXO PRESENTA LOS SIGUIENTES ERRORES:"));
			}
			
			/////////////////////////////VERIFICAR CONTENIDO/////////////////////////////////////////////////////////
			analizador.verificarContenido();
			/////////////////////////////ANALIZAR COMPRAS////////////////////////////////////////////////////////////
			analizarCompras(vArgs, porcentajeIVA, fechaDeclaracion);

			/////////////////////////////ANALIZAR VENTAS//////////////////////////////////////////////////////////
			VentaYVentaEstablecimientoValidador vve = new VentaYVentaEstablecimientoValidador(analizador);
			// Sales and sales-per-establishment are checked together against the same header and
			// the same parser, between purchases and exports.
			vve.validar(informacionCabecera, vArgs,anio,mes);
			
			/////////////////////////////ANALIZAR EXPORTACIONES///////////////////////////////////////////////////////
			analizarExportaciones(vArgs,anio,mes);
			
			/////////////////////////////ANALIZAR RECAPS//////////////////////////////////////////////////////////////
			analizarRecaps(vArgs,anio,mes);
			
			/////////////////////////////ANALIZAR FIDEICOMISOS////////////////////////////////////////////////////////
			analizarFideicomisos(vArgs,anio,mes);
			
			/////////////////////////////ANALIZAR ANULADOS////////////////////////////////////////////////////////////
			analizarAnulados(vArgs);
			
			/////////////////////////////ANALIZAR RENDIMIENTOS///////////////////////////////////////////////////////
			analizarRendimientos(vArgs,anio,mes);
		}
		catch (ExcepcionErroresExcedidos ex) 
		{
			// The error-limit exception is rethrown unchanged so the caller can tell it apart from
			// the generic failures wrapped below.
			logger.error(new StringBuilder("validar() --> ExcepcionErroresExcedidos:: ").append(" Errores excedidos del anexo::").append(vArgs.getCodigoAnexo()).toString(), ex);
			throw ex;
		}
		catch (Exception e)
		{
			logger.error(String.format("validar() --> Error inesperado al ejecutar el analisis y validacion del Anexo ATS [%d]", vArgs.getCodigoAnexo()), e);
			throw new ValidacionATSRuntimeException(String.format("Error inesperado al ejecutar el analisis y validacion del Anexo ATS [%d]", vArgs.getCodigoAnexo()), e);
		}
		finally
		{
			// Runs whether the analysis succeeds or fails, so the parser and the temporary files
			// are released after every run that reached the analysis block.
			eliminarObjetosArchivo();
		}
	}
	
	/**
	 * Purchases are requested in batches of 5000 until the parser reports no more details. One
	 * ValidacionCompras instance handles every batch. verificarContenido runs after the section is
	 * drained and before the next section starts.
	 */
	private void analizarCompras
	(
		ArgumentosValidacion vArgs, 
		BigDecimal porcentajeIVA,
		FechaAnexo fechaDeclaracion
	) throws AnalisisDetallesRuntimeException, ExcepcionErroresExcedidos
	{
		if(analizador.isTieneCompras())
		{
			ValidacionCompras validacionCompras = new ValidacionCompras(vArgs.getCodigoAnexo(), fechaDeclaracion, porcentajeIVA);
			int cantidadDetalles = 5000;
			while(analizador.isTieneMasDetalles())
				validacionCompras.validar(vArgs.getContextoErrores(), analizador.analizarCompras(cantidadDetalles));
			
			/////////////////////////////VERIFICAR CONTENIDO/////////////////////////////////////////////////////////
			analizador.verificarContenido();
		}
	}
	
	/**
	 * Same batch loop as purchases, but in batches of 1000. The period is passed as separate year
	 * and month instead of a FechaAnexo.
	 */
	private void analizarExportaciones
	(
		ArgumentosValidacion vArgs, 
		int anioPeriodo,
		int mesPeriodo
	) throws AnalisisDetallesRuntimeException, ExcepcionErroresExcedidos
	{
		if(analizador.isTieneExportaciones())
		{
			ValidacionExportaciones validacionExportaciones = new ValidacionExportaciones(vArgs.getCodigoAnexo(), anioPeriodo, mesPeriodo);
			int cantidadDetalles = 1000;
			while(analizador.isTieneMasDetalles())
				validacionExportaciones.validar(vArgs.getContextoErrores(), analizador.analizarExportaciones(cantidadDetalles));
			
			/////////////////////////////VERIFICAR CONTENIDO/////////////////////////////////////////////////////////
			analizador.verificarContenido();
		}
	}
	
	/**
	 * Recap details use batches of 5000. ValidacionRecap takes the period first and the annex code
	 * last, the reverse of the export and trust validators.
	 */
	private void analizarRecaps
	(
		ArgumentosValidacion vArgs, 
		int anioPeriodo,
		int mesPeriodo
	) throws AnalisisDetallesRuntimeException, ExcepcionErroresExcedidos
	{
		if(analizador.isTieneRecap())
		{
			ValidacionRecap validacionRecap = new ValidacionRecap(anioPeriodo, mesPeriodo, vArgs.getCodigoAnexo());
			int cantidadDetalles = 5000;
			while(analizador.isTieneMasDetalles())
				validacionRecap.validarRecap(vArgs.getContextoErrores(), analizador.analizarRecaps(cantidadDetalles));
			
			/////////////////////////////VERIFICAR CONTENIDO/////////////////////////////////////////////////////////
			analizador.verificarContenido();
		}
	}
	
	/**
	 * Trust (fideicomiso) details are validated in batches of 1000 with the period year and month.
	 */
	private void analizarFideicomisos
	(
		ArgumentosValidacion vArgs, 
		int anioPeriodo,
		int mesPeriodo
	) throws AnalisisDetallesRuntimeException, ExcepcionErroresExcedidos
	{
		if(analizador.isTieneFideicomisos())
		{
			ValidacionFideicomisos validacionFideicomisos = new ValidacionFideicomisos(vArgs.getCodigoAnexo(), anioPeriodo, mesPeriodo);
			int cantidadDetalles = 1000;
			while(analizador.isTieneMasDetalles())
				validacionFideicomisos.validar(vArgs.getContextoErrores(), analizador.analizarFideicomisos(cantidadDetalles));
			
			/////////////////////////////VERIFICAR CONTENIDO/////////////////////////////////////////////////////////
			analizador.verificarContenido();
		}
	}
	
	/**
	 * Annulled ranges need no period or IVA rate, only the annex code for log messages. They are
	 * processed in batches of 1000.
	 */
	private void analizarAnulados(ArgumentosValidacion vArgs) throws AnalisisDetallesRuntimeException,ExcepcionErroresExcedidos
	{
		if(analizador.isTieneAnulados())
		{
			ValidacionAnulados validacionAnulados = new ValidacionAnulados(vArgs.getCodigoAnexo());
			int cantidadDetalles = 1000;
			while(analizador.isTieneMasDetalles())
				validacionAnulados.validar(vArgs.getContextoErrores(), analizador.analizarAnulados(cantidadDetalles));
			/////////////////////////////VERIFICAR CONTENIDO/////////////////////////////////////////////////////////
			analizador.verificarContenido();
		}
	}
	
	/**
	 * Financial yield details are the last section, processed in batches of 5000 with the period
	 * and annex code.
	 */
	private void analizarRendimientos
	(
		ArgumentosValidacion vArgs, 
		int anioPeriodo,
		int mesPeriodo
	) throws AnalisisDetallesRuntimeException, ExcepcionErroresExcedidos
	{
		if(analizador.isTieneRendimientos())
		{
			ValidacionRendFinancieros validacionRendFinancieros = new ValidacionRendFinancieros(anioPeriodo, mesPeriodo, vArgs.getCodigoAnexo());
			int cantidadDetalles = 5000;
			while(analizador.isTieneMasDetalles())
				validacionRendFinancieros.validarRendFinancieros(vArgs.getContextoErrores(), analizador.analizarRendimientos(cantidadDetalles));
			/////////////////////////////VERIFICAR CONTENIDO/////////////////////////////////////////////////////////
			analizador.verificarContenido();
		}
	}

	// Metodo para obtener el arreglo de bytes del archivo y crear un inputStream desde un archivo especifico dentro del zip
	private void obtenerArchivoAnexo(long secuencialAnexo)
	{
		// Reads the stored annex bytes by their sequence number, writes them to a temporary zip
		// and opens the single entry inside it as the XML stream. IOException and any other
		// failure are both wrapped in ValidacionATSRuntimeException. The caller's generic catch
		// then cleans up and wraps it again.
		try
		{
			IPersistenciaJdbcDao ipjdao = new PersistenciaJdbcDao(dataSource);
			byte[] bytesFile = ipjdao.consultarArchivoAnexoPorId(secuencialAnexo);
			FileUploadUtil utilitarioZip = new FileUploadUtil();
	    	archivoTemp = utilitarioZip.crearArchivoZipTemporalNoBuffer(bytesFile);
	    	if(archivoTemp != null)
	    	{
	    		anexoZip = new ZipFile(archivoTemp);
	    		anexoXMLInputStream	= utilitarioZip.obtenerArchivoUnicoDeZip(anexoZip);
	    	}
		}
		catch (IOException e)
		{
			logger.error("IOException -->",e);
			throw new ValidacionATSRuntimeException("obtenerArchivoAnexo() --> Error al leer el archivo de anexo: ",e );
		}
		catch(Exception e)
		{
			logger.error("Exception -->",e);
			throw new ValidacionATSRuntimeException("obtenerArchivoAnexo() --> Excepcion al parser archivo de anexo: ",e );
		}
	}
	
	// Metodo para eliminar los objetos creados y el archivo generado temporalmente
	private void eliminarObjetosArchivo()
	{
		// Each resource is released in its own try so one failure cannot skip the rest. The order
		// is parser, stream, zip, then file deletion, so that the file is no longer open when it
		// is deleted.
		try	{ if( analizador != null ) analizador.terminarAnalisis();} 			catch (Exception ex) { logger.error("eliminarObjetosArchivo() --> Error al cerrar objeto parser:",ex); }
		try	{ if( anexoXMLInputStream != null ) anexoXMLInputStream.close();}		catch (Exception ex) { logger.error("eliminarObjetosArchivo() --> Error al cerrar objeto anexoXML: ",ex); }
		try	{ if( anexoZip != null ) anexoZip.close();}								catch (Exception ex) { logger.error("eliminarObjetosArchivo() --> Error al cerrar objeto anexoZip: ",ex); }
		try	{ if( archivoTemp != null ) archivoTemp.delete();}						catch (Exception ex) { logger.error("eliminarObjetosArchivo() --> Error al eliminar el archivo: ",ex); }
	}
}
