/*
 * Imports an annex file into an Iva model through a three-page wizard: the pages collect the
 * declaration type, the source format and the file. The hook methods here override
 * AsistenteImportacion, and that base class sets the order in which they run. For older formats,
 * getArchivoXML validates the file against the schema for its format and then converts it to the
 * current format through a chain of XSLT stylesheets into a temporary file. validarAnexo checks
 * the result, obtenerModelo builds the Iva model in a background operation, and obtenerInputEditor
 * wraps that model for the editor. Each failure is logged, shown to the user through mostrarError,
 * and reported as null or false.
 */
package ec.gob.sri.dimm.ats.ui.asistentes;

import ec.gob.sri.dimm.api.logger.PluginLogger;
import ec.gob.sri.dimm.api.modelo.persistencia.AdministradorPersistencia;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.ui.asistentes.AsistenteImportacion;
import ec.gob.sri.dimm.api.ui.dialogos.DialogoMensajes;
import ec.gob.sri.dimm.api.ui.editores.InputEditorModeloBase;
import ec.gob.sri.dimm.ats.modelo.excepciones.ExcepcionContribuyenteNoEncontrado;
import ec.gob.sri.dimm.ats.modelo.impl.AdministradorModeloATS;
import ec.gob.sri.dimm.ats.modelo.obj.Iva;
import ec.gob.sri.dimm.ats.modelo.obj.asistente.InformacionNuevoAnexo;
import ec.gob.sri.dimm.ats.modelo.obj.fideicomiso.Fideicomiso;
import ec.gob.sri.dimm.ats.ui.asistentes.paginas.ImportarAnexoPaginaBusqueda;
import ec.gob.sri.dimm.ats.ui.asistentes.paginas.ImportarAnexoSeleccionPeriodo;
import ec.gob.sri.dimm.ats.ui.asistentes.paginas.NuevoAnexoSeleccionTipo;
import ec.gob.sri.dimm.ats.ui.editores.InputEditorATS;
import ec.gob.sri.dimm.ats.ui.editores.InputEditorErroresInformacionATS;
import ec.gob.sri.dimm.ats.ui.operaciones.OperacionConvertirXSLT;
import ec.gob.sri.dimm.ats.ui.operaciones.OperacionValidacionAnexo;
import ec.gob.sri.dimm.ats.ui.operaciones.OperacionValidacionAnexoAntiguo;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PartInitException;
import org.w3c.dom.Document;

public class AsistenteImportarATS extends AsistenteImportacion<Iva> {
	public static final String ID = "ec.gob.sri.dimm.ats.ui.asistentes.AsistenteImportarATS";
	
	/**
	 * Written inside the background runnable in obtenerModelo and read by that method once
	 * getContainer().run returns.
	 */
	private Iva modeloIva;	
	/**
	 * Holds the editor input most recently built by obtenerInputEditor.
	 */
	private InputEditorATS datosInput;
	/**
	 * Shared with paginaTipo, which fills it. obtenerModelo later reads the declaration type from
	 * it.
	 */
	InformacionNuevoAnexo modeloDatos;

	private NuevoAnexoSeleccionTipo paginaTipo;
	/**
	 * Supplies the source file chosen by the user.
	 */
	ImportarAnexoPaginaBusqueda paginaBusqueda;
	/**
	 * Supplies the format of the source file, which decides the conversion chain in getArchivoXML.
	 */
	ImportarAnexoSeleccionPeriodo paginaSeleccion;
			
	public AsistenteImportarATS() {
		super("Anexo Transaccional (Nuevo)", "ec.gob.sri.dimm.ats.ui.editores.EditorATS");
		// Needed because every validation, conversion and import step runs through
		// getContainer().run with a progress monitor.
		setNeedsProgressMonitor(true);
	}
		
