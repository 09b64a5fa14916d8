/*
 * Loads a stored ATS annex into the database, one section at a time and in blocks of records.
 * persistir reads the annex bytes by their sequence number, writes them to a temporary zip, opens
 * its single entry and hands that stream to one AnalizadorATS. It then creates or reuses the
 * header row and calls eight section methods in a fixed order, all sharing that analyzer, the
 * period and the hash generators. Each section turns a block of parsed units into entities through
 * AdministradorModelo and stores the block through CargaDAO before it reads the next. For annexes
 * judged giant by size, the header keeps per-module totals and persisted counts so that a later
 * call can resume, and a static key table loaded once in init feeds the hashing of the
 * financial-returns section.
 */
package ec.gob.sri.anexo.ats.persistencia.carga.impl;

import ec.gob.sri.anexo.ats.persistencia.api.analisis.AnalizadorATS;
import ec.gob.sri.anexo.ats.persistencia.api.analisis.UnidadInformacion;
import ec.gob.sri.anexo.ats.persistencia.api.detalle.hash.GeneradorHashAnexo;
import ec.gob.sri.anexo.ats.persistencia.api.entidades.AyudanteEntidades;
import ec.gob.sri.anexo.ats.persistencia.api.entidades.GeneradorHashRegistroAnexo;
import ec.gob.sri.anexo.ats.persistencia.api.excepciones.AnalisisDetallesRuntimeException;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.AtsCabecera;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Compensacion;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Compra;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.ComprobanteAnulado;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.ComprobanteRetencion;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.DebitoCredito;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Exportacion;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Fideicomiso;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.MontoRendimiento;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Pago;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Recap;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Reembolso;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Rendimiento;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.RetencionOtro;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.ValorFideicomiso;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Venta;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.VentaEstablecimiento;
import ec.gob.sri.anexo.ats.persistencia.api.util.TipoDetalleATS;
import ec.gob.sri.anexo.ats.persistencia.carga.AdministradorCarga;
import ec.gob.sri.anexo.ats.persistencia.carga.AsistenteConsultaCabecera;
import ec.gob.sri.anexo.ats.persistencia.carga.CargaDAO;
import ec.gob.sri.anexo.ats.persistencia.catalogo.AdministradorCatalogoATS;
import ec.gob.sri.anexo.ats.persistencia.dao.CabeceraDao;
import ec.gob.sri.anexo.ats.persistencia.modelo.AdministradorModelo;
import ec.gob.sri.anexo.catalogo.modelo.SecuencialesTransacciones;
import ec.gob.sri.anexo.dao.service.ISriPeriodosDAO;
import ec.gob.sri.anexo.exceptions.ExcepcionValidacionArchivo;
import ec.gob.sri.anexo.persistencia.dao.jdbc.impl.PersistenciaJdbcDao;
import ec.gob.sri.anexo.persistencia.excepcion.PersistenciaRuntimeException;
import ec.gob.sri.anexo.prepersistencia.service.IPrePersistenciaService;
import ec.gob.sri.anexo.texto.util.StringUtil;
import ec.gob.sri.anexo.validacion.modelo.SriPeriodos;
import ec.gob.sri.anexo.xml.parser.FileUploadUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;

/**
 * Stateless bean whose collaborators below are all injected by the container. Besides them, the
 * only instance state is daoPersistencia, which the annex reads replace from the data source each
 * time; the static key table is shared by every instance.
 */
@Stateless
@LocalBinding(jndiBinding = "AdministradorCarga/local")
public class AdministradorCargaImpl implements AdministradorCarga
{	
	private static final Logger logger = Logger.getLogger(AdministradorCargaImpl.class);
	
	//bloqueo para la carga unica de la tabla de claves del anexo
	private static final Object bloqueoClavesAnexo = new Object();
	
	/**
	 * Annex key table, loaded in init from the pre-persistence service for the IVA annex and
	 * shared by all instances. Its entries are looked up by element path (for example
	 * detalleRendFinancieros) and handed to GeneradorHashRegistroAnexo in the financial-returns
	 * section; a path with no entry yields null there.
	 */
	private static Map<String, Map<String, String>> clavesAnexo;
	
	/**
	 * Source of the key table read in init.
	 */
	@EJB(mappedName="PrePersistenciaServiceLocal")
	private IPrePersistenciaService servPre;
	
	/**
	 * Catalog used to resolve SecuencialesTransacciones for the retentions of purchases, recaps
	 * and financial returns.
	 */
	@EJB(mappedName = "AdministradorCatalogoATS/local")
	private AdministradorCatalogoATS adminCatalogo;
	
	/**
	 * Creates the header row once, and updates it after each section of a giant annex.
	 */
	@EJB(mappedName = "CabeceraDao/local")
	private CabeceraDao daoCabecera;

	/**
	 * Stores one block of a section, together with its child lists, in a single call per block.
	 */
	@EJB(mappedName = "CargaDAO/local")
	private CargaDAO daoCarga;
	
	/**
	 * Builds every entity (purchases, sales, payments, retentions and the rest) from the parsed
	 * values and the hashes computed in this class.
	 */
	@EJB(mappedName = "AdministradorModelo/local")
	private AdministradorModelo adminModelo;
	
	/**
	 * Looks up the IVA period for the header's month and year; the result is passed to most entity
	 * builders.
	 */
	@EJB(mappedName = "SriPeriodosDaoLocal")
	private ISriPeriodosDAO daoPeriodos;
	
	//para consulta de informacion de cargas anteriores
	@EJB
	private AsistenteConsultaCabecera asistenteCargaEJB;
	
	/**
	 * When the container supplies this data source, each annex read builds a new
	 * PersistenciaJdbcDao from it; when it is null, reads depend on setDaoPersistencia having been
	 * called first.
	 */
	@Resource(mappedName="java:/RigDS")
	DataSource ds;
	
	//obtener informacion del anexo
	private PersistenciaJdbcDao daoPersistencia ;
		
	/**
	 * Runs after injection, so servPre is available; only the first instance that finds the table
	 * null loads it.
	 */
	@PostConstruct
	public void init()
	{
		// The static lock makes the null check and the load one step, so instances created
		// concurrently load the table once and all of them then see the same map.
		synchronized(bloqueoClavesAnexo)
		{
			if(clavesAnexo == null)
			{
				clavesAnexo = this.servPre.obtenerTablaClavesAnexo("IVA");	
			}
		}		
	}
	
	/**
	 * Inicia la persistencia del anexo por bloques de cinco mil registros a partir de la entidad cabecera 
	 */
	@Override
	public void persistir(Long secuencialAnexo, 
						  long codigoCabecera, 
						  String codigoOperativo) 
	throws 
	IllegalAccessException, 
	InvocationTargetException
	{
		// Declared before the try so that the finally block can release whichever of them were
		// opened, even when a later step throws; each stays null until its step succeeds, and
		// terminarPersistencia skips the null ones.
		AnalizadorATS analizador = null;
		AtsCabecera cabecera = null;
		
		File archivoTemp = null;
		ZipFile anexoZip = null;
		InputStream anexoXMLInputStream = null;
		RegistrosPorModulo registrosPorModulo = null;
		boolean esGigante = false;
		
		try 
		{
			// Reads the stored annex bytes by secuencialAnexo and writes them to a temporary zip
			// file, which the finally block deletes.
			archivoTemp = obtenerArchivoTemporal(secuencialAnexo);
			anexoZip = new ZipFile(archivoTemp);	
			// The entry stream opened here is the only input the analyzer reads.
			anexoXMLInputStream = inicializarStreamAnexo(anexoZip);
			 
			AsistenteCarga asistenteCarga = new AsistenteCarga();
			// Decided before the analyzer is built, from the byte count the stream reports as
			// available; a read error counts as not giant.
			esGigante = esAnexoGigante(anexoXMLInputStream, secuencialAnexo, asistenteCarga);
			
			logger.info( new StringBuilder("persistir() --> ")
							  .append(secuencialAnexo).append(",  GIGANTE = ")
							  .append(esGigante).append(" Tamanio: ")
							  .append(anexoXMLInputStream.available()).toString());
			
			// Wraps the same stream; every later parse call goes through this one analyzer, so the
			// order of the calls below is the order in which it is asked for the header, the
			// content checks and each section.
			analizador = new AnalizadorATS(anexoXMLInputStream);	
			
			UnidadInformacion infoCabecera = analizador.analizarCabecera();
			
			AyudanteEntidades adminEntidad = new AyudanteEntidades();
			// Used only by the financial-returns section, which hashes with the static key table;
			// the other sections use the GeneradorHashAnexo built below from the header's year and
			// month.
			GeneradorHashRegistroAnexo generadorHash = new GeneradorHashRegistroAnexo();			
			// A non-null result means an earlier call already created the header for this annex,
			// so this call reuses it instead of creating a second one.
			cabecera = asistenteCargaEJB.consultarCabecera(secuencialAnexo);
	        
	        boolean estaLaCabeceraPreviamentePersistida = cabecera != null;
	        boolean estaCompletamentePersistido = false;
			
	        //construye o recupera registros por modulo
			logger.info( new StringBuilder("Creando o actualizando cabecera y Objeto registrosPorModulo: ").append(secuencialAnexo).toString());
			if(estaLaCabeceraPreviamentePersistida)
			{
				// Totals exist only for headers created on the giant path; without them
				// registrosPorModulo stays null and every section uses the plain, non-resuming
				// parse.
				boolean sinTotales = StringUtil.isNullOrEmpty(cabecera.getRegistrosPorModulo());
				registrosPorModulo = sinTotales ? null : asistenteCarga.obtenerTotalesDeRegistrosPorModulos(cabecera);
				// The load counts as finished when the stored module totals equal the stored
				// persisted counts. A header created for a non-giant annex has no totals (empty, or
				// NULL where '' is stored as NULL), so nothing is parsed, and a repeated call for it
				// skips every section and only releases resources.
				estaCompletamentePersistido = sinTotales || cabecera.getRegistrosPorModulo().equals(cabecera.getRegistrosPersistidos());
			}
			else
			{
				// New header, filled from the parsed header unit with empty totals, then saved
				// below.
				cabecera = crearCabecera(secuencialAnexo, infoCabecera, adminEntidad);
								
				// Giant annexes get their per-module totals before the first save, so the stored
				// header already carries the counts that later calls compare against.
				if(esGigante)
				{
					completarInformacionDeTotalDeRegistrosEnCabecera(cabecera, asistenteCarga);
					registrosPorModulo = asistenteCarga.obtenerTotalesDeRegistrosPorModulos(cabecera);
				}
				
				// Saved before any section runs, since each giant section later updates this row
				// through actualizarTotalesEnCabecera.
				daoCabecera.persistir(cabecera);
			}
							
			// When the header counts as complete, no period lookup, content check or section runs,
			// and only the finally block does work.
			if(!estaCompletamentePersistido)
			{
				// Period for IVA at the header's month and year, passed to every section except
				// sales by establishment.
				SriPeriodos periodo = this.daoPeriodos.verificarPeriodoExiste("IVA", cabecera.getMes(), cabecera.getAnio());
				
				// The content check runs once, before the first section parses any detail.
				analizador.verificarContenido();
				// Hashes for seven of the eight sections are produced by this generator, keyed by
				// the header's year and month.
				GeneradorHashAnexo generadorHashes = new GeneradorHashAnexo(cabecera.getAnio(), cabecera.getMes());
				
				logger.info( new StringBuilder("persistir()-->")	
						.append("Iniciando con persistencia de los bloques (modulos) 5000 ,id: ")
						.append(secuencialAnexo).toString());
				
				// Sections run in this fixed order on the shared analyzer; each gets the same
				// helper, totals object and flags, so resumption state stays consistent across
				// them.
				persistirBloqueCompras(cabecera, periodo, asistenteCarga, esGigante, generadorHashes, registrosPorModulo, analizador);
				
				persistirBloqueVentas(cabecera, periodo, asistenteCarga, esGigante, generadorHashes, registrosPorModulo, analizador);
				
				persistirBloqueVentasEstablecimiento(cabecera, asistenteCarga, esGigante, generadorHashes, registrosPorModulo, analizador);
				
				persistirBloqueExportaciones(cabecera, periodo, asistenteCarga, esGigante, generadorHashes, registrosPorModulo, analizador);
				
				persistirBloqueRecaps(cabecera, periodo, asistenteCarga, esGigante, generadorHashes, registrosPorModulo, analizador);
				
				persistirBloqueFideicomisos(cabecera, periodo, asistenteCarga, esGigante, generadorHashes, registrosPorModulo, analizador);
				
				persistirBloqueAnulados(cabecera, periodo, asistenteCarga, esGigante, generadorHashes, registrosPorModulo, analizador);
								
				// Financial returns receive generadorHash, the key-table generator, not
				// generadorHashes.
				persistirBloqueRendimientosFinancieros(cabecera, periodo, asistenteCarga, esGigante, generadorHash, registrosPorModulo, analizador);
			}
									
			logger.info( new StringBuilder("!!!!Saliendo de persistencia id: ").append(secuencialAnexo).toString());
		}
		catch (Exception e) 
		{
			// Any failure, checked or runtime, from reading the file through the last section is
			// logged with the annex id and rethrown as PersistenciaRuntimeException with the
			// original exception as its cause.
			logger.error(new StringBuilder("Error en persistir() en bloques de ATS: ")
							.append(secuencialAnexo).append(" , ").append(e.getMessage()).toString());
			
			throw new PersistenciaRuntimeException(new StringBuilder("Error al persistir ATS para obtener cabecera y poder persistir. ")
								.append(secuencialAnexo)
								.append(", ").toString(), e);
		}
		finally
		{
			//elimina los archivos temporales generados, cierra streams y libera recursos
			terminarPersistencia(analizador, archivoTemp, anexoZip, anexoXMLInputStream);			
		}
	}

