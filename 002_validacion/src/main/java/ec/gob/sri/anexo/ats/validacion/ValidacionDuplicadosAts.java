/*
 * Checks an ATS annex for repeated records. It reads the header for the period year and month,
 * then walks each detail section from AnalizadorATS in a fixed order, COMPRAS through
 * RENDIMIENTOS_FINANCIEROS. Each record is reduced to an MD5 of its key fields, and hashes seen
 * before land in the shared duplicados map. Nested lists are hashed with their parent's hash as
 * prefix to find repeats inside one record. After each section, the ProcesadorDuplicados processes
 * it; it was configured at the start with the same map, hash set and error context. In CORE mode
 * the annex zip is loaded from the database into a temp file first, while in DIMM mode the caller
 * supplies the stream and the processor is built standalone.
 */
package ec.gob.sri.anexo.ats.validacion;

import ec.gob.sri.anexo.ats.persistencia.api.analisis.AnalizadorATS;
import ec.gob.sri.anexo.ats.persistencia.api.analisis.UnidadInformacion;
import ec.gob.sri.anexo.ats.persistencia.api.excepciones.AnalisisDetallesRuntimeException;
import ec.gob.sri.anexo.ats.validacion.duplicados.ProcesadorDuplicados;
import ec.gob.sri.anexo.ats.validacion.duplicados.impl.ProcesadorDuplicadosImpl;
import ec.gob.sri.anexo.ats.validacion.excepciones.ValidacionATSRuntimeException;
import ec.gob.sri.anexo.ats.validacion.util.ArgumentosValidacion;
import ec.gob.sri.anexo.ats.validacion.util.Constantes;
import ec.gob.sri.anexo.ats.validacion.util.InformacionDuplicado;
import ec.gob.sri.anexo.ats.validacion.util.OrigenValidacion;
import ec.gob.sri.anexo.ats.validacion.util.Portador;
import ec.gob.sri.anexo.ats.validacion.util.TipoDetalleATS;
import ec.gob.sri.anexo.ats.validacion.util.UtilFechas;
import ec.gob.sri.anexo.exceptions.ExcepcionErroresExcedidos;
import ec.gob.sri.anexo.persistencia.dao.jdbc.impl.PersistenciaJdbcDao;
import ec.gob.sri.anexo.persistencia.dao.jdbc.service.IPersistenciaJdbcDao;
import ec.gob.sri.anexo.validacion.service.IValidacion;
import ec.gob.sri.anexo.xml.parser.FileUploadUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipFile;

import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;

/**
 * Validador de unidades de informacion duplicadas del anexo ATS.
 */
@Stateless
@LocalBinding(jndiBinding = "ValidacionDuplicadosAts/local")
public class ValidacionDuplicadosAts implements IValidacion {

	private final static Logger logger = Logger
			.getLogger(ValidacionDuplicadosAts.class);
	
	/**
	 * Names of the nested lists inside each detail whose items are checked for repeats within that
	 * detail; sections passing null instead get no nested check.
	 */
	private final static String[] listasDatosCompras = {"air", "reembolsos"};
	private final static String[] listasDatosRecaps = {"air"};
	private final static String[] listasDatosFideicomisos = {"fValor"};
	private final static String[] listasDatosRendimientos = {"retenciones"};	

	/**
	 * Receives the shared map, hash set and error context in configurar, then one
	 * procesarDuplicados call per section and terminarProcesamiento at cleanup.
	 */
	@EJB(mappedName = "ProcesadorDuplicados/local")
	private ProcesadorDuplicados procesadorDuplicados;
	
	/**
	 * CORE unless the two-argument constructor sets another origin; only CORE loads the annex from
	 * the database inside validar.
	 */
	private OrigenValidacion origen = OrigenValidacion.CORE;

	/**
	 * Set by prepararStreamAnexo in CORE mode and released by terminarValidacion at the end of
	 * every run.
	 */
	private File archivoTemp = null;
	private ZipFile anexoZip = null;
	private InputStream streamAnexo = null;
	