	@Override
	public void addPages() {
		// Created on each addPages call, before the pages, so the page and obtenerModelo share one
		// instance.
		modeloDatos = new InformacionNuevoAnexo();

		paginaTipo = new NuevoAnexoSeleccionTipo();
		paginaTipo.setModeloDatos(modeloDatos);
				
		paginaSeleccion = new ImportarAnexoSeleccionPeriodo(true);		
		paginaBusqueda = new ImportarAnexoPaginaBusqueda(true);
		
		// The order of these calls sets the page order: declaration type, then format, then file
		// search.
		addPage(paginaTipo);
		addPage(paginaSeleccion);
		addPage(paginaBusqueda);
	}
	
	@Override
	protected File getArchivoXML() {
	
		// Each conversion writes into this temporary file. The file is returned only when the
		// conversion finishes without an exception.
		String rutaTemporalXML = AdministradorPersistencia.generarRutaArchivoXMLTemporal();
		File resultFile = new File(rutaTemporalXML);
		List<String> xslFilters;
		
		OperacionConvertirXSLT conversion = null;

		// Starts as true so that validarEsquema's result alone decides whether conversion goes
		// ahead.
		boolean validacionEsquemaExitosa = true;
		
		File archivoXML = paginaBusqueda.getArchivoXML();
		
		// Older formats are validated against their schema and then transformed step by step to the current format
		switch (paginaSeleccion.getTipo()) {
		
		// Excel-derived XML gets no schema check. It goes through the Excel-to-annex stylesheet
		// and then the fix stylesheet, in that order.
		case EXCEL:
			
			xslFilters = new ArrayList<String>();
			xslFilters.add(ConstantesXSLConversion.EXCEL_XSL);
			xslFilters.add(ConstantesXSLConversion.EXCEL_XSL_FIX);
			
			conversion = new OperacionConvertirXSLT(paginaBusqueda.getArchivoXML(), resultFile, xslFilters);
			
			try {
				// Runs in a forked thread and cannot be cancelled. A failure inside the operation
				// arrives here wrapped in InvocationTargetException.
				getContainer().run(true, false, conversion);

				return resultFile;
			} catch (InvocationTargetException e) {
				PluginLogger.logError("Error importando anexo.", "ec.gob.sri.dimm.ats.ui", e);

				Throwable cause = e.getCause();
				verificarErrores(cause);
			} catch (InterruptedException e) {
				PluginLogger.logError(
						"Se ha interrumpido el proceso de importaci\u00f3n",
						"ec.gob.sri.dimm.ats.ui", e);
				mostrarError("Se ha interrumpido el proceso de importaci\u00f3n. Consulte el archivo de errores");
			}
			
			// Reached only after a failure has been logged and shown, so null means there is no
			// file to import.
			return null;		
			
		// The oldest format runs through four stylesheets: first the 2011 one, then each later
		// format in turn.
		case ARCHIVO_VIGENTE_HASTA_DIC_2007:
			// If the schema check fails, its messages have already been shown, and the case
			// returns null without converting.
			validacionEsquemaExitosa = validarEsquema(validacionEsquemaExitosa, ConstantesXSLConversion.XSD_2007);
			
			if (validacionEsquemaExitosa) {
			
				xslFilters = new ArrayList<String>();
				
				xslFilters.add(ConstantesXSLConversion.XSL_VERSION_2011);
				xslFilters.add(ConstantesXSLConversion.XSL_TRANSFORMADOR_A_FORMATO_DESDE_ENE_2013_A_FEB_2015);
				xslFilters.add(ConstantesXSLConversion.XSL_TRANSFORMADOR_A_FORMATO_DESDE_MARZO_2015_ABR_2016);
				xslFilters.add(ConstantesXSLConversion.XSL_TRANSFORMADOR_A_FORMATO_DESDE_MAY_2016);
				
				conversion = new OperacionConvertirXSLT(archivoXML, resultFile, xslFilters);
				
				try {
					getContainer().run(true, false, conversion);
					return resultFile;
				} catch (InvocationTargetException e) {
					PluginLogger.logError("Error importando anexo.", "ec.gob.sri.dimm.ats.ui", e);

					Throwable cause = e.getCause();
					verificarErrores(cause);
				} catch (InterruptedException e) {
					PluginLogger.logError(
							"Se ha interrumpido el proceso de validaci\u00f3n",
							"ec.gob.sri.dimm.ats.ui", e);
					mostrarError("Se ha interrumpido el proceso de validaci\u00f3n. Consulte el archivo de errores");
				}
			}
		
			return null;
		// This format skips the 2011 stylesheet and needs three steps to reach the current format.
		case ARCHIVO_VIGENTE_DESDE_ENE_2008_A_DIC_2012:			
			
			validacionEsquemaExitosa = validarEsquema(validacionEsquemaExitosa, ConstantesXSLConversion.XSD_2012);
		
			if (validacionEsquemaExitosa) {
			
				xslFilters = new ArrayList<String>();
								
				xslFilters.add(ConstantesXSLConversion.XSL_TRANSFORMADOR_A_FORMATO_DESDE_ENE_2013_A_FEB_2015);
				xslFilters.add(ConstantesXSLConversion.XSL_TRANSFORMADOR_A_FORMATO_DESDE_MARZO_2015_ABR_2016);
				xslFilters.add(ConstantesXSLConversion.XSL_TRANSFORMADOR_A_FORMATO_DESDE_MAY_2016);				

				conversion = new OperacionConvertirXSLT(archivoXML, resultFile, xslFilters);
				
				try {
					getContainer().run(true, false, conversion);
					return resultFile;
				} catch (InvocationTargetException e) {
					PluginLogger.logError("Error importando anexo.", "ec.gob.sri.dimm.ats.ui", e);

					Throwable cause = e.getCause();
					verificarErrores(cause);
				} catch (InterruptedException e) {
					PluginLogger.logError(
							"Se ha interrumpido el proceso de conversi\u00f3n",
							"ec.gob.sri.dimm.ats.ui", e);
					mostrarError("Se ha interrumpido el proceso de conversi\u00f3n. Consulte el archivo de errores");
				}
			}
			
			return null;			
			
		// Needs two steps: to the Mar 2015–Apr 2016 format, then to the current one.
		case ARCHIVO_VIGENTE_DESDE_ENE_2013_A_FEB_2015:
			validacionEsquemaExitosa = validarEsquema(validacionEsquemaExitosa, ConstantesXSLConversion.XSD_ENE_2013_FEB_2015);
		
			if (validacionEsquemaExitosa) {
				xslFilters = new ArrayList<String>();				
				
				xslFilters.add(ConstantesXSLConversion.XSL_TRANSFORMADOR_A_FORMATO_DESDE_MARZO_2015_ABR_2016);
				xslFilters.add(ConstantesXSLConversion.XSL_TRANSFORMADOR_A_FORMATO_DESDE_MAY_2016);				
				
				conversion = new OperacionConvertirXSLT(paginaBusqueda.getArchivoXML(), resultFile, xslFilters);
				
				try {
					getContainer().run(true, false, conversion);
					return resultFile;
				} catch (InvocationTargetException e) {
					PluginLogger.logError("Error validando anexo externo.", "ec.gob.sri.dimm.ats.ui", e);
					
					Throwable cause = e.getCause();
					verificarErrores(cause);
				} catch (InterruptedException e) {
					PluginLogger.logError(
							"Se ha interrumpido el proceso de conversi\u00f3n",
							"ec.gob.sri.dimm.ats.ui", e);
					mostrarError("Se ha interrumpido el proceso de conversi\u00f3n. Consulte el archivo de errores");
				}
			}
			
			return null;		

		// Needs only the final stylesheet.
		case ARCHIVO_VIGENTE_DESDE_MAR_2015_A_ABR_2016:
			validacionEsquemaExitosa = validarEsquema(validacionEsquemaExitosa, ConstantesXSLConversion.XSD_MARZO_2015_ABR_2016);
		
			if (validacionEsquemaExitosa) {
				xslFilters = new ArrayList<String>();				
				
				xslFilters.add(ConstantesXSLConversion.XSL_TRANSFORMADOR_A_FORMATO_DESDE_MAY_2016);
								
				conversion = new OperacionConvertirXSLT(paginaBusqueda.getArchivoXML(), resultFile, xslFilters);
				
				try {
					getContainer().run(true, false, conversion);
					return resultFile;
				} catch (InvocationTargetException e) {
					PluginLogger.logError("Error validando anexo externo.", "ec.gob.sri.dimm.ats.ui", e);
					
					Throwable cause = e.getCause();
					verificarErrores(cause);
				} catch (InterruptedException e) {
					PluginLogger.logError(
							"Se ha interrumpido el proceso de conversi\u00f3n",
							"ec.gob.sri.dimm.ats.ui", e);
					mostrarError("Se ha interrumpido el proceso de conversi\u00f3n. Consulte el archivo de errores");
				}
			}
			
			return null;					

		// A file already in the current format is returned as chosen. It gets no schema check or
		// conversion here.
		case ARCHIVO_ACTUAL_DESDE_MAY_2016:
			return archivoXML;		
			
		}
		
		// Reached for any format type that has no case above.
		return null;
	}