	/**
	 * Delegates to FileUploadUtil to open the zip's single entry; its ExcepcionValidacionArchivo
	 * propagates to the catch in persistir.
	 */
	private InputStream inicializarStreamAnexo(ZipFile anexoZip)
			throws ExcepcionValidacionArchivo 
	{
		FileUploadUtil utilitarioZip = new FileUploadUtil();
		return utilitarioZip.obtenerArchivoUnicoDeZip(anexoZip);
	}

	/**
	 * Fetches the annex bytes stored under secuencialAnexo and writes them to a temporary zip; the
	 * caller is responsible for deleting the file.
	 */
	private File obtenerArchivoTemporal(Long secuencialAnexo)
	{
		// The DAO is rebuilt from the injected data source on every read; the instance given
		// through setDaoPersistencia is used only when ds is null.
		if (ds!=null)
		{
			daoPersistencia = new PersistenciaJdbcDao(ds);
		}
		byte[] bytesFile = daoPersistencia.consultarArchivoAnexoPorId(secuencialAnexo);		
		FileUploadUtil utilitarioZip = new FileUploadUtil();
		return utilitarioZip.crearArchivoZipTemporalNoBuffer(bytesFile);
	}

	/**
	 * Completa en la cabecera los totales de registros por modulo y la cadena inicial de registros persistidos
	 * @param cabecera
	 * @param asistenteCarga
	 */
	private void completarInformacionDeTotalDeRegistrosEnCabecera(AtsCabecera cabecera, AsistenteCarga asistenteCarga) 
	{
		// Opens a second copy of the annex, separate from the stream the analyzer already holds,
		// so counting records per module does not consume the analyzer's input. The file is found
		// through the header's codigoRigRegistroAnexo, which crearCabecera set to the same
		// sequence number persistir used.
		File archivoTemp = null;
		InputStream anexoXMLInputStream = null;
		ZipFile anexoZip = null;
		String mensajeError = "En obtenerArchivoAnexo() --> Error al leer el archivo de anexo: ";
		
		try
		{
			if (ds!=null)
			{
				daoPersistencia = new PersistenciaJdbcDao(ds);
			}
			byte[] bytesFile = daoPersistencia.consultarArchivoAnexoPorId(cabecera.getCodigoRigRegistroAnexo());	
						
			FileUploadUtil utilitarioZip = new FileUploadUtil();
			
			archivoTemp = utilitarioZip.crearArchivoZipTemporalNoBuffer(bytesFile);
						
			// With no temporary file, the header keeps the empty totals set by crearCabecera.
			if(archivoTemp != null)
			{
				anexoZip = new ZipFile(archivoTemp);
				anexoXMLInputStream = utilitarioZip.obtenerArchivoUnicoDeZip(anexoZip);
				
				// Counts records per module from the whole XML, and builds the persisted-counts
				// string from a fresh RegistrosPorModulo; that string is the starting point that
				// actualizarTotalesEnCabecera advances section by section.
				String totalesRegistrosPorModulo = asistenteCarga.obtenerTotalRegistrosPorModulo(anexoXMLInputStream);
				String totalesRegistrosPersistidos = asistenteCarga.obtenerCadenaRegistrosPersistidos(new RegistrosPorModulo());
	
				cabecera.setRegistrosPorModulo(totalesRegistrosPorModulo);
				cabecera.setRegistrosPersistidos(totalesRegistrosPersistidos);
			}
		}
		catch(ExcepcionValidacionArchivo e)
		{
			logger.error("ExcepcionValidacionArchivo -->", e);
			throw new PersistenciaRuntimeException(mensajeError, e);
		}
		catch (ZipException e)
		{		
			logger.error("ZipException -->", e);
			throw new PersistenciaRuntimeException(mensajeError, e);
		}
		catch (IOException e)
		{			
			logger.error("IOException -->", e);
			throw new PersistenciaRuntimeException(mensajeError, e);
		}
		finally
		{
			//cierra el stream y el zip aun si fallo la lectura, y elimina el archivo temporal
			terminarPersistencia(null, archivoTemp, anexoZip, anexoXMLInputStream);
		}
	}

	/**
	 * Builds an unsaved header from the parsed header unit; llenarEntidad copies the individual
	 * values onto the entity and may throw the two reflection exceptions declared here.
	 */
	private AtsCabecera crearCabecera(Long secuencialAnexo, 
									  UnidadInformacion infoCabecera, 
									  AyudanteEntidades adminEntidad) 
	throws IllegalAccessException, 
		   InvocationTargetException 
	{
		AtsCabecera cabecera = new AtsCabecera();
		adminEntidad.llenarEntidad(infoCabecera.getDatosIndividuales(), cabecera);
		
		// Links the header to the stored annex; completarInformacionDeTotalDeRegistrosEnCabecera
		// reads the file back through this value.
		cabecera.setCodigoRigRegistroAnexo(secuencialAnexo);
		
		//inicializa los totales usados para controlar que se complete la persistencia
		cabecera.setRegistrosPorModulo("");
		// The giant path replaces both strings before the first save; the non-giant path saves
		// them empty.
		cabecera.setRegistrosPersistidos("");
		
		return cabecera;
	}

	/**
	 * Returns true only when the stream exists and AsistenteCarga judges its available byte count
	 * as giant; a null stream or an IOException gives false, so the load continues on the
	 * non-resuming path.
	 */
	private boolean esAnexoGigante(InputStream anexoXMLInputStream, 
								   Long secuencialAnexo, 
								   AsistenteCarga asistenteCarga) 
	{
		try 
		{ 
			if(anexoXMLInputStream != null && asistenteCarga.esTamanioAnexoGigante(anexoXMLInputStream.available()))
			{
				return true;
			}
			else
			{
				return false;
			}
		} 
		catch (IOException e) 
		{
			logger.error( new StringBuilder("Error al determinar si es gigante el anexo: ")
					.append(secuencialAnexo).append(" , ").append(e.getMessage().toString()).toString());
			return false;
		} 
	}