	private AnalizadorATS analizador;
	/**
	 * Keyed by record hash, in the order entries are first created; holds both repeated records
	 * and unique records whose nested lists contain repeats. The processor sees this same instance
	 * through configurar.
	 */
	private Map<String, InformacionDuplicado<UnidadInformacion>> duplicados;
	/**
	 * Every hash recorded so far, top-level and nested, across all sections of one validation.
	 */
	private Set<String> universoHashes;
	
	/**
	 * Scratch holder for header text before it is parsed into the period fields, which the export
	 * hash and procesarDuplicados use.
	 */
	private String valor;
	private int anioPeriodo;
	private int mesPeriodo;
    
	/**
	 * Source of the annex file read in CORE mode.
	 */
	@Resource(mappedName = "java:/RigDS")
	private DataSource ds;

	public ValidacionDuplicadosAts() {
	}

	/**
	 * Crea un validador de duplicados del Anexo Transaccional Simplificado con
	 * el origen indicado.
	 * 
	 * @param streamAnexo
	 *            El stream del archivo del anexo a validar.
	 * @param origen
	 *            El origen de la validacion (CORE o DIMM).
	 */
	public ValidacionDuplicadosAts(InputStream streamAnexo, OrigenValidacion origen) {
		this.streamAnexo = streamAnexo;
		this.origen = origen;
		// A bean created with new gets no container injection, so a DIMM run builds the processor
		// itself and sets it up for standalone use.
		if (origen == OrigenValidacion.DIMM) {
			ProcesadorDuplicadosImpl iProcesadorDuplicados = new ProcesadorDuplicadosImpl();
			iProcesadorDuplicados.inicializarModoIndependiente();
			procesadorDuplicados = iProcesadorDuplicados;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void validar(Object... args) throws ExcepcionErroresExcedidos {
		ArgumentosValidacion vArgs = new ArgumentosValidacion(args);
		logger.info(String.format("validar() --> Empezando VALIDACION DE DUPLICADOS del anexo [%d]",
				vArgs.getCodigoAnexo()));
		
		// Fresh collections per call, because terminarValidacion clears and nulls them at the end
		// of each run.
		duplicados = new LinkedHashMap<String, InformacionDuplicado<UnidadInformacion>>();
		universoHashes = new HashSet<String>();
		procesadorDuplicados.configurar(vArgs.getContextoErrores(), duplicados, universoHashes);

		try {
			// In DIMM mode streamAnexo must already have been set by the constructor.
			if (origen == OrigenValidacion.CORE) {
				prepararStreamAnexo(vArgs.getCodigoAnexo());
			}
			analizador = new AnalizadorATS(streamAnexo);
		} catch (Exception e) {
			String mensaje = String.format(
					"Error inesperado al preparar la validacion de duplicados del Anexo ATS [%d]",
					vArgs.getCodigoAnexo());
			logger.error(new StringBuilder("validar()--> ").append(mensaje).toString(), e);
			terminarValidacion();
			throw new ValidacionATSRuntimeException(mensaje, e);
		}

		// One flag shared by all section readers: once a section stops at the duplicate cap, every
		// later section skips reading but still calls procesarDuplicados.
		Portador<Boolean> seguirAnalizando = new Portador<Boolean>(true);
		try {
			UnidadInformacion informacionCabecera = analizador.analizarCabecera();
			// Content is checked after the header and again after each section that finishes
			// reading without hitting the cap.
			analizador.verificarContenido();
			
			valor = (String)informacionCabecera.getValorIndividual("Anio");
			// A non-numeric year or month throws NumberFormatException, which the generic catch
			// below wraps.
			anioPeriodo = Integer.parseInt(valor);
			valor = (String)informacionCabecera.getValorIndividual("Mes");
			mesPeriodo = Integer.parseInt(valor);
			
			// Sections are read in this fixed order from one analyzer whose isTieneMasDetalles
			// takes no section argument, so each reader relies on the previous one having
			// finished.
			analizarCompras(seguirAnalizando);
			analizarVentas(seguirAnalizando);
			analizarVentasEstablecimiento(seguirAnalizando);
			analizarExportaciones(seguirAnalizando);
			analizarRecaps(seguirAnalizando);
			analizarFideicomisos(seguirAnalizando);
			analizarAnulados(seguirAnalizando);
			analizarRendimientos(seguirAnalizando);
		} catch(ExcepcionErroresExcedidos ex){
			logger.error("Duplicados:: validar() --> ExcepcionErroresExcedidos::  Errores excedidos en duplicados del anexo::"
        			+ vArgs.getCodigoAnexo(), ex);
			throw ex;
		} catch (Exception e) {
			logger.error(String.format(
					"validar() --> Error inesperado al ejecutar el analisis y validacion de duplicados del Anexo ATS [%d]",
					vArgs.getCodigoAnexo()), e);
			throw new ValidacionATSRuntimeException(String.format(
					"Error inesperado al ejecutar el analisis y validacion de duplicados del Anexo ATS [%d]",
					vArgs.getCodigoAnexo()), e);
		} finally {
			// Runs on success and on every analysis failure, so files and streams are released
			// before the error check below.
			terminarValidacion();
		}

		// Errors recorded in the context without any exception still fail the call here, after
		// cleanup.
		if (vArgs.getContextoErrores().isHasErrors()) {
			throw new ExcepcionErroresExcedidos("[Errores de duplicados]");
		}
	}
	
	/**
	 * Reads purchase details in batches while the cap flag holds, checking the purchase nested
	 * lists; verificarContenido runs only if reading was not cut short. procesarDuplicados runs
	 * even when the section is absent or skipped. Example: a batch leaving duplicados at 1000
	 * entries continues, while one leaving it at 1001 ends the loop with the flag false.
	 */
	private void analizarCompras(Portador<Boolean> seguirAnalizando) throws AnalisisDetallesRuntimeException,
			ExcepcionErroresExcedidos {
		if (seguirAnalizando.valor && analizador.isTieneCompras()) {
			while (seguirAnalizando.valor && analizador.isTieneMasDetalles()) {
				validarDetalles(analizador.analizarCompras(1000),
						TipoDetalleATS.COMPRAS, listasDatosCompras);
				// Se deja de analizar al superar 1000 duplicados registrados
				seguirAnalizando.valor = duplicados.size() <= 1000;
			}

			if (seguirAnalizando.valor) {
				analizador.verificarContenido();
			}
		}
		
		procesadorDuplicados.procesarDuplicados(TipoDetalleATS.COMPRAS, listasDatosCompras, anioPeriodo, mesPeriodo);
	}

	/**
	 * Same batch loop as analizarCompras, with no nested lists checked.
	 */
	private void analizarVentas(Portador<Boolean> seguirAnalizando) throws AnalisisDetallesRuntimeException,
			ExcepcionErroresExcedidos {
		if (seguirAnalizando.valor && analizador.isTieneVentas()) {
			while (seguirAnalizando.valor && analizador.isTieneMasDetalles()) {
				validarDetalles(analizador.analizarVentas(1000),
						TipoDetalleATS.VENTAS, null);
				seguirAnalizando.valor = duplicados.size() <= 1000;
			}

			if (seguirAnalizando.valor) {
				analizador.verificarContenido();
			}
		}
		
		procesadorDuplicados.procesarDuplicados(TipoDetalleATS.VENTAS, null, anioPeriodo, mesPeriodo);
	}
	
	/**
	 * Same batch loop as analizarCompras; only codEstab forms the key, with no nested lists.
	 */
	private void analizarVentasEstablecimiento(Portador<Boolean> seguirAnalizando)
			throws AnalisisDetallesRuntimeException, ExcepcionErroresExcedidos {
		if (seguirAnalizando.valor && analizador.isTieneVentasEstablecimiento()) {
			while (seguirAnalizando.valor && analizador.isTieneMasDetalles()) {
				validarDetalles(analizador.analizarVentasEstablecimiento(1000),
						TipoDetalleATS.VENTAS_ESTABLECIMIENTO, null);
				seguirAnalizando.valor = duplicados.size() <= 1000;
			}

			if (seguirAnalizando.valor) {
				analizador.verificarContenido();
			}
		}
		
		procesadorDuplicados.procesarDuplicados(TipoDetalleATS.VENTAS_ESTABLECIMIENTO, null,
				anioPeriodo, mesPeriodo);
	}

	/**
	 * Same batch loop as analizarCompras; the export key depends on the period, see
	 * obtenerHashUnidadInformacion.
	 */
	private void analizarExportaciones(Portador<Boolean> seguirAnalizando) throws AnalisisDetallesRuntimeException,
			ExcepcionErroresExcedidos {
		if (seguirAnalizando.valor && analizador.isTieneExportaciones()) {
			while (seguirAnalizando.valor && analizador.isTieneMasDetalles()) {
				validarDetalles(analizador.analizarExportaciones(1000),
						TipoDetalleATS.EXPORTACIONES, null);
				seguirAnalizando.valor = duplicados.size() <= 1000;
			}

			if (seguirAnalizando.valor) {
				analizador.verificarContenido();
			}
		}
		
		procesadorDuplicados.procesarDuplicados(TipoDetalleATS.EXPORTACIONES, null, 
				anioPeriodo, mesPeriodo);
	}
	
	/**
	 * Same batch loop as analizarCompras, checking the air list inside each recap.
	 */
	private void analizarRecaps(Portador<Boolean> seguirAnalizando) throws AnalisisDetallesRuntimeException,
	   		ExcepcionErroresExcedidos {
		if (seguirAnalizando.valor && analizador.isTieneRecap()) {
			while (seguirAnalizando.valor && analizador.isTieneMasDetalles()) {
				validarDetalles(analizador.analizarRecaps(1000),
						TipoDetalleATS.RECAPS, listasDatosRecaps);
				seguirAnalizando.valor = duplicados.size() <= 1000;
			}

		 	if (seguirAnalizando.valor) {
		 		analizador.verificarContenido();
		 	}
	  	}
		
		procesadorDuplicados.procesarDuplicados(TipoDetalleATS.RECAPS, listasDatosRecaps, 
				anioPeriodo, mesPeriodo);
	 }
	
	/**
	 * Same batch loop as analizarCompras, checking the fValor list inside each detail.
	 */
	private void analizarFideicomisos(Portador<Boolean> seguirAnalizando) throws AnalisisDetallesRuntimeException,
	  ExcepcionErroresExcedidos {
		if (seguirAnalizando.valor && analizador.isTieneFideicomisos()) {
			while (seguirAnalizando.valor && analizador.isTieneMasDetalles()) {
				validarDetalles(analizador.analizarFideicomisos(1000),
							TipoDetalleATS.FIDEICOMISOS, listasDatosFideicomisos);
				seguirAnalizando.valor = duplicados.size() <= 1000;
			}

		 	if (seguirAnalizando.valor) {
		 		analizador.verificarContenido();
		 	}
	  	}
		
		procesadorDuplicados.procesarDuplicados(TipoDetalleATS.FIDEICOMISOS, listasDatosFideicomisos, 
				anioPeriodo, mesPeriodo);
	 }
	 
	/**
	 * Same batch loop as analizarCompras, with no nested lists checked.
	 */
	private void analizarAnulados(Portador<Boolean> seguirAnalizando) throws AnalisisDetallesRuntimeException,
		 	ExcepcionErroresExcedidos {
		 if (seguirAnalizando.valor && analizador.isTieneAnulados()) {
			 while (seguirAnalizando.valor && analizador.isTieneMasDetalles()) {
				 validarDetalles(analizador.analizarAnulados(1000),
						 TipoDetalleATS.ANULADOS, null);
				 seguirAnalizando.valor = duplicados.size() <= 1000;
			 }

			 if (seguirAnalizando.valor) {
				 analizador.verificarContenido();
			 }
		 }
		 
		procesadorDuplicados.procesarDuplicados(TipoDetalleATS.ANULADOS, null, 
				anioPeriodo, mesPeriodo);
	}
	 
	/**
	 * Same batch loop as analizarCompras, checking the retenciones list inside each detail.
	 */
	private void analizarRendimientos(Portador<Boolean> seguirAnalizando) throws AnalisisDetallesRuntimeException,
	  ExcepcionErroresExcedidos {
	  		if (seguirAnalizando.valor && analizador.isTieneRendimientos()) {
	  			while (seguirAnalizando.valor && analizador.isTieneMasDetalles()) {
	  				validarDetalles(analizador.analizarRendimientos(
	  							1000), 
	  							TipoDetalleATS.RENDIMIENTOS_FINANCIEROS,
	  							listasDatosRendimientos);
	  				seguirAnalizando.valor = duplicados.size() <= 1000;
	  			}

	  			if (seguirAnalizando.valor) {
	  				analizador.verificarContenido();
	  			}
	  		}
	  		
	  		procesadorDuplicados.procesarDuplicados(TipoDetalleATS.RENDIMIENTOS_FINANCIEROS, 
	  				listasDatosRendimientos, 
	  				anioPeriodo, mesPeriodo);
	 }
	
	/**
	 * Classifies each detail of a batch against universoHashes and fills duplicados, attaching
	 * nested repeats to the detail's entry.
	 */
	private void validarDetalles(List<UnidadInformacion> detalles,
			TipoDetalleATS tipoDetalle, String[] listasDatos) throws ExcepcionErroresExcedidos {
		for(UnidadInformacion detalle : detalles) {
			// Built per detail so nested repeats of one detail never mix with another's.
			Map<String, List<InformacionDuplicado<UnidadInformacion>>> listasConDuplicados = 
					new HashMap<String, List<InformacionDuplicado<UnidadInformacion>>>();
			
			// A null parent hash and list name select the top-level key fields.
			String hash = obtenerHashUnidadInformacion(detalle, tipoDetalle, null, null);
			boolean hashDuplicado = universoHashes.contains(hash);
			if (hashDuplicado) {
				// The entry is created on the first repeat and stores that repeating detail, not
				// the earlier occurrence; its nested lists are not examined.
				InformacionDuplicado<UnidadInformacion> infoDuplicado = obtenerInformacionDuplicado(hash, detalle);
				infoDuplicado.incrementarCuenta();
				continue;
			}
			
			// Once 1000 duplicate entries exist, new top-level hashes are no longer remembered, so
			// later copies of those records go undetected.
			if (duplicados.size() < 1000) {
				universoHashes.add(hash);
			}
			
			if (listasDatos == null) {
				continue;
			}
			
			for (String listaDatos : listasDatos) {
				List<UnidadInformacion> detallesInternos = detalle.getListaDatos(listaDatos);
				List<InformacionDuplicado<UnidadInformacion>> duplicadosInternos = 
						validarDetallesInternos(detallesInternos, hash, tipoDetalle, listaDatos);
				
				if (duplicadosInternos != null && !duplicadosInternos.isEmpty()) {
					listasConDuplicados.put(listaDatos, duplicadosInternos);
				}
			}
			
			// A unique detail still gets an entry when any nested list has repeats, so such
			// details also count toward the 1000 cap.
			if (!listasConDuplicados.isEmpty()) {
				InformacionDuplicado<UnidadInformacion> infoDuplicado = obtenerInformacionDuplicado(hash, detalle);
				infoDuplicado.setDuplicadosInternos(listasConDuplicados);
			}
		}
	}
	
	/**
	 * Get-or-create on duplicados by hash; an existing entry keeps the detail it was created with.
	 */
	private InformacionDuplicado<UnidadInformacion> obtenerInformacionDuplicado(
								String hash,
								UnidadInformacion detalle) {
		InformacionDuplicado<UnidadInformacion> infoDuplicado = duplicados.get(hash);
		if (infoDuplicado == null) {
			infoDuplicado = new InformacionDuplicado<UnidadInformacion>(detalle);
			duplicados.put(hash, infoDuplicado);
		}
		
		return infoDuplicado;
	}

	/**
	 * Returns null for a null or empty list, otherwise the repeats found among the children,
	 * possibly empty. Child hashes start with the parent's hash, so a child only collides with one
	 * sharing both the parent's key fields and its own.
	 */
	private List<InformacionDuplicado<UnidadInformacion>> validarDetallesInternos(
			List<UnidadInformacion> detalles, String hashPadre,
			TipoDetalleATS tipoDetalle, String listaDatos) {
		if (detalles == null || detalles.isEmpty()) {
			return null;
		}
		
		Map<String, InformacionDuplicado<UnidadInformacion>> duplicadosInternos =
				new HashMap<String, InformacionDuplicado<UnidadInformacion>>();
		
		for (UnidadInformacion detalle : detalles)
		{
			String hash = obtenerHashUnidadInformacion(detalle, tipoDetalle, hashPadre, listaDatos);
			if (universoHashes.contains(hash)) {
				InformacionDuplicado<UnidadInformacion> infoDuplicado = duplicadosInternos.get(hash);
				// The first repeat of a child creates the entry and increments it twice, covering
				// the earlier copy and this one; each later repeat adds one. Example: three equal
				// children give one entry incremented three times.
				if (infoDuplicado == null) {
					infoDuplicado = new InformacionDuplicado<UnidadInformacion>(detalle);
					infoDuplicado.incrementarCuenta();
					duplicadosInternos.put(hash, infoDuplicado);
				}
				
				infoDuplicado.incrementarCuenta();
			} else {
				// Child hashes enter the shared universe with no cap, unlike top-level hashes.
				universoHashes.add(hash);
			}
		}
		
		return new ArrayList<InformacionDuplicado<UnidadInformacion>>(duplicadosInternos.values());
	}
	
	/**
	 * Concatenates the key fields for the section, or for a nested item its parent hash plus the
	 * item's key fields, and returns the MD5 of that text as hex.
	 */
	private String obtenerHashUnidadInformacion(
			UnidadInformacion detalle, TipoDetalleATS tipoDetalle, String hashPadre, 
			String listaDatos) {
		StringBuffer sbDatos = new StringBuffer();
		
		switch (tipoDetalle) {
			case COMPRAS: {
				// hashPadre null means a top-level purchase; otherwise listaDatos picks which
				// nested list's fields follow the parent hash.
				if (hashPadre == null) {
					sbDatos.append(detalle.getValorIndividual("codSustento"))
						.append(detalle.getValorIndividual("tpIdProv"))
						.append(detalle.getValorIndividual("idProv"))
						.append(detalle.getValorIndividual("tipoComprobante"))
						.append(detalle.getValorIndividual("establecimiento"))
						.append(detalle.getValorIndividual("puntoEmision"))
						.append(detalle.getValorIndividual("secuencial"))
						.append(detalle.getValorIndividual("autorizacion"))
						.append(detalle.getValorIndividual("docModificado"))
						.append(detalle.getValorIndividual("estabModificado"))
						.append(detalle.getValorIndividual("ptoEmiModificado"))
						.append(detalle.getValorIndividual("secModificado"))
						.append(detalle.getValorIndividual("autModificado"));
				} else {
					if (listaDatos.equals("air")) {
						sbDatos.append(hashPadre)
								.append(detalle.getValorIndividual("codRetAir"));
					} else if (listaDatos.equals("reembolsos")) {
						sbDatos.append(hashPadre)
								.append(detalle.getValorIndividual("tipoComprobanteReemb"))
								.append(detalle.getValorIndividual("establecimientoReemb"))
								.append(detalle.getValorIndividual("puntoEmisionReemb"))
								.append(detalle.getValorIndividual("secuencialReemb"))
								.append(detalle.getValorIndividual("fechaEmisionReemb"))
								.append(detalle.getValorIndividual("autorizacionReemb"));
					}
				}
				
				break;
			}
			case VENTAS: {
				sbDatos.append(detalle.getValorIndividual("tpIdCliente"))
					.append(detalle.getValorIndividual("idCliente"))
					.append(detalle.getValorIndividual("tipoComprobante"))
					.append(detalle.getValorIndividual("tipoEmision"));
				break;
			}
			case EXPORTACIONES: {
				// For a period starting on or after the cutoff in Constantes, the client type and
				// id join the export key; earlier periods leave them out.
				Calendar calendario = UtilFechas.obtenerCalendario(anioPeriodo, mesPeriodo);
				Date fechaInicioPeriodo = calendario.getTime();
				boolean esAnexoDesdeMarzo2015 = (!fechaInicioPeriodo.before(Constantes.FECHA_2015_03_01.getTime()));
				
				if (esAnexoDesdeMarzo2015) {
					sbDatos.append(detalle.getValorIndividual("tpIdClienteEx"))
							.append(detalle.getValorIndividual("idClienteEx"));
				}

				sbDatos.append(detalle.getValorIndividual("exportacionDe"))
							.append(detalle.getValorIndividual("tipoComprobante"))
							.append(detalle.getValorIndividual("fechaEmbarque"))
							.append(detalle.getValorIndividual("fue"))
							.append(detalle.getValorIndividual("establecimiento"))
							.append(detalle.getValorIndividual("puntoEmision"))
							.append(detalle.getValorIndividual("secuencial"))
							.append(detalle.getValorIndividual("autorizacion"));
				break;
			}
			case VENTAS_ESTABLECIMIENTO: {
				sbDatos.append(detalle.getValorIndividual("codEstab"));
				break;
			}
			case RECAPS: {
				if (hashPadre == null) {
					sbDatos.append(detalle.getValorIndividual("establecimientoRecap"))
						.append(detalle.getValorIndividual("identificacionRecap"))
						.append(detalle.getValorIndividual("tipoComprobante"))
						.append(detalle.getValorIndividual("numeroRecap"))
						.append(detalle.getValorIndividual("tarjetaCredito"))
						.append(detalle.getValorIndividual("establecimiento"))
						.append(detalle.getValorIndividual("puntoEmision"))
						.append(detalle.getValorIndividual("secuencial"))
						.append(detalle.getValorIndividual("autorizacion"));
				} else if (listaDatos.equals("air")) {
					sbDatos.append(hashPadre)
							.append(detalle.getValorIndividual("codRetAir"));
				}
				
				break;
			}
			case FIDEICOMISOS: {
				if (hashPadre == null) {
					sbDatos.append(detalle.getValorIndividual("tipoBeneficiario"))
						.append(detalle.getValorIndividual("idBeneficiario"))
						.append(detalle.getValorIndividual("rucFideicomiso"));
				} else if (listaDatos.equals("fValor")) {
					sbDatos.append(hashPadre)
							.append(detalle.getValorIndividual("tipoFideicomiso"));
				}
				break;
			}
			case ANULADOS: {
				sbDatos.append(detalle.getValorIndividual("tipoComprobante"))
							.append(detalle.getValorIndividual("establecimiento"))
							.append(detalle.getValorIndividual("puntoEmision"))
							.append(detalle.getValorIndividual("secuencialInicio"))
							.append(detalle.getValorIndividual("secuencialFin"))
							.append(detalle.getValorIndividual("autorizacion"));
				break;
			}
			case RENDIMIENTOS_FINANCIEROS: {
				if (hashPadre == null) {
					// StringBuffer appends a null value as the text null, so absent fields still
					// contribute a fixed token to every key here and above.
					sbDatos.append(detalle.getValorIndividual("retenido"))
						.append(detalle.getValorIndividual("idRetenido"));
				} else if (listaDatos.equals("retenciones")) {
					sbDatos.append(hashPadre)
							.append(detalle.getValorIndividual("estabRetencion"))
							.append(detalle.getValorIndividual("ptoEmiRetencion"))
							.append(detalle.getValorIndividual("secRetencion"))
							.append(detalle.getValorIndividual("autRetencion"));
				}
				break;
			}
			default:
				break;
			}
			
			String hash = null;
			
			try {
				// getBytes uses the platform default charset, so non-ASCII values are hashed in
				// that encoding.
				byte[] datos = sbDatos.toString().getBytes();
				MessageDigest md5 = MessageDigest.getInstance("MD5");
				md5.update(datos, 0, datos.length);

				// Signum 1 keeps the digest positive; toString(16) drops leading zeros, so the
				// text can be shorter than 32 hex digits.
				hash = new BigInteger(1, md5.digest()).toString(16);
			} catch (NoSuchAlgorithmException e) {
				// On this failure hash stays null and null is returned.
				logger.error("Imposible obtener el digest MD5.", e);
			}
		
		return hash;
	}
	
	/**
	 * Reads the annex zip bytes by id through the data source, writes them to a temp zip and opens
	 * its single entry as streamAnexo. If no temp file is produced, streamAnexo keeps its prior
	 * value. Both failure kinds are logged and wrapped in ValidacionATSRuntimeException.
	 */
	private void prepararStreamAnexo(long secuencialAnexo) {
		byte[] bytesFile;
		FileUploadUtil utilitarioZip = null;
    	try {
    		IPersistenciaJdbcDao ipjdao = new PersistenciaJdbcDao(ds);
    		bytesFile = ipjdao.consultarArchivoAnexoPorId(secuencialAnexo);
    		utilitarioZip = new FileUploadUtil();
			archivoTemp = utilitarioZip.crearArchivoZipTemporalNoBuffer(bytesFile);
			if (archivoTemp != null) {
				// The zip stays open because the entry stream reads from it; terminarValidacion
				// closes both.
				anexoZip = new ZipFile(archivoTemp);
				streamAnexo = utilitarioZip.obtenerArchivoUnicoDeZip(anexoZip);
			}
			
		} catch (IOException e) {
			logger.error("IOException -->", e);
			throw new ValidacionATSRuntimeException("" +
					"prepararStreamAnexo() --> Error al leer el archivo del anexo: ", e);
		} catch (Exception e) {
			logger.error("Exception -->", e);
			throw new ValidacionATSRuntimeException("" +
					"prepararStreamAnexo() --> Error inesperado al acceder al archivo del anexo: ", e);
		}
	}
	
	/**
	 * Releases everything a run opened, starting with the processor and then the collections it
	 * was configured with. Each resource step has its own try, so one failure is only logged and
	 * does not block the rest.
	 */
	private void terminarValidacion() {
		procesadorDuplicados.terminarProcesamiento();
		
		// Cleared before nulling, so the processor's references to the same collections are
		// emptied as well.
		duplicados.clear();
		universoHashes.clear();
		duplicados = null;
		universoHashes = null;
		
		try {
			if (analizador != null) {
				analizador.terminarAnalisis();
			}
		} catch(Exception ex) {
			logger.error("terminarValidacion() --> Error al terminar el analisis:", ex);
		}
		
		try {
			// The entry stream is closed before its zip, and the zip before the temp file is
			// deleted.
			if (streamAnexo != null) {
				streamAnexo.close();
			}
		} catch (Exception ex) {
			logger.error("terminarValidacion() --> Error al cerrar el objeto streamAnexo: ", ex);
		}
		
		try {
			if (anexoZip != null) {
				anexoZip.close();
			}
		} catch (Exception ex) {
			logger.error("terminarValidacion() --> Error al cerrar el objeto anexoZip: ", ex);		
		}
		
		try {
			if (archivoTemp != null) {
				archivoTemp.delete();
			}
		} catch (Exception ex) {
			logger.error("terminarValidacion() --> Error al eliminar el archivo: ", ex);
		}
	}
}