	/**
	 * Runs OperacionValidacionAnexoAntiguo on the chosen file against the given XSD. It returns
	 * false when the operation throws, or when the result has errors or warnings; in that case a
	 * dialog lists the messages first. Otherwise it returns the incoming flag unchanged, so
	 * callers that pass true get true exactly when the check passes.
	 */
	private boolean validarEsquema(
			boolean validacionEsquemaExitosa, String esquema) {
		OperacionValidacionAnexoAntiguo operacionValidacion = new OperacionValidacionAnexoAntiguo(paginaBusqueda.getArchivoXML(), esquema);
		
		try {
			getContainer().run(true, false, operacionValidacion);
		} catch (InvocationTargetException e) {
			PluginLogger.logError("Error validando anexo externo.", "ec.gob.sri.dimm.ats.ui", e);					
						
			Throwable cause =  e.getCause();
			verificarErrores(cause);
			
			return false;
		} catch (InterruptedException e) {
			PluginLogger.logError("Se ha interrumpido el proceso de validaci\u00f3n", "ec.gob.sri.dimm.ats.ui", e);
			mostrarError("Se ha interrumpido el proceso de conversi\u00f3n. Consulte el archivo de errores");

			return false;
		}
		
		ResultadoValidacion resultadoEsquema = operacionValidacion.getResultadoValidacionEsquema();
		
		// A null result counts as a pass. Warnings alone are enough to block the conversion.
		if (resultadoEsquema != null && (resultadoEsquema.tieneVariosErrores() || resultadoEsquema.tieneVariasAdvertencias())) {
			DialogoMensajes mensajesEsquema = new DialogoMensajes(getShell(), "Anexo Transaccional (Nuevo)", resultadoEsquema.getMensajes());
			mensajesEsquema.open();
			
			validacionEsquemaExitosa = false;
		}
		return validacionEsquemaExitosa;
	}