	/**
	 * Loads the purchases section block by block. Each pass asks the analyzer for up to
	 * BLOQUE_REGISTROS purchase units, builds a Compra for each unit plus its debit or credit
	 * note, payment, retentions and refunds, and stores them all with one DAO call; the loop ends
	 * when the analyzer reports no more details. For a giant annex the header's purchase count is
	 * written once after the loop, not after each block.
	 */
	private void persistirBloqueCompras(AtsCabecera cabecera, SriPeriodos periodo, 
			AsistenteCarga asistenteCarga, boolean esGigante, 
			GeneradorHashAnexo generadorHashes, RegistrosPorModulo registrosPorModulo, 
			AnalizadorATS analizador) 
		throws IllegalAccessException, InvocationTargetException 
	{
		// Section code CO; true only for a giant annex with no pending purchases. The flag is
		// passed to the resuming parse and to the final content check.
		boolean estaLaSeccionCompletamentePersistida = verificarSiSePersistioCompletamenteLaSeccion(asistenteCarga, esGigante, registrosPorModulo, "CO");

		if(analizador.isTieneCompras())
		{
			List<UnidadInformacion> listaInfo;
			// Counts purchases across all blocks of this call, not per block; after the loop it is
			// the position given to actualizarTotalesEnCabecera. Example: blocks of 5000, 5000 and
			// 2000 leave it at 12000 while comprasSize ends at 2000.
			int acumuladorRegistros = 0;
			int comprasSize = 0;
			
			while(analizador.isTieneMasDetalles())
			{
				List<Compra> listaCompras = new ArrayList<Compra>();
				List<DebitoCredito> listaDebitosCreditos = new ArrayList<DebitoCredito>();
				List<Pago> listaPagos = new ArrayList<Pago>();
				List<RetencionOtro> listaRetenciones = new ArrayList<RetencionOtro>();
				List<Reembolso> listaReembolsos = new ArrayList<Reembolso>();
				
				//cargar en base usando bloques de 5000 registros
				if(esGigante && registrosPorModulo != null)
				{
					listaInfo = analizador.analizarCompras(estaLaSeccionCompletamentePersistida, AsistenteCarga.BLOQUE_REGISTROS, registrosPorModulo.getTotalComprasPersistidas());
				}
				else
				{
					listaInfo = analizador.analizarCompras(AsistenteCarga.BLOQUE_REGISTROS);
				}
							
				//iteramos la lista de compras dentro del bloque para recopilar informacion
				for(UnidadInformacion infoCompra : listaInfo)
				{
					acumuladorRegistros++;
					//Al crear el detalle de la compra calcular el hashCompra		
					String hashDetalle = generadorHashes.obtenerHashUnidadInformacion(infoCompra, TipoDetalleATS.COMPRAS, null, null);
					Compra compra = adminModelo.crearCompra(cabecera, periodo, hashDetalle, infoCompra.getDatosIndividuales(), null);
					List<UnidadInformacion> listaInfoInterna = infoCompra.getListaDatos("formasDePago");
					// Payment forms are kept on the purchase as one string of distinct codes,
					// built by obtenerFormasPagoOCobroGenerica from the formasDePago sublist.
					compra.setFormasPago(obtenerFormasPagoOCobroGenerica(listaInfoInterna, "formaPago" ));
					
					listaCompras.add(compra);
					
					// Read once and passed on, since only types 4 and 5 produce a debit or credit
					// note.
					int codigoTipoComproba = compra.getCodigoTipoComproba(); 

					// Debitos por Compras
					listaDebitosCreditos.addAll(formarListaDebitosCreditosEnCompras(cabecera, periodo, compra, infoCompra, codigoTipoComproba, hashDetalle));
					// Module 1 marks payments that belong to purchases; a payment is made only
					// when the unit carries pagoLocExt.
					listaPagos.addAll        (crearListaDePagosGenerica(cabecera, periodo, compra.getHashCompras(), 1 ,hashDetalle, infoCompra));										
					// Retentions and refunds get their own hashes, chained to the purchase's
					// hashRegistroDetalle.
					listaRetenciones.addAll(formarRetencionesEnCompras(cabecera, periodo, compra, infoCompra, generadorHashes));                          															
					
					listaInfoInterna = infoCompra.getListaDatos("reembolsos");
					listaReembolsos.addAll(        obtenerReembolsosCompras(cabecera, periodo, listaInfoInterna, compra, generadorHashes));
				}
				
				// Each pass starts with new lists, so every block is stored once and comprasSize is
				// the size of the latest block. It also decides below whether the header totals are
				// updated.
				comprasSize = listaCompras.size();
				logger.info( new StringBuilder("comprasSize:: ").append(comprasSize).toString());
				
				//para no persitir listas vacias
				registrarListasDeCompras(esGigante, analizador, listaCompras,	listaDebitosCreditos, listaPagos, listaRetenciones, listaReembolsos, comprasSize);	
				
			}
	
			//actualizar registros indicados por modulo
			if(comprasSize > 0)
			{
				// Runs only when the last pass built at least one purchase, and inside
				// actualizarTotalesEnCabecera only for giant annexes.
				actualizarTotalesEnCabecera(cabecera, asistenteCarga, esGigante, acumuladorRegistros, registrosPorModulo, TipoDetalleATS.COMPRAS);
			}
			// The analyzer receives both flags in turn: first whether the annex is non-giant, then
			// whether this section was already complete when the method started.
			analizador.verificarContenidoPersistencia(!esGigante);
			analizador.verificarContenidoPersistencia(estaLaSeccionCompletamentePersistida);
		}
	}
	
	/**
	 * Loads the sales section with the same block loop as purchases: one Venta per unit, a debit
	 * or credit note for types 4 and 5, its compensations, and payment forms kept as a string on
	 * the sale. Sales build no payment or retention rows here.
	 */
	private void persistirBloqueVentas(AtsCabecera cabecera, SriPeriodos periodo, 
			AsistenteCarga asistenteCarga, boolean esGigante, 
			GeneradorHashAnexo generadorHashes, RegistrosPorModulo registrosPorModulo, 
			AnalizadorATS analizador) 
		throws IllegalAccessException, InvocationTargetException 
	{
		// Section code VN; true only for a giant annex with no pending sales.
		boolean estaLaSeccionCompletamentePersistida = verificarSiSePersistioCompletamenteLaSeccion(asistenteCarga, esGigante, registrosPorModulo, "VN");
		
		if(analizador.isTieneVentas())
		{
			List<UnidadInformacion> listaInfo;
			int acumuladorRegistros = 0;
			int ventasSize = 0;
			
			while(analizador.isTieneMasDetalles())
			{
				List<Venta> listaVentas = new ArrayList<Venta>();
				List<DebitoCredito> listaDebitosCreditos = new ArrayList<DebitoCredito>();
				List<Compensacion> listaCompensaciones = new ArrayList<Compensacion>();
				
				//cargar en base usando bloques de 5000 registros
				if(esGigante && registrosPorModulo != null)
				{
					// Resumes with the sales count recorded in the header totals.
					listaInfo = analizador.analizarVentas(estaLaSeccionCompletamentePersistida, AsistenteCarga.BLOQUE_REGISTROS, registrosPorModulo.getTotalVentasPersistidas());
				}
				else
				{
					listaInfo = analizador.analizarVentas(AsistenteCarga.BLOQUE_REGISTROS);
				}
				
				//iteramos la lista de ventas dentro del bloque
				List<UnidadInformacion> listaInfoInterna;
				for(UnidadInformacion infoVenta : listaInfo)
				{
					acumuladorRegistros++;
					//Al crear el detalle de la venta calcular el hashVenta
					String hashDetalle = generadorHashes.obtenerHashUnidadInformacion(infoVenta, TipoDetalleATS.VENTAS, null, null);
					Venta venta = adminModelo.crearVenta(cabecera, periodo, hashDetalle, infoVenta.getDatosIndividuales());
					
					// The sale keeps its receipt type as text; a non-numeric value throws
					// NumberFormatException, which persistir wraps like any other failure.
					int codigoTipoComproba = Integer.parseInt(venta.getCodigoTipoComproba());
					listaDebitosCreditos.addAll(formarListaDebitosCreditosEnVentas(cabecera, periodo, venta, codigoTipoComproba, hashDetalle));
					
					listaInfoInterna = infoVenta.getListaDatos("compensaciones");
					// Category 2 marks compensations that belong to sales; recaps use 5.
					listaCompensaciones.addAll(obtenerCompensacionesGenerica(cabecera, periodo, venta.getHashVentas(),  listaInfoInterna, 2));
                  
					listaInfoInterna = infoVenta.getListaDatos("formasDePago");
					venta.setFormasPago(obtenerFormasPagoOCobroGenerica(listaInfoInterna, "formaPago" ));
					
					listaVentas.add(venta);										
				}
				
				ventasSize = listaVentas.size();
				logger.info( new StringBuilder("ventasSize =").append(ventasSize).toString());
				
				//persitir a la base para evitar perder informacion en memoria o persitir bloques del FO
				registrarListasDeVentas(esGigante, analizador, listaVentas,	listaDebitosCreditos,	listaCompensaciones,
						ventasSize);
			}
			
			//para no persitir listas vacias y no actualizar los campos de totales
			if(ventasSize > 0)
			{
				//actualizar registros indicados por modulo
				actualizarTotalesEnCabecera(cabecera, asistenteCarga, esGigante, acumuladorRegistros, registrosPorModulo, TipoDetalleATS.VENTAS);
			}
			
			analizador.verificarContenidoPersistencia(!esGigante);
			analizador.verificarContenidoPersistencia(estaLaSeccionCompletamentePersistida);
		}
	}
	
	/**
	 * Loads sales by establishment: one entity per unit, built without the period and with no
	 * child records, stored block by block like the other sections.
	 */
	private void persistirBloqueVentasEstablecimiento(AtsCabecera cabecera, AsistenteCarga asistenteCarga, 
			boolean esGigante, GeneradorHashAnexo generadorHashes, 
			RegistrosPorModulo registrosPorModulo, AnalizadorATS analizador) 
		throws IllegalAccessException, InvocationTargetException 
	{
		// Section code VE; true only for a giant annex with no pending sales by establishment.
		boolean estaLaSeccionCompletamentePersistida = verificarSiSePersistioCompletamenteLaSeccion(asistenteCarga, esGigante, registrosPorModulo, "VE");
		
		if(analizador.isTieneVentasEstablecimiento())
		{
			int acumuladorRegistros = 0;
			int ventasEstablecimientoSize = 0;
			
			while(analizador.isTieneMasDetalles())
			{
				List<VentaEstablecimiento> listaVentasEstablecimiento = new ArrayList<VentaEstablecimiento>();
				
				List<UnidadInformacion> listaInfo;
				
				//cargar en base usando bloques de 5000 registros
				if(esGigante && registrosPorModulo != null)
				{
					// Resumes with the establishment-sales count recorded in the header totals.
					listaInfo = analizador.analizarVentasEstablecimiento(estaLaSeccionCompletamentePersistida, AsistenteCarga.BLOQUE_REGISTROS, registrosPorModulo.getTotalVentasEstablecimietoPersistidas());
				}
				else
				{
					listaInfo = analizador.analizarVentasEstablecimiento(AsistenteCarga.BLOQUE_REGISTROS);
				}
												
				//iteramos la lista de ventas por establecimiento dentro del bloque
				for(UnidadInformacion infoVentaEstablecimiento : listaInfo)
				{
					acumuladorRegistros++;
					//Al crear el detalle de la ventaEstablecimiento calcular el hashVentaEstablecimiento
					String hashDetalle = generadorHashes.obtenerHashUnidadInformacion(infoVentaEstablecimiento, TipoDetalleATS.VENTAS_ESTABLECIMIENTO, null, null);
					VentaEstablecimiento ventaEstablecimiento = adminModelo.crearVentaEstablecimiento(cabecera, hashDetalle, infoVentaEstablecimiento.getDatosIndividuales());
					listaVentasEstablecimiento.add(ventaEstablecimiento);										
				}
				
				ventasEstablecimientoSize = listaVentasEstablecimiento.size();
				logger.info( new StringBuilder("ventasEstablecimientoSize =").append(ventasEstablecimientoSize).toString());
				
				//persitir a la base para evitar perder informacion en memoria o persitir bloques del FO
				registrarListasDeVentasEstablecimientos(esGigante, analizador, listaVentasEstablecimiento,	ventasEstablecimientoSize);
			}
			
			//para no persitir listas vacias
			if(ventasEstablecimientoSize > 0)
			{
				//actualizar registros indicados por modulo
				actualizarTotalesEnCabecera(cabecera, asistenteCarga, esGigante, acumuladorRegistros, registrosPorModulo, TipoDetalleATS.VENTAS_ESTABLECIMIENTO);
			}
			
			analizador.verificarContenidoPersistencia(!esGigante);
			analizador.verificarContenidoPersistencia(estaLaSeccionCompletamentePersistida);
		}
	}
	