	/**
	 * Picks the user message from the type of the cause. A null cause gets a generic conversion
	 * message, and a NullPointerException gets the same text as any unlisted cause.
	 */
	void verificarErrores(Throwable cause) {
		if (cause == null) {
			mostrarError("Se ha producido un error inesperado al convertir el anexo.");
		} else if(cause instanceof OutOfMemoryError) {
			mostrarError("Estimado Contribuyente, para convertir archivos superiores a 15MB seguir la guía del manual de usuario.");
		} else if(cause instanceof NullPointerException) {
			mostrarError("Estimado Contribuyente, el archivo no cumple con las especificaciones técnicas establecidas para el anexo " );	
		} else if(cause instanceof IOException) {				
			mostrarError("Estimado Contribuyente, no hay espacio en disco suficiente o no existen permisos para crear el archivo XML");
		} else {
			mostrarError("Estimado Contribuyente, el archivo no cumple con las especificaciones técnicas establecidas para el anexo " );
		}
	}
	
	@Override
	protected boolean validarAnexo(File archivoAnexo) {
		OperacionValidacionAnexo operacionValidacion = new OperacionValidacionAnexo(archivoAnexo);
		
		try {
			getContainer().run(true, false, operacionValidacion);
		} catch (InvocationTargetException e) {
			PluginLogger.logError("Error validando anexo.", "ec.gob.sri.dimm.ats.ui", e);					

			Throwable cause =  e.getCause();
			// Same cause-to-message mapping as verificarErrores, except the null-cause text speaks
			// of validating rather than converting.
			if (cause == null) {
				mostrarError("Se ha producido un error inesperado al validar el anexo.");
			} else if(cause instanceof OutOfMemoryError) {
				mostrarError("Estimado Contribuyente, para convertir archivos superiores a 15MB seguir la guía del manual de usuario.");
			} else if(cause instanceof NullPointerException) {
				mostrarError("Estimado Contribuyente, el archivo no cumple con las especificaciones técnicas establecidas para el anexo " );	
			} else if(cause instanceof IOException) {				
				mostrarError("Estimado Contribuyente, no hay espacio en disco suficiente o no existen permisos para crear el archivo XML");
			} else {
				mostrarError("Estimado Contribuyente, el archivo no cumple con las especificaciones técnicas establecidas para el anexo " );
			}

			return false;
		} catch (InterruptedException e) {
			PluginLogger.logError("Se ha interrumpido el proceso de validaci\u00f3n", "ec.gob.sri.dimm.ats.ui", e);
			mostrarError("Se ha interrumpido el proceso de validaci\u00f3n. Consulte el archivo de errores");
			
			return false;
		}
		
		boolean validacionExitosa = true;
		
		ResultadoValidacion resultadoEsquema = operacionValidacion.getResultadoValidacionEsquema();
		if (resultadoEsquema != null && (resultadoEsquema.tieneVariosErrores() || resultadoEsquema.tieneVariasAdvertencias())) {
			DialogoMensajes mensajesEsquema = new DialogoMensajes(getShell(), "Anexo Transaccional (Nuevo)", resultadoEsquema.getMensajes());
			mensajesEsquema.open();
			
			validacionExitosa = false;
		}
		
		if (validacionExitosa) {
			File archivoErroresValidacion = operacionValidacion.getArchivoErroresInformacion();
			if (archivoErroresValidacion != null) {
				// This local variable hides the datosInput field, so the field is left as it was.
				InputEditorErroresInformacionATS datosInput = new InputEditorErroresInformacionATS(archivoErroresValidacion, archivoAnexo);				
				try {
					getActivePage().openEditor(datosInput, "ec.gob.sri.dimm.ats.ui.editores.EditorErroresInformacionATS");
				} catch (PartInitException e) {
					// A failure to open the editor is reported, but the outcome still depends on
					// isTieneErrores below.
					mostrarError("Se ha producido un problema al abrir el visor de errores de validaci\u00f3n: ");
					PluginLogger.logError("Error al mostrar errores de validacion de informacion", "ec.gob.sri.dimm.ats.ui", e);
				}
				
				if(operacionValidacion.isTieneErrores()) {
					validacionExitosa = false;
				}			
			}
		}
		
		if (!validacionExitosa) {
			// Shown in addition to the schema dialog or the errors editor, for either kind of
			// failure.
			mostrarError(String.format("Se han producido errores al validar el anexo que está siendo importado.%n%nRevise los detalles de errores para obtener más información."));
		}
		
		return validacionExitosa;
	}