	/**
	 * Loads exports block by block; each export gets one payment built from the export's own
	 * values and its country.
	 */
	private void persistirBloqueExportaciones(AtsCabecera cabecera, SriPeriodos periodo, AsistenteCarga asistenteCarga,
			boolean esGigante, GeneradorHashAnexo generadorHashes, RegistrosPorModulo registrosPorModulo, AnalizadorATS analizador) 
	throws IllegalAccessException, InvocationTargetException
	{
		// Section code EX; true only for a giant annex with no pending exports.
		boolean estaLaSeccionCompletamentePersistida = verificarSiSePersistioCompletamenteLaSeccion(asistenteCarga, esGigante, registrosPorModulo, "EX");
		
		if(analizador.isTieneExportaciones())
		{
			List<UnidadInformacion> listaInfo;
			int acumuladorRegistros = 0;
			int exportacionesSize = 0;
			
			while(analizador.isTieneMasDetalles())
			{
				List<Pago> listaPagos = new ArrayList<Pago>();
				List<Exportacion> listaExportaciones = new ArrayList<Exportacion>();
				
				if(esGigante && registrosPorModulo != null)
				{
					listaInfo = analizador.analizarExportaciones(estaLaSeccionCompletamentePersistida, AsistenteCarga.BLOQUE_REGISTROS, registrosPorModulo.getTotalExportacionesPersistidas());
				}
				else
				{
					listaInfo = analizador.analizarExportaciones(AsistenteCarga.BLOQUE_REGISTROS);
				}
				
				//iteramos la lista de exportaciones dentro del bloque
				for(UnidadInformacion infoExportacion : listaInfo)
				{
					acumuladorRegistros++;
					String hashDetalle = generadorHashes.obtenerHashUnidadInformacion(infoExportacion, TipoDetalleATS.EXPORTACIONES, null, null);
					//Crear el detalle de exportaciones
					Exportacion exportacion = adminModelo.crearExportacion(cabecera, periodo, hashDetalle, infoExportacion.getDatosIndividuales());
					
					// Module 4 marks export payments; unlike crearListaDePagosGenerica,
					// formarPagosExportaciones does not require pagoLocExt, so every export with
					// individual values gets a payment.
					listaPagos.addAll(formarPagosExportaciones(cabecera, periodo, infoExportacion, exportacion.getHashExportaciones(), 4 ,hashDetalle, exportacion.getPaisEfectuaExportacion()));
					listaExportaciones.add(exportacion);															
				}
				
				exportacionesSize = listaExportaciones.size();
				logger.info( new StringBuilder("exportacionesSize =").append(exportacionesSize).toString());
				
				//persitir a la base para evitar perder informacion en memoria o persitir bloques del FO
				registrarListasDeExportaciones(esGigante, analizador, listaPagos, listaExportaciones,	exportacionesSize);
			}
			
			//para no persitir listas vacias
			if(exportacionesSize > 0)
			{
				//actualizar registros indicados por modulo
				actualizarTotalesEnCabecera(cabecera, asistenteCarga, esGigante, acumuladorRegistros, registrosPorModulo, TipoDetalleATS.EXPORTACIONES);
			}
			
			analizador.verificarContenidoPersistencia(!esGigante);
			analizador.verificarContenidoPersistencia(estaLaSeccionCompletamentePersistida);
		}
	}
	
	/**
	 * Loads recaps block by block; each recap may carry a payment, retentions from its air sublist
	 * and compensations, all stored with it in one DAO call per block.
	 */
	private void persistirBloqueRecaps(AtsCabecera cabecera, SriPeriodos periodo, AsistenteCarga asistenteCarga,
			boolean esGigante, GeneradorHashAnexo generadorHash, RegistrosPorModulo registrosPorModulo, AnalizadorATS analizador)
	throws IllegalAccessException, InvocationTargetException
	{
		// Section code RE; true only for a giant annex with no pending recaps.
		boolean estaLaSeccionCompletamentePersistida = verificarSiSePersistioCompletamenteLaSeccion(asistenteCarga, esGigante, registrosPorModulo, "RE");
		
		if(analizador.isTieneRecap())
		{
			List<UnidadInformacion> listaInfo;
			int acumuladorRegistros = 0;
			int recapsSize = 0;
			
			while(analizador.isTieneMasDetalles())
			{
				List<Recap> listaRecaps = new ArrayList<Recap>();
				List<Pago> listaPagos = new ArrayList<Pago>();
				List<RetencionOtro> listaRetenciones = new ArrayList<RetencionOtro>();
				List<Compensacion> listaCompensaciones = new ArrayList<Compensacion>();
				
				//cargar en base usando bloques de 5000 registros
				if(esGigante && registrosPorModulo != null)
				{
					listaInfo = analizador.analizarRecaps(estaLaSeccionCompletamentePersistida, AsistenteCarga.BLOQUE_REGISTROS, registrosPorModulo.getTotalRecapsPersistidos());
				}
				else
				{
					listaInfo = analizador.analizarRecaps(AsistenteCarga.BLOQUE_REGISTROS);
				}
							
				//iteramos la lista de recap dentro del bloque
				List<UnidadInformacion> listaInfoInterna;
				for(UnidadInformacion infoRecap : listaInfo)
				{
					acumuladorRegistros++;
					String hashDetalle = generadorHash.obtenerHashUnidadInformacion(infoRecap, TipoDetalleATS.RECAPS, null, null);
					//crear los detalles de recap
					Recap recap = adminModelo.crearRecap(cabecera, periodo, hashDetalle, infoRecap.getDatosIndividuales());
					// Module 5 marks recap payments, made only when the unit carries pagoLocExt.
					listaPagos.addAll(crearListaDePagosGenerica(cabecera, periodo, recap.getHashRecaps(), 5 ,hashDetalle, infoRecap));		
					
					listaInfoInterna = infoRecap.getListaDatos("air");
					// Retentions are resolved through the catalog by the recap's establishment
					// value; see formarListaDeRetencionesRecap.
					listaRetenciones.addAll(formarListaDeRetencionesRecap(cabecera, periodo, generadorHash, listaInfoInterna, recap, infoRecap));
					
					listaInfoInterna = infoRecap.getListaDatos("compensaciones");
					// Category 5 marks recap compensations.
					listaCompensaciones.addAll(obtenerCompensacionesGenerica(cabecera, periodo, recap.getHashRecaps(),  listaInfoInterna, 5));
					
					listaRecaps.add(recap);					
				}
				
				recapsSize = listaRecaps.size();
				logger.info( new StringBuilder("recapsSize =").append(recapsSize).toString());
				
				//para no persitir listas vacias
				registrarListasDeRecaps(esGigante, analizador, listaRecaps, listaPagos, listaRetenciones, listaCompensaciones, recapsSize);
			}
			
			//actualizar registros indicados por modulo
			if(recapsSize > 0)
			{
				actualizarTotalesEnCabecera(cabecera, asistenteCarga, esGigante, acumuladorRegistros, registrosPorModulo, TipoDetalleATS.RECAPS);
			}
			
			analizador.verificarContenidoPersistencia(!esGigante);
			analizador.verificarContenidoPersistencia(estaLaSeccionCompletamentePersistida);
		}
	}
	
	/**
	 * Loads trusts block by block. Each trust may list values under fValor; each value gets its
	 * own hash chained to the trust, and a payment when it carries pagoLocExt.
	 */
	private void persistirBloqueFideicomisos(AtsCabecera cabecera, SriPeriodos periodo, AsistenteCarga asistenteCarga,
			boolean esGigante, GeneradorHashAnexo generadorHash, RegistrosPorModulo registrosPorModulo, AnalizadorATS analizador)
			throws IllegalAccessException, InvocationTargetException 
	{
		// Section code FI; true only for a giant annex with no pending trusts.
		boolean estaLaSeccionCompletamentePersistida = verificarSiSePersistioCompletamenteLaSeccion(asistenteCarga, esGigante, registrosPorModulo, "FI");
		
		if(analizador.isTieneFideicomisos())
		{
			int acumuladorRegistros = 0;
			int fideicomisosSize = 0;
			List<UnidadInformacion> listaInfo;
			
			while(analizador.isTieneMasDetalles())
			{
				List<Fideicomiso> listaFideicomisos = new ArrayList<Fideicomiso>();
				List<ValorFideicomiso> listaValoresFideicomisos = new ArrayList<ValorFideicomiso>();
				List<Pago> listaPagos = new ArrayList<Pago>();
				
				//cargar en base usando bloques de 5000 registros
				listaInfo = obtenerListaFideicomisos(esGigante, registrosPorModulo, analizador, estaLaSeccionCompletamentePersistida);
								
				//iteramos la lista de fideicomisos dentro del bloque
				List<UnidadInformacion> listaInfoInterna;
				// Reused: first the trust's hash, then each value's hash, so every payment built
				// inside the inner loop carries the hash of its value, not of the trust.
				String hashDetalle;
				for(UnidadInformacion infoFideicomiso : listaInfo)
				{
					acumuladorRegistros++;
					hashDetalle = generadorHash.obtenerHashUnidadInformacion(infoFideicomiso, TipoDetalleATS.FIDEICOMISOS, null, null);
					//crear detalle de fideicomiso y guardarlo
					Fideicomiso fideicomiso = adminModelo.crearFideicomiso(cabecera, periodo, hashDetalle, infoFideicomiso.getDatosIndividuales());
					listaFideicomisos.add(fideicomiso);
					
					// A missing or empty fValor list leaves the trust without values or payments.
					listaInfoInterna = infoFideicomiso.getListaDatos("fValor");
                  
					//iteramos la lista de valores de fideicomisos dentro del detalle de fideicomiso
					if(listaInfoInterna != null && !listaInfoInterna.isEmpty())
					{
						for(UnidadInformacion infoValorFideicomiso : listaInfoInterna)
						{
							//crear los detalles de valor fideicomiso y guardarlo
							hashDetalle = generadorHash.obtenerHashUnidadInformacion(infoValorFideicomiso, TipoDetalleATS.FIDEICOMISOS, fideicomiso.getHashRegistroDetalle(), "fValor");
							// Values point to their trust through getHashFideicomiso; module 7
							// marks their payments.
							ValorFideicomiso valorFideicomiso = adminModelo.crearValorFideicomiso(cabecera, periodo, fideicomiso.getHashFideicomiso(), hashDetalle, infoValorFideicomiso.getDatosIndividuales());
							listaValoresFideicomisos.add(valorFideicomiso);
							//crear los detalles de pago y guardarlo
							listaPagos.addAll(crearListaDePagosGenerica(cabecera, periodo, valorFideicomiso.getHashValorFideicomiso(), 7 ,hashDetalle, infoValorFideicomiso));
						}
					}
				}
				
				fideicomisosSize = listaFideicomisos.size();
				logger.info( new StringBuilder("fideicomisosSize =").append(fideicomisosSize).toString());
				
				//para no persitir listas vacias
				registrarListasDeFideicomisos(esGigante, analizador, listaFideicomisos, listaValoresFideicomisos, listaPagos, fideicomisosSize);				
			}
			
			//actualizar registros indicados por modulo
			if(fideicomisosSize > 0)
			{
				actualizarTotalesEnCabecera(cabecera, asistenteCarga, esGigante, acumuladorRegistros, registrosPorModulo, TipoDetalleATS.FIDEICOMISOS);
			}
			
			analizador.verificarContenidoPersistencia(!esGigante);
			analizador.verificarContenidoPersistencia(estaLaSeccionCompletamentePersistida);
		}				
	}

	/**
	 * Chooses the resuming parse only for a giant annex with known totals, passing the trust count
	 * recorded in the header; otherwise it reads the next plain block.
	 */
	private List<UnidadInformacion> obtenerListaFideicomisos(boolean esGigante, RegistrosPorModulo registrosPorModulo, AnalizadorATS analizador, boolean estaLaSeccionCompletamentePersistida) 
	{
		List<UnidadInformacion> listaInfo = null;
		if(esGigante && registrosPorModulo != null)
		{
			listaInfo = analizador.analizarFideicomisos(estaLaSeccionCompletamentePersistida, AsistenteCarga.BLOQUE_REGISTROS, registrosPorModulo.getTotalFideicomisosPersistidos());
		}
		else
		{
			listaInfo = analizador.analizarFideicomisos(AsistenteCarga.BLOQUE_REGISTROS);
		}
		return listaInfo;
	}

	/**
	 * Loads voided receipts block by block; each unit becomes one ComprobanteAnulado with no child
	 * records.
	 */
	private void persistirBloqueAnulados(AtsCabecera cabecera, SriPeriodos periodo, AsistenteCarga asistenteCarga,
			boolean esGigante, GeneradorHashAnexo generadorHash, RegistrosPorModulo registrosPorModulo, AnalizadorATS analizador)
		throws IllegalAccessException, InvocationTargetException
	{
		// Section code AN; true only for a giant annex with no pending voided receipts.
		boolean estaLaSeccionCompletamentePersistida = verificarSiSePersistioCompletamenteLaSeccion(asistenteCarga, esGigante, registrosPorModulo, "AN");
		
		if(analizador.isTieneAnulados())
		{
			List<UnidadInformacion> listaInfo;
			int acumuladorRegistros = 0;
			int anuladoSize = 0;
			
			while(analizador.isTieneMasDetalles())
			{
				List<ComprobanteAnulado> listaAnulados = new ArrayList<ComprobanteAnulado>();
				
				if(esGigante && registrosPorModulo != null)
				{
					listaInfo = analizador.analizarAnulados(estaLaSeccionCompletamentePersistida, AsistenteCarga.BLOQUE_REGISTROS, registrosPorModulo.getTotalAnuladosPersistidos());
				}
				else
				{
					listaInfo = analizador.analizarAnulados(AsistenteCarga.BLOQUE_REGISTROS);
				}
				
				//iteramos la lista de comprobantes anulados dentro del bloque
				for(UnidadInformacion infoAnulado : listaInfo)
				{
					acumuladorRegistros++;
					String hashDetalle = generadorHash.obtenerHashUnidadInformacion(infoAnulado, TipoDetalleATS.ANULADOS, null, null);
					//crear detalle del comprobante anulado y guardarlo
					ComprobanteAnulado anulado = adminModelo.crearComprobanteAnulado(cabecera, periodo, hashDetalle, infoAnulado.getDatosIndividuales());
					listaAnulados.add(anulado);					
				}
				
				anuladoSize = listaAnulados.size();
				logger.info( new StringBuilder("anuladoSize =").append(anuladoSize).toString());
				
				//para no persitir listas vacias
				registrarListasDeAnulados(esGigante, analizador, listaAnulados, anuladoSize);
			}
			
			//actualizar registros indicados por modulo
			if(anuladoSize > 0)
			{
				actualizarTotalesEnCabecera(cabecera, asistenteCarga, esGigante, acumuladorRegistros, registrosPorModulo, TipoDetalleATS.ANULADOS);
			}
			
			analizador.verificarContenidoPersistencia(!esGigante);
			analizador.verificarContenidoPersistencia(estaLaSeccionCompletamentePersistida);
		}
	}
	
	/**
	 * Loads financial returns block by block. Unlike the other sections, hashes come from
	 * GeneradorHashRegistroAnexo using the static key table, and records nest three levels: a
	 * return, its retention receipts, and for each receipt the airRend amounts, each paired with a
	 * retention. Deposit totals on the return itself also become amount rows.
	 */
	private void persistirBloqueRendimientosFinancieros(AtsCabecera cabecera, SriPeriodos periodo, AsistenteCarga asistenteCarga, 
			boolean esGigante, GeneradorHashRegistroAnexo generadorHash, RegistrosPorModulo registrosPorModulo, 
			AnalizadorATS analizador)
		throws IllegalAccessException, InvocationTargetException 
	{
		// Section code RN; true only for a giant annex with no pending returns.
		boolean estaLaSeccionCompletamentePersistida = verificarSiSePersistioCompletamenteLaSeccion(asistenteCarga, esGigante, registrosPorModulo, "RN");
		
		if(analizador.isTieneRendimientos())
		{
			List<UnidadInformacion> listaInfo;
			// One scratch map for the whole section; obtenerListaMontosPorTotalDepositos clears
			// and refills it before each amount it builds.
			Map<String, String> datosRegistro = new HashMap<String, String>();
				
			int acumuladorRegistros = 0;
			int rendimientosSize = 0;
			
			while(analizador.isTieneMasDetalles())
			{
				List<Rendimiento> listaRendimientos = new ArrayList<Rendimiento>();
				List<MontoRendimiento> listaMontosRendimientos = new ArrayList<MontoRendimiento>();
				List<RetencionOtro> listaRetenciones = new ArrayList<RetencionOtro>();
				List<ComprobanteRetencion> listaComprobantesRetencion = new ArrayList<ComprobanteRetencion>();
				List<Pago> listaPagos = new ArrayList<Pago>();
				
				//cargar en base usando bloques de 5000 registros
				listaInfo = obtenerListaRendimientos(esGigante, registrosPorModulo, analizador, estaLaSeccionCompletamentePersistida);
				
				//iteramos la lista de rendimientos dentro del bloque
				List<UnidadInformacion> listaDetallesRetencion;
				List<UnidadInformacion> listaInfoInterna;
				List<UnidadInformacion> listaInfoInterna2;
				
				for(UnidadInformacion infoRendimiento : listaInfo)
				{
					acumuladorRegistros++;
					// Resolves transaction data from the return's retenido value; its
					// identification code is later passed to every retention of this return.
					SecuencialesTransacciones infoTransaccion = determinarIdentificacionBeneficiario(infoRendimiento);		
					
					// The return's hash uses the key set stored under detalleRendFinancieros; if
					// the table has no such entry, the generator receives null.
					String hashDetalle = generadorHash.generarHashRegistroAnexo(clavesAnexo.get("detalleRendFinancieros"), infoRendimiento.getDatosIndividuales());
					//crear el detalle de rendimiento
					Rendimiento rendimiento = adminModelo.crearRendimiento(cabecera, hashDetalle, infoTransaccion, infoRendimiento.getDatosIndividuales());
					listaRendimientos.add(rendimiento);		
					
					listaDetallesRetencion = infoRendimiento.getListaDatos("retenciones");							       
					// These two calls must stay before the receipt loop, because that loop
					// reassigns hashDetalle and both calls need the return's own hash.
					listaPagos.addAll(obtenerListaPagosDeRendimientos(cabecera, periodo, rendimiento, listaDetallesRetencion, hashDetalle)); 
                  
					listaMontosRendimientos.addAll(obtenerListaMontosPorTotalDepositos(cabecera, periodo, rendimiento, datosRegistro, infoRendimiento, hashDetalle));
					
					// Same retenciones sublist as above, now walked to build the receipts.
					listaInfoInterna = infoRendimiento.getListaDatos("retenciones");
					//iteramos la lista de retenciones dentro del bloque
					if(listaInfoInterna != null && !listaInfoInterna.isEmpty())
					{
						for(UnidadInformacion infoComprobanteRetencion : listaInfoInterna)
						{
							// The receipt hash chains the return's hashRegistroDetalle onto the
							// receipt's own keyed values.
							hashDetalle = generadorHash.generarHashRegistroAnexo(clavesAnexo.get("rendFinancieros/detalleRendFinancieros/retenciones/detRet"), infoComprobanteRetencion.getDatosIndividuales(), rendimiento.getHashRegistroDetalle());
							//crear los detalles de comprobante retencion y guardarlos
							ComprobanteRetencion comprobante = adminModelo.crearComprobanteRetencion(cabecera, periodo, rendimiento.getHashRendimiento(), hashDetalle, infoComprobanteRetencion.getDatosIndividuales());
							listaComprobantesRetencion.add(comprobante);
						 	
							// A receipt without airRend entries produces no amounts or retentions.
							listaInfoInterna2 = infoComprobanteRetencion.getListaDatos("airRend");
							
							if(existeInformacionInterna(listaInfoInterna2))
							{
								for(UnidadInformacion infoRetencion : listaInfoInterna2)
								{
									//crear los detalles de retenciones fuente y guardarlos
									hashDetalle = generadorHash.generarHashRegistroAnexo(clavesAnexo.get("rendFinancieros/detalleRendFinancieros/retenciones/detRet/airRend/detalleAirRen"), infoRetencion.getDatosIndividuales(), 
																								   clavesAnexo.get("rendFinancieros/detalleRendFinancieros/retenciones/detRet"), infoComprobanteRetencion.getDatosIndividuales(), 
																								   rendimiento.getHashRegistroDetalle());
									
									// The amount hash is built from three inputs: the amount's
									// keyed values, the receipt's keyed values and the return's
									// hash; the amount is linked to both the return and its
									// receipt.
									MontoRendimiento monto = adminModelo.crearMontoRendimiento(cabecera, periodo, rendimiento.getHashRendimiento(), comprobante ,hashDetalle, infoRetencion.getDatosIndividuales());
									listaMontosRendimientos.add(monto);
									//crear los detalles de retencion y guardarlos
									RetencionOtro retencion = adminModelo.crearRetencion(cabecera, periodo, monto.getCodigoMontosRendimiento(),String.valueOf(6) ,hashDetalle, 
																						 infoTransaccion.getCodigoIdentificacion(), rendimiento.getRucCiCliente(),  infoRetencion.getDatosIndividuales());
									// Each amount gets a retention of kind 6 that points to the
									// amount's code and carries the return's identification code
									// and rucCiCliente.
									listaRetenciones.add(retencion);
								}							
							}
						}
					}						
				}
				
				rendimientosSize = listaRendimientos.size();
				logger.info( new StringBuilder("rendimientosSize =").append(rendimientosSize).toString());
				
				//para no persitir listas vacias
				registrarListasDeRendimientos(esGigante, analizador, listaRendimientos,
														  listaMontosRendimientos,
														  listaRetenciones,
														  listaComprobantesRetencion,
														  listaPagos,
														  rendimientosSize);
			}
			
			//actualizar registros indicados por modulo
			if(rendimientosSize > 0)
			{
				actualizarTotalesEnCabecera(cabecera, asistenteCarga, esGigante, acumuladorRegistros, registrosPorModulo, TipoDetalleATS.RENDIMIENTOS_FINANCIEROS);
			}
			
			analizador.verificarContenidoPersistencia(!esGigante);
			analizador.verificarContenidoPersistencia(estaLaSeccionCompletamentePersistida);
		}		
	}