	@Override
	protected Iva obtenerModelo(final Document documentoAnexo) {
		IRunnableWithProgress operacionImportarAnexo = new IRunnableWithProgress() {
			
			@Override
			public void run(IProgressMonitor monitor) throws InvocationTargetException,
					InterruptedException {
				
				AdministradorModeloATS administradorModelo = new AdministradorModeloATS();
				
				try {
					modeloIva = administradorModelo.importar(documentoAnexo);
					// The declaration type chosen on the wizard's first page replaces the one
					// carried by the imported document.
					modeloIva.getDatosDeclaracion().setTipoDeclaracion(modeloDatos.getDatosInformante().getTipoDeclaracion());
				} catch (ExcepcionContribuyenteNoEncontrado e) {
					PluginLogger.logError("Contribuyente no existe. Debe ser registrado",
							"ec.gob.sri.dimm.ats.ui", e);
					// The unregistered-taxpayer case is rethrown as InterruptedException, one of
					// the two types run allows. Its text is the user message that the outer catch
					// shows as it is.
					throw new InterruptedException(String.format("El informante del anexo que está intentando importar no se encuentra registrado.%n%nRegístrelo utilizando la opción de creación de RUC [Archivo | Nuevo | RUC] e intente importar el anexo nuevamente."));
				}
			}
		};
		
		try {
			getContainer().run(true, false, operacionImportarAnexo);
			
			// Safe to read here because run blocks until the forked operation has finished.
			return modeloIva;
		} catch (InvocationTargetException e) {
			PluginLogger.logError("Error importando anexo.", "ec.gob.sri.dimm.ats.ui", e);
			Throwable cause = e.getCause();
			
			if (cause == null) {
				mostrarError("Se ha producido un error inesperado al importar el anexo.");
			} else if(cause instanceof OutOfMemoryError) {
				mostrarError("Estimado Contribuyente, para convertir archivos superiores a 15MB seguir la guía del manual de usuario.");
			} else if(cause instanceof NullPointerException) {
				mostrarError("Estimado Contribuyente, el archivo no cumple con las especificaciones técnicas establecidas para el anexo " );	
			} else if(cause instanceof IOException) {				
				mostrarError("Estimado Contribuyente, no hay espacio en disco suficiente o no existen permisos para crear el archivo XML");
			} else if(cause instanceof RuntimeException){
				mostrarError(cause.getMessage());
			}
			else {
				mostrarError("Estimado Contribuyente, el archivo no cumple con las especificaciones técnicas establecidas para el anexo " );
			}
			
		} catch (InterruptedException e) {
			// The message here is the one built for the unregistered-taxpayer case.
			mostrarError(e.getMessage());
			return null;
		}
		
		return null;
	}