	/**
	 * Asks the catalog for the transaction of the retenido value under code 6; only when the
	 * catalog returns null and a value exists does the fallback run, and that fallback may itself
	 * return null.
	 */
	private SecuencialesTransacciones determinarIdentificacionBeneficiario(UnidadInformacion infoRendimiento) 
	{
		String valorRetenido = (String) infoRendimiento.getValorIndividual("retenido");
		SecuencialesTransacciones infoTransaccion = adminCatalogo.obtenerInfoTransaccion(valorRetenido, String.valueOf(6));
		//si el catalogo no tiene la transaccion se arma con los valores conocidos
		if(infoTransaccion == null && valorRetenido != null)
		{
			infoTransaccion = obtenerInformacionTransaccion(valorRetenido);
		}
		return infoTransaccion;		
	}

	
	/**
	 * Utilizada en el caso de que el catalogo no devuelva la transaccion para el valor retenido
	 * 
	 * @param valorRetenido
	 * @return
	 */
	private SecuencialesTransacciones obtenerInformacionTransaccion(String valorRetenido)
	{
		// The fallback always uses identification code 6, the same code the catalog was queried
		// with.
		SecuencialesTransacciones secuencialesTransacciones = new SecuencialesTransacciones();
		secuencialesTransacciones.setCodigoIdentificacion(String.valueOf(6));
		
		// Only the values 12, 13 and 14 are mapped, each to a sequence of the same text and one
		// transaction type letter; any other value is logged and gives null.
		if("12".equals(valorRetenido))
		{
			secuencialesTransacciones.setCodigoSecuencTrans("12");
			secuencialesTransacciones.setCodigoTipoTransaccion("R");
		}
		else if("13".equals(valorRetenido))
		{
			secuencialesTransacciones.setCodigoSecuencTrans("13");
			secuencialesTransacciones.setCodigoTipoTransaccion("C");
		}
		else if("14".equals(valorRetenido))
		{
			secuencialesTransacciones.setCodigoSecuencTrans("14");
			secuencialesTransacciones.setCodigoTipoTransaccion("P");
		}
		else
		{
			logger.error("Error en parametrizacion de SecuencialesTransacciones, ingrese el nuevo parametro");
			secuencialesTransacciones = null;
		}
		
		return secuencialesTransacciones;
	}
	
	/**
	 * Same choice as obtenerListaFideicomisos, using the count of returns recorded in the header.
	 */
	private List<UnidadInformacion> obtenerListaRendimientos(boolean esGigante, RegistrosPorModulo registrosPorModulo, AnalizadorATS analizador, boolean estaLaSeccionCompletamentePersistida) 
	{
		List<UnidadInformacion> listaInfo = null;
		if(esGigante && registrosPorModulo != null)
		{
			listaInfo = analizador.analizarRendimientos(estaLaSeccionCompletamentePersistida, AsistenteCarga.BLOQUE_REGISTROS, registrosPorModulo.getTotalRendimientosPersistidos());
		}
		else
		{
			listaInfo = analizador.analizarRendimientos(AsistenteCarga.BLOQUE_REGISTROS);
		}
		return listaInfo;
	}

	//Metodos utilitarios y de ayuda para las persistencias
	private void registrarListasDeCompras(boolean esGigante, AnalizadorATS analizador, List<Compra> listaCompras,	List<DebitoCredito> listaDebitosCreditos,
										  List<Pago> listaPagos,	List<RetencionOtro> listaRetenciones, List<Reembolso> listaReembolsos,
										  int comprasSize) 
	{
		//persitir a la base para evitar perder informacion en memoria o persitir bloques del FO
		if(comprasSize > 0)
		{
			// One DAO call stores the purchases and every child list of this block together.
			daoCarga.registrarInformacionCompras(listaCompras, listaDebitosCreditos, listaPagos, listaRetenciones, listaReembolsos);
			
			// For a giant annex, a block no larger than LIMITE_REGISTROS_PERSISTIDOS triggers
			// finalizarAnalisisArchivo; non-giant loads never call it here. Example: with a limit
			// of 4999 and blocks of 5000, only a shorter final block, such as 2000 records,
			// triggers it.
			if(esGigante && (comprasSize <= AsistenteCarga.LIMITE_REGISTROS_PERSISTIDOS))
			{
				analizador.finalizarAnalisisArchivo();
			}
		}
	}		
	
	/**
	 * Same storage and size rule as registrarListasDeCompras, for sales with their debit or credit
	 * notes and compensations.
	 */
	private void registrarListasDeVentas(boolean esGigante,
			AnalizadorATS analizador, List<Venta> listaVentas,
			List<DebitoCredito> listaDebitosCreditos, 
			List<Compensacion> listaCompensaciones, int ventasSize) 
	{
		//persitir a la base para evitar perder informacion en memoria o persitir bloques del FO
		if(ventasSize > 0)
		{
			daoCarga.registrarInformacionVentas(listaVentas, listaDebitosCreditos, listaCompensaciones);	
			
			if(esGigante && (ventasSize <= AsistenteCarga.LIMITE_REGISTROS_PERSISTIDOS))
			{
				analizador.finalizarAnalisisArchivo();
			}
		}
	}
	
	/**
	 * Same rule for sales by establishment, which have no child lists.
	 */
	private void registrarListasDeVentasEstablecimientos(boolean esGigante,
			AnalizadorATS analizador,List<VentaEstablecimiento> listaVentasEstablecimiento,
			int ventasEstablecimientoSize) 
	{
		//persitir a la base para evitar perder informacion en memoria o persitir bloques del FO
		if(ventasEstablecimientoSize > 0)
		{
			daoCarga.registrarInformacionVentasEstablecimiento(listaVentasEstablecimiento);
			
			if(esGigante && (ventasEstablecimientoSize <= AsistenteCarga.LIMITE_REGISTROS_PERSISTIDOS))
			{
				analizador.finalizarAnalisisArchivo();
			}
		}
	}
	
	/**
	 * Same rule for exports; the DAO receives exports before payments, the reverse of this
	 * method's parameter order.
	 */
	private void registrarListasDeExportaciones(boolean esGigante,
			AnalizadorATS analizador, List<Pago> listaPagos,
			List<Exportacion> listaExportaciones, int exportacionesSize) 
	{
		//persitir a la base para evitar perder informacion en memoria o persitir bloques del FO
		if(exportacionesSize > 0)
		{
			daoCarga.registrarInformacionExportaciones(listaExportaciones, listaPagos);
			
			if(esGigante && (exportacionesSize <= AsistenteCarga.LIMITE_REGISTROS_PERSISTIDOS))
			{
				analizador.finalizarAnalisisArchivo();
			}
		}
	}
	
	/**
	 * Stores trusts, their values and their payments in one call, then applies the size rule
	 * before finishing the analysis.
	 */
	private void registrarListasDeFideicomisos(boolean esGigante,
			AnalizadorATS analizador, List<Fideicomiso> listaFideicomisos,
			List<ValorFideicomiso> listaValoresFideicomisos,
			List<Pago> listaPagos, int fideicomisosSize) 
	{
		//persitir a la base para evitar perder informacion en memoria o persitir bloques del FO
		if(fideicomisosSize > 0)
		{
			daoCarga.registrarInformacionFideicomisos(listaFideicomisos, listaValoresFideicomisos, listaPagos);
			
			boolean cumplioElLimiteDelBloqueAPersistir = fideicomisosSize <= AsistenteCarga.LIMITE_REGISTROS_PERSISTIDOS;
			boolean esElUltimoBloqueDeRegistros = cumplioElLimiteDelBloqueAPersistir && !analizador.isTieneFideicomisos();
			// With the && in the line above, the call happens exactly when the annex is giant and
			// the block is within LIMITE_REGISTROS_PERSISTIDOS.
			if(esGigante && ( cumplioElLimiteDelBloqueAPersistir || esElUltimoBloqueDeRegistros))
			{
				analizador.finalizarAnalisisArchivo();
			}
		}
	}	
	
	/**
	 * Same storage and size rule for voided receipts.
	 */
	private void registrarListasDeAnulados(boolean esGigante,
			AnalizadorATS analizador, List<ComprobanteAnulado> listaAnulados,
			int anuladosSize) 
	{
		//persitir a la base para evitar perder informacion en memoria o persitir bloques del FO
		if(anuladosSize > 0)
		{
			daoCarga.registrarInformacionAnulados(listaAnulados);			
			
			boolean cumplioElLimiteDelBloqueAPersistir = anuladosSize <= AsistenteCarga.LIMITE_REGISTROS_PERSISTIDOS;
			boolean esElUltimoBloqueDeRegistros = cumplioElLimiteDelBloqueAPersistir && !analizador.isTieneAnulados();
			if(esGigante && ( cumplioElLimiteDelBloqueAPersistir || esElUltimoBloqueDeRegistros))
			{
				analizador.finalizarAnalisisArchivo();
			}
		}
	}	
	
	/**
	 * Stores the five lists of one block of returns in one DAO call; the DAO takes receipts before
	 * amounts, a different order from these parameters. The finishing rule matches the trust and
	 * voided-receipt cases.
	 */
	private void registrarListasDeRendimientos(boolean esGigante,
			AnalizadorATS analizador, List<Rendimiento> listaRendimientos,
			List<MontoRendimiento> listaMontosRendimientos,
			List<RetencionOtro> listaRetenciones,
			List<ComprobanteRetencion> listaComprobantesRetencion,
			List<Pago> listaPagos, int rendimientosSize) 
	{
		//persitir a la base para evitar perder informacion en memoria o persitir bloques del FO
		if(rendimientosSize > 0)
		{
			daoCarga.registrarInformacionRendimientos(listaRendimientos, listaComprobantesRetencion, listaMontosRendimientos, listaRetenciones, listaPagos);
			
			boolean cumplioElLimiteDelBloqueAPersistir = rendimientosSize <= AsistenteCarga.LIMITE_REGISTROS_PERSISTIDOS;
			boolean esElUltimoBloqueDeRegistros = cumplioElLimiteDelBloqueAPersistir && !analizador.isTieneRendimientos();
			if(esGigante && ( cumplioElLimiteDelBloqueAPersistir || esElUltimoBloqueDeRegistros))
			{
				analizador.finalizarAnalisisArchivo();
			}
		}
	}

	// Arma las retenciones de una compra; devuelve una lista vacia si no las tiene
	private List<RetencionOtro> formarRetencionesEnCompras (AtsCabecera cabecera, SriPeriodos periodo, Compra compra,
			UnidadInformacion infoCompra, GeneradorHashAnexo generadorHashes)throws IllegalAccessException,InvocationTargetException
	{
		// Returns a new list, which is empty when the purchase has no air entries.
		List<RetencionOtro> listaRetenciones = new ArrayList<RetencionOtro>();
		List<UnidadInformacion> listaInfoInterna = infoCompra.getListaDatos("air");
			
		if( listaInfoInterna != null && !listaInfoInterna.isEmpty()) 
		{
			// Looked up once per purchase that has retentions, by the supplier id type and code 1;
			// every retention of the purchase uses its identification code.
			SecuencialesTransacciones infoTransaccion = adminCatalogo.obtenerInfoTransaccion((String)infoCompra.getValorIndividual("tpIdProv"), String.valueOf(1));
			//iteramos la lista de retenciones dentro del bloque
			for(UnidadInformacion infoRetencion : listaInfoInterna)
			{
				// Chained to the purchase's hashRegistroDetalle with the air tag, so each
				// retention hash depends on its parent purchase.
				String hashDetalle = generadorHashes.obtenerHashUnidadInformacion(infoRetencion, TipoDetalleATS.COMPRAS, compra.getHashRegistroDetalle(), "air");
				//crear los detalles de retencion y guardarlos
				RetencionOtro retencion = adminModelo.crearRetencion(cabecera, periodo, compra.getHashCompras(),String.valueOf(1) ,hashDetalle, 
																	 infoTransaccion.getCodigoIdentificacion(), compra.getNumeroDocumento(), infoRetencion.getDatosIndividuales());
				listaRetenciones.add(retencion);
			}
			
			return listaRetenciones;
		} 
		else
		{
			return listaRetenciones;
		}
				
	}