	@Override
	protected InputEditorModeloBase<Iva> obtenerInputEditor(Iva modeloImportado) {
		// The editor input is keyed by identification, year, month, business name and declaration
		// type, all read from the imported model. It is also stored in the datosInput field.
		datosInput = new InputEditorATS(modeloImportado.getIdentificacion(),
						modeloImportado.getDatosDeclaracion().getAnio(),
						modeloImportado.getDatosDeclaracion().getMes(),
						modeloImportado.getRazonSocial(),
						modeloImportado.getDatosDeclaracion().getTipoDeclaracion());

		
		datosInput.setModeloDatos(modeloImportado);
		
		// Each repeated trust shows its own warning dialog. Warnings do not stop the editor input
		// from being returned.
		for(Fideicomiso fideicomiso : modeloImportado.getFideicomisos()){
			if(fideicomiso.isFideicomisoRepetido()){
				mostrarAdvertencia(new StringBuilder("Se ha encontrado tipos de Fideicomisos Repetidos: ")
				.append(fideicomiso.getDescripcionTipoFideicomiso())
				.append(" para un mismo RUC: ")
				.append(fideicomiso.getRucFideicomiso())
				.append(" favor revisar la información importada en esta sección.").toString());
			}
		}
		
		return datosInput;
	}
}