	// verificar si ya se persistio la seccion completamente y definir si se puede pasar
	private boolean verificarSiSePersistioCompletamenteLaSeccion(AsistenteCarga asistenteCarga, boolean esGigante, RegistrosPorModulo registrosPorModulo, String seccion) 
	{
		// Non-giant annexes always give false, so their sections never take the already-complete
		// path; for giant ones the answer comes from the pending count of the given section code.
		if(esGigante && !asistenteCarga.existenRegistrosPendientesPorPersistir(registrosPorModulo, seccion))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Returns at most one note; the purchase's unit values are passed along, and module 1 marks it
	 * as a purchase note.
	 */
	private List<DebitoCredito> formarListaDebitosCreditosEnCompras(AtsCabecera cabecera, 
																		SriPeriodos periodo, 
																		Compra compra, 
																		UnidadInformacion infoCompra, 
																		int codigoTipoComproba, 
																		String hashDetalle) 
	throws IllegalAccessException, InvocationTargetException 
	{
		List<DebitoCredito> listaDebitosCreditos = new ArrayList<DebitoCredito>();
		
		// Only receipt types 4 and 5 produce a debit or credit note; every other type yields an
		// empty list.
		if(codigoTipoComproba==4 || codigoTipoComproba==5)
		{
			DebitoCredito debitoCredito = adminModelo.crearDebitoCredito(cabecera, periodo, compra.getHashCompras(), 1 , hashDetalle, compra.getNumeroDocumento(), compra.getCodigoTipoComproba().toString(),  infoCompra.getDatosIndividuales());
			listaDebitosCreditos.add(debitoCredito);
		}
		
		return listaDebitosCreditos;
		
	}

	/**
	 * Sales counterpart with module 2; it passes the sale's number and type, and null in place of
	 * unit values.
	 */
	private List<DebitoCredito> formarListaDebitosCreditosEnVentas(AtsCabecera cabecera, 
																		  SriPeriodos periodo, 
																		  Venta venta, 
																		  int codigoTipoComproba, 
																		  String hashDetalle) 
	throws IllegalAccessException, InvocationTargetException 
	{
		List<DebitoCredito> listaDebitosCreditos = new ArrayList<DebitoCredito>();
		
		if(codigoTipoComproba==4 || codigoTipoComproba==5)
		{
			DebitoCredito debitoCredito = adminModelo.crearDebitoCredito(cabecera, periodo, venta.getHashVentas(), 2 , hashDetalle, venta.getNumeroDocumento(), venta.getCodigoTipoComproba(),  null);				
			listaDebitosCreditos.add(debitoCredito);
		}
		
		return listaDebitosCreditos;
		
	}

	/**
	 * Builds up to two amount rows for a return from its deposit totals, each only when both of
	 * its fields are present. Both rows use the return's hash and no receipt, and each pair has
	 * its own fixed codRetAir.
	 */
	private List<MontoRendimiento> obtenerListaMontosPorTotalDepositos(AtsCabecera cabecera, SriPeriodos periodo,
																			   Rendimiento rendimiento, 
																			   Map<String, String> datosRegistro, 
																			   UnidadInformacion infoRendimiento, 
																			   String hashDetalle) 
	throws IllegalAccessException, InvocationTargetException 
	{
		List<MontoRendimiento> listaMontosRendimientos = new ArrayList<MontoRendimiento>();
		//total de depositos y rendimientos generados en ahorro de personas naturales
		if(infoRendimiento.hayValorIndividual("ahorroPNtotalDep") && infoRendimiento.hayValorIndividual("ahorroPNrendGen"))
		{
			// Cleared first so that no key from an earlier amount or return remains in the shared
			// map.
			datosRegistro.clear();
			datosRegistro.put("codRetAir", "323B2");
			datosRegistro.put("deposito", (String)infoRendimiento.getValorIndividual("ahorroPNtotalDep"));
			datosRegistro.put("baseImpAir", (String)infoRendimiento.getValorIndividual("ahorroPNrendGen"));
                    
			MontoRendimiento monto = adminModelo.crearMontoRendimiento(cabecera, periodo, rendimiento.getHashRendimiento(), null, hashDetalle, datosRegistro); 
			listaMontosRendimientos.add(monto);
		}
	                        
		//total de depositos y rendimientos generados en cuentas exentas
		if(infoRendimiento.hayValorIndividual("ctaExentatotalDep") && infoRendimiento.hayValorIndividual("ctaExentarendGen"))
		{
			datosRegistro.clear();
			datosRegistro.put("codRetAir", "323C");
			datosRegistro.put("deposito", (String)infoRendimiento.getValorIndividual("ctaExentatotalDep"));
			datosRegistro.put("baseImpAir", (String)infoRendimiento.getValorIndividual("ctaExentarendGen"));
                    
			MontoRendimiento monto = adminModelo.crearMontoRendimiento(cabecera, periodo, rendimiento.getHashRendimiento(), null, hashDetalle, datosRegistro); 
			listaMontosRendimientos.add(monto);
		}
		
		return listaMontosRendimientos;
	}

	/**
	 * Releases resources in order: analyzer, entry stream, zip, temporary file. Each step has its
	 * own try, so a failure in one is logged and the rest still run; null arguments are skipped,
	 * which lets completarInformacionDeTotalDeRegistrosEnCabecera pass null for the analyzer.
	 */
	private void terminarPersistencia(AnalizadorATS analizador, 
									  File archivoTemp, 
									  ZipFile anexoZip,
									  InputStream anexoXMLInputStream) 
	{
		String errorPersistencia = "terminarPersistencia() --> Error al";
		
		try 
		{
			if(analizador != null)
			{
				analizador.terminarAnalisis();
			}
		} 
		catch (AnalisisDetallesRuntimeException ex) 
		{
			logger.error( new StringBuilder(errorPersistencia).append(" terminar el analisis:").toString(), ex);
		}
		
		try 
		{
			// The entry stream is closed before the zip that produced it.
			if(anexoXMLInputStream != null)
			{
				anexoXMLInputStream.close();
			}
		} 
		catch (IOException ex) 
		{
			logger.error( new StringBuilder(errorPersistencia).append("  cerrar el objeto streamAnexo: ").toString(), ex);
		}
		
		try 
		{
			if(anexoZip != null)
			{
				anexoZip.close();
			}
		} 
		catch (IOException ex) 
		{
			logger.error( new StringBuilder(errorPersistencia).append("  cerrar el objeto anexoZip: ").toString(), ex);
		}
		
		try 
		{
			// Deleted last, after the zip that had it open is closed.
			if(archivoTemp != null)
			{ 
				archivoTemp.delete();
			}
		} 
		catch (SecurityException ex) 
		{
			logger.error( new StringBuilder(errorPersistencia).append("  eliminar el archivo: ").toString(), ex);
		}
	}

	/**
	 * True only for a non-null, non-empty list.
	 */
	private boolean existeInformacionInterna(List<UnidadInformacion> listaInfoInterna) 
	{
		if(listaInfoInterna != null && !listaInfoInterna.isEmpty())
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	/**
	 * Collects payments for a return from every pagoExterior entry of every retention, all linked
	 * to the return's hash and hashDetalle under module 6; a null retention list gives an empty
	 * result.
	 */
	private List<Pago> obtenerListaPagosDeRendimientos(AtsCabecera cabecera, SriPeriodos periodo, Rendimiento rendimiento, List<UnidadInformacion> listaDetallesRetencion, String hashDetalle) 
		throws IllegalAccessException, InvocationTargetException 
	{
		List<Pago> listaPagos = new ArrayList<Pago>();
		//recorrido para cada retencion dentro de rendimientos
		if(listaDetallesRetencion != null)
		{
			for(UnidadInformacion retenciones : listaDetallesRetencion)
			{                     
				//recorrido para cada pagoExterior dentro de retenciones
				if(retenciones.getListaDatos("pagoExterior")!=null )
				{
					for(UnidadInformacion pagoExterior : retenciones.getListaDatos("pagoExterior"))
					{
						
						//crea los detalles de pago
						listaPagos.addAll(crearListaDePagosGenerica(cabecera, periodo, rendimiento.getHashRendimiento(), 6 ,hashDetalle, pagoExterior));
					}
				}
			}
			
			return listaPagos;
		}
		else
		{
			return listaPagos;
		}
		
	}
	
	/**
	 * Returns a list of zero or one payment, linked to valorHash under the given module number.
	 */
	private List<Pago> crearListaDePagosGenerica(AtsCabecera cabecera, SriPeriodos periodo, String valorHash, int modulo, 
			String hashDetalle, UnidadInformacion unidadInformacion) throws IllegalAccessException, InvocationTargetException 
	{
		List<Pago> listaPagos = new ArrayList<Pago>();
		
		// A payment is built only when the unit has a pagoLocExt key, whatever its value.
		if(unidadInformacion.getDatosIndividuales().containsKey("pagoLocExt"))
		{
			Pago pago = adminModelo.crearPago(cabecera, periodo, valorHash, modulo, hashDetalle, unidadInformacion.getDatosIndividuales());			
			listaPagos.add(pago);			
		} 
		
		return listaPagos;
	}
	
	/**
	 * Builds one compensation per unit under the parent hash and category; an absent or empty list
	 * yields an empty result.
	 */
	private List<Compensacion> obtenerCompensacionesGenerica(AtsCabecera cabecera, SriPeriodos periodo, String hashRegistro, List<UnidadInformacion> listaInfoInterna, int categoria)
			throws IllegalAccessException, InvocationTargetException 
	{
		List<Compensacion> listaCompensaciones = new ArrayList<Compensacion>();
		if(existeInformacionInterna(listaInfoInterna))
		{
			for(UnidadInformacion unidad : listaInfoInterna)
			{
				Compensacion compensacion = adminModelo.crearCompensacion(cabecera, periodo, hashRegistro, categoria, unidad.getDatosIndividuales()); 
				listaCompensaciones.add(compensacion);
			}
			
			return listaCompensaciones;
		}
		else
		{
			return listaCompensaciones;
		}
		
	}	
	
	/**
	 * Joins the distinct trimmed values under etiqueta into one string with no separator; empty or
	 * missing input gives an empty string.
	 */
	private String obtenerFormasPagoOCobroGenerica(List<UnidadInformacion> listaInfoInterna, String etiqueta )
	{
		// Starts with a comma so the builder is never empty, and substring(1) removes it at the
		// end. Example: the values 01, 01, 20 give ,01 then ,0120, and the result is 0120.
		StringBuilder sb = new StringBuilder(",");
		String formasPago = "";
		
		if(existeInformacionInterna(listaInfoInterna))
		{
			for(UnidadInformacion formaPago : listaInfoInterna)
			{
				// A value is skipped when its text already occurs anywhere in the builder.
				if(sb.indexOf(((String) formaPago.getValorIndividual(etiqueta)).trim()) == -1)
				{
					sb.append(((String) formaPago.getValorIndividual(etiqueta)).trim());
				} 
			}
			
			// A length of 1 means only the leading comma is there, so no value was added.
			if(sb.length() > 1)
			{
				formasPago = sb.substring(1);				
			}	
			
			sb.setLength(0);
			
			return formasPago;
		} 
		else
		{
			return formasPago;
		}		
	}
	
	/**
	 * Builds one refund per unit, each hashed with the reembolsos tag under the purchase's
	 * hashRegistroDetalle and linked to the purchase's hash.
	 */
	private List<Reembolso> obtenerReembolsosCompras(AtsCabecera cabecera, SriPeriodos periodo, List<UnidadInformacion> listaInfoInterna, Compra compra, GeneradorHashAnexo generadorHashes) 
		throws IllegalAccessException, InvocationTargetException
	{
		List<Reembolso> listaReembolsos = new ArrayList<Reembolso>();
				
		if( listaInfoInterna != null && !listaInfoInterna.isEmpty()) 
		{
			//iteramos la lista de reembolsos dentro del bloque
			for(UnidadInformacion infoReembolso : listaInfoInterna)
			{
				//crear los detalles de reembolsos y guardarlos
				String hashDetalle = generadorHashes.obtenerHashUnidadInformacion(infoReembolso, TipoDetalleATS.COMPRAS, compra.getHashRegistroDetalle(), "reembolsos");
				
				Reembolso reembolso = adminModelo.crearReembolso(cabecera, periodo, compra.getHashCompras(), hashDetalle, infoReembolso.getDatosIndividuales());
				
				listaReembolsos.add(reembolso);
			}
			
			return listaReembolsos;
		} 
		else
		{
			return listaReembolsos;
		}				
	}
	
	private List<Pago> formarPagosExportaciones(AtsCabecera cabecera, 
														SriPeriodos periodo, 
														UnidadInformacion infoExportacion, 
														String hashExportaciones,
														int modulo, 
														String hashDetalle,
														String paisPago) 
	throws IllegalAccessException, InvocationTargetException
	{
		Pago pago = new Pago();
		List<Pago> listaPagos = new ArrayList<Pago>();
		Map<String, String> datosIndividuales = infoExportacion.getDatosIndividuales();
		// A payment is made whenever the export has individual values, passing the export's
		// country to crearPago.
		if(datosIndividuales !=null)
		{
			pago = adminModelo.crearPago(cabecera, periodo, hashExportaciones, modulo, hashDetalle, datosIndividuales, paisPago);			
			listaPagos.add(pago);			
		}
		return listaPagos;
		
	}
	
	/**
	 * Looks up the transaction once, by the recap's establecimientoRecap value under code 5, and
	 * only when there are retentions; each retention uses its identification code and the recap's
	 * RUC.
	 */
	private List<RetencionOtro> formarListaDeRetencionesRecap(AtsCabecera cabecera, SriPeriodos periodo,
			GeneradorHashAnexo generadorHash,List<UnidadInformacion> listaInfoInterna, Recap recap,
			UnidadInformacion infoRecap)throws IllegalAccessException,InvocationTargetException 
	{
		
		List<RetencionOtro> listaRetenciones = new ArrayList<RetencionOtro>();
		
		if( listaInfoInterna != null && !listaInfoInterna.isEmpty()) 
		{
			SecuencialesTransacciones infoTransaccion = adminCatalogo.obtenerInfoTransaccion((String)infoRecap.getValorIndividual("establecimientoRecap"), String.valueOf(5)); 
	
			for(UnidadInformacion infoRetencion : listaInfoInterna)
			{
				//crear los detalles de retencion y guardarlos
				String hashDetalle = generadorHash.obtenerHashUnidadInformacion(infoRetencion, TipoDetalleATS.RECAPS, recap.getHashRegistroDetalle(), "air");
				RetencionOtro retencion = adminModelo.crearRetencion(cabecera, periodo, recap.getHashRecaps(), String.valueOf(5), hashDetalle, 
																	  infoTransaccion.getCodigoIdentificacion(), recap.getRucEstablecimiento(), infoRetencion.getDatosIndividuales());
				
				listaRetenciones.add(retencion);
			}
			
			return listaRetenciones;
		} 
		else
		{
			return listaRetenciones;
		}		
	}
	
	/**
	 * Same storage and size rule as the other sections, for recaps with their payments, retentions
	 * and compensations.
	 */
	private void registrarListasDeRecaps(boolean esGigante,
			AnalizadorATS analizador, List<Recap> listaRecaps,
			List<Pago> listaPagos, List<RetencionOtro> listaRetenciones,
			List<Compensacion> listaCompensaciones, int recapsSize) 
	{
		//persitir a la base para evitar perder informacion en memoria o persitir bloques del FO
		if(recapsSize > 0)
		{
			daoCarga.registrarInformacionRecaps(listaRecaps, listaPagos, listaRetenciones, listaCompensaciones);
			
			if(esGigante && (recapsSize <= AsistenteCarga.LIMITE_REGISTROS_PERSISTIDOS))
			{
				analizador.finalizarAnalisisArchivo();
			}
		}
	}
	
	/**
	 * Only for giant annexes: records the running count for the section in registrosPorModulo,
	 * rebuilds the header's persisted-counts string from it and updates the header row. Example:
	 * 12000 purchases read in this call pass 12000 as the position for COMPRAS.
	 */
	private void actualizarTotalesEnCabecera(AtsCabecera cabecera, AsistenteCarga asistenteCarga, boolean esGigante, int posicionActualRegistro, RegistrosPorModulo registrosPorModulo, TipoDetalleATS tipoSeccion)
	{
		if(esGigante)
		{
			asistenteCarga.setearTotalEnModulo(posicionActualRegistro, registrosPorModulo, tipoSeccion);
			cabecera.setRegistrosPersistidos(asistenteCarga.obtenerCadenaRegistrosPersistidos(registrosPorModulo));
			daoCabecera.actualizar(cabecera);
		}
	}
	
	/**
	 * Used when no data source is injected; a non-null ds replaces this DAO on the next annex
	 * read.
	 */
	public void setDaoPersistencia(PersistenciaJdbcDao daoPersistecia)
	{
		this.daoPersistencia=daoPersistecia;
	}
}
