/*
 * Validates the trust-fund ("fideicomiso") detail units of the annex and records each unit's
 * errors, grouped under a header, in a shared ContextoErrores. validar runs over every unit: it
 * checks the beneficiary type and identification, the fund's RUC, each value row, the payment
 * rows, and the related-party field, then records the unit's messages. The period's start date
 * selects the rule set: payment rows are checked from January 2013 on, and the related-party and
 * dividend rules from March 2015 on. Catalog lookups use the declaration date, and payment rows go
 * to ValidacionPagoLocalExterior. Only the three-argument constructor sets the period fields that
 * validar needs.
 */
package ec.gob.sri.anexo.ats.validacion;

import com.google.common.base.Optional;

import ec.gob.sri.anexo.ats.persistencia.api.analisis.UnidadInformacion;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.FechaAnexo;
import ec.gob.sri.anexo.ats.persistencia.catalogo.UtilCatalogos;
import ec.gob.sri.anexo.ats.validacion.excepciones.ValidacionATSRuntimeException;
import ec.gob.sri.anexo.ats.validacion.util.AyudanteMensajes;
import ec.gob.sri.anexo.ats.validacion.util.Constantes;
import ec.gob.sri.anexo.ats.validacion.util.RangosNumericos;
import ec.gob.sri.anexo.ats.validacion.util.UtilFechas;
import ec.gob.sri.anexo.ats.validacion.util.ValidacionesComunes;
import ec.gob.sri.anexo.catalogo.modelo.RigDetalleCatalogo;
import ec.gob.sri.anexo.catalogo.modelo.SecuencialesTransacciones;
import ec.gob.sri.anexo.exceptions.ExcepcionErroresExcedidos;
import ec.gob.sri.anexo.validacion.modelo.ContextoErrores;
import ec.gob.sri.anexo.validacion.modelo.ErrorDetalleAnexoValidacion;
import ec.gob.sri.anexo.validacion.modelo.ErrorValidacion;
import ec.gob.sri.anexo.validacion.reglas.ValidacionesGlobales;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.joda.time.IllegalFieldValueException;

public class ValidacionFideicomisos {
	
	/**
	 * Logs the annex sequence number when validation stops with an exception.
	 */
	private static final Logger logger = Logger.getLogger( ValidacionFideicomisos.class );

    private final UtilCatalogos catalogos;
    
	/**
	 * Beneficiary type code that joins "15" and "16" in the related-party rule.
	 */
	private static final String TX_FIDEICOMISOS_PASAPORTE_O_ID_TRIBUTARIA_DEL_EXTERIOR = "17";
        
    /**
     * Static, so one instance is shared by every validator; it parses the dividend payment date
     * and formats the period start in messages.
     */
    private static ThreadSafeSimpleDateFormat THREAD_SAFE_SIMPLE_DF 
            = new ThreadSafeSimpleDateFormat();
    
    /**
     * Start of the reported period; it is compared against the 2013-01-01 and 2015-03-01 cutoffs
     * to choose which checks apply.
     */
    private final Date fechaInicioPeriodo;
    private final int anioPeriodo;
    private final int mesPeriodo;
    /**
     * Period passed to the catalog lookups, the payment validator and the beneficiary-type
     * validator.
     */
    private final FechaAnexo fechaDeclaracion;
	
    private final ValidacionPagoLocalExterior validacionPago;
	private final long secuencialAnexo;

    /** Creates a new instance of ValidacionFideicomisos */
    public ValidacionFideicomisos() {
    	// Leaves fechaInicioPeriodo and validacionPago null, so validar cannot get past its date
    	// checks with an instance built this way.
    	catalogos = UtilCatalogos.crearInstancia();
        this.anioPeriodo = 0;
        this.secuencialAnexo = 0;
        this.mesPeriodo = 0;
        this.fechaInicioPeriodo = null;
        this.validacionPago = null;
        this.fechaDeclaracion = null;
    }
    
    
    public ValidacionFideicomisos( long secuencialAnexo, int anioPeriodo, int mesPeriodo ){
    	catalogos = UtilCatalogos.crearInstancia();
        this.secuencialAnexo = secuencialAnexo;
        this.validacionPago = new ValidacionPagoLocalExterior();
    	
        this.anioPeriodo = anioPeriodo;
        this.mesPeriodo = mesPeriodo;
        this.fechaDeclaracion = new FechaAnexo( anioPeriodo, mesPeriodo );
        // The period start is derived from the year and month through UtilFechas, so every date
        // rule uses this single value.
        Calendar calendario = UtilFechas.obtenerCalendario( anioPeriodo, mesPeriodo );
        this.fechaInicioPeriodo = calendario.getTime();
    }
    
    /**
     * Genera un conjunto de mensajes de error para las UI_ fideicomisos y lo agrega al <code>ctxErrores</code>
     * 
     * @param ctxErrores Contexto de errores
     * @param fideicomisos
     * @throws ExcepcionErroresExcedidos 
     */
    public void validar( ContextoErrores ctxErrores, List<UnidadInformacion> fideicomisos ) throws ExcepcionErroresExcedidos{
        try{
        	
        	// Declared outside the loop but reassigned for each unit, so the error header always
        	// names the current unit's RUC and beneficiary.
        	String beneficiario = null;
        	String rucFideicomiso = null;
        	
            for (UnidadInformacion fideicomiso : fideicomisos ){

                AyudanteMensajes mensajes = new AyudanteMensajes();
                
                // The beneficiary type and the fideicomisos transaction code together choose the
                // identification rule; an unknown combination yields null.
                String tipoBeneficiario = (String) fideicomiso.getValorIndividual( "tipoBeneficiario" );
                SecuencialesTransacciones infoTransaccion = catalogos.obtenerInfoTransaccion( tipoBeneficiario, Constantes.TX_FIDEICOMISOS );

                /* Validación del tipo de identificación del beneficiario */
                beneficiario = validarBeneficiario(infoTransaccion, 
						tipoBeneficiario, fideicomiso, mensajes);

                /* Ruc del fideicomiso */
                rucFideicomiso = (String) fideicomiso.getValorIndividual( "rucFideicomiso" );
                // A failing RUC is only reported; the unit's other checks still run.
                if (!ValidacionesGlobales.validaRuc( rucFideicomiso )) {
                    mensajes.error("El valor reportado como RUC DEL FIDEICOMISO [%s] no es válido.", 
                    		rucFideicomiso );
                }

                // ==== Valida valores del fideicomiso ======
                
                List<UnidadInformacion> valores = fideicomiso.getListaDatos( "fValor" );
                // Value rows are checked only when the list has entries.
                if( !valores.isEmpty() ){
                	validarValoresFideicomiso(mensajes, valores, rucFideicomiso,
							beneficiario);
                }                

                // PAGOS
                if( !fechaInicioPeriodo.before( Constantes.FECHA_2013_01_01.getTime() ) ) {
                	// Reads the same fValor list as the value checks, so each value row is also
                	// validated as a payment.
                	List<UnidadInformacion> detallesValor = fideicomiso.getListaDatos( "fValor" );
                	validarPagos(detallesValor, rucFideicomiso, beneficiario, mensajes);
                }
                
                // == Valida Relación de partes ==
                
                if( !fechaInicioPeriodo.before( Constantes.FECHA_2015_03_01.getTime() ) ){
                	// Applies from March 2015 on, matching the dividend-field cutoff in
                	// validarValoresFideicomiso.
                	validarParteRelacionadaFideicomisos(fideicomiso, mensajes);
                }
                
                // ==== Registrar errores ====
                
                if (mensajes.hayErrores()) {
                    // Every message for one unit goes in as a single entry under a header naming
                    // its fund RUC and beneficiary.
                    ctxErrores.addErrorDetalleAnexoValidacion( mensajes.getContenedorMensajes(), 
                    		String.format( 
                    				"%n--> EL DETALLE DE ADMINISTRADOR DE FONDOS Y FIDEICOMISOS CON IDENTIFICACIÓN [%s] PARA EL BENEFICIARIO [%s] PRESENTA LOS SIGUIENTES ERRORES:", 
                    				rucFideicomiso,
                    				beneficiario ) );
                }
            }
        } catch( ExcepcionErroresExcedidos e ){
            // The exceeded-errors signal is logged and rethrown unchanged, so the caller can stop;
            // other exceptions are wrapped instead.
            logger.error(String.format( "validar() --> Errores excedidos al validar los detalles de FIDEICOMISOS del anexo [%d]", this.secuencialAnexo ), e );
            throw e;
        }catch(IllegalFieldValueException e){
            // This catch lies outside the loop, so a bad Joda date ends validation and the units
            // after the failing one are not checked.
            AyudanteMensajes mensajes = new AyudanteMensajes(); 
            mensajes.error( e.getMessage() );
            ctxErrores.addErrorDetalleAnexoValidacion(
                    mensajes.getContenedorMensajes(), "FECHA INVALIDA EN COMPRAS"); 
        }catch( Exception e ){
            // Anything else, such as a NumberFormatException from a non-numeric code or amount,
            // aborts the whole list as a ValidacionATSRuntimeException.
            logger.error(String.format( "validar() --> Error al validar los detalles de FIDEICOMISOS del anexo [%d]", this.secuencialAnexo ), e );
            throw new ValidacionATSRuntimeException( String.format( "Error al validar los detalles de FIDEICOMISOS del anexo [%d]. Error: %s", this.secuencialAnexo, e.getMessage() ), e );
        }
    }


	/**
	 * Merges the beneficiary-type validator's findings into resumenErr, then enforces parteRelExp:
	 * it is required (non-null, non-empty) for types 15, 16 and 17, and for other types only null,
	 * empty or "NA" is accepted.
	 */
	public void validarParteRelacionadaFideicomisos(
			UnidadInformacion unidadFideicomiso, AyudanteMensajes resumenErr) {
		
		final String tipoBeneficiario = unidadFideicomiso.getDatosIndividuales().get( "tipoBeneficiario" );

		/* 
		 * Validaciones para parte relacionada
		 */
		final Optional<AyudanteMensajes> erroresValidacionTipoBen = new TipoBeneficiarioFondoFideicomisoValidador()
								.validar(fechaDeclaracion, unidadFideicomiso);
		// An absent Optional means the type validator found nothing to report.
		if( erroresValidacionTipoBen.isPresent() ){
			resumenErr.errores( erroresValidacionTipoBen.get().getContenedorMensajes().getListaErrores() );
		}

		// PARTE RELACIONADA

		/*
		 * Tipos de beneficiario para parte relacionada: 15, 16 y 17
		 */
		if("15".equals(tipoBeneficiario) || "16".equals(tipoBeneficiario) || 
				TX_FIDEICOMISOS_PASAPORTE_O_ID_TRIBUTARIA_DEL_EXTERIOR.equals(tipoBeneficiario)){
			
			/*
			 * El campo parteRelExp es obligatorio cuando el tipo de beneficiario 
			 * del fideicomiso es 15, 16 o 17. 
			 */
			
			if (unidadFideicomiso.getDatosIndividuales().get("parteRelExp") != null
					&& !unidadFideicomiso.getDatosIndividuales().get("parteRelExp").equals("")) {
				
				// Reached only with a non-empty value, so validarSiNo's null guard never triggers
				// from here.
				validarSiNo( unidadFideicomiso.getDatosIndividuales().get("parteRelExp"), resumenErr, "parteRelExp" );
				
			} else {
				// Null and empty string are treated alike as a missing value.
				resumenErr.error("El Valor de [%s] debe ser ingresado.", "parteRelExp");
			}
		} else {
			/* 
			 * Si el tipo de beneficiario no es 15, 16 o 17 entonces el campo parteRelExp
			 * no debe contener información distinta de NA. 
			 */
			if (unidadFideicomiso.getDatosIndividuales().get("parteRelExp") != null
					&& !unidadFideicomiso.getDatosIndividuales().get("parteRelExp").equals("") 
					&& !unidadFideicomiso.getDatosIndividuales().get("parteRelExp").equals("NA")){ 
				// For example, type "04" with parteRelExp "SI" is rejected, but "NA" or a blank
				// value passes.
				resumenErr.error("El Valor de [%s] debe ser ingresado solamente cuando el campo %s [%s] tenga un valor igual a 15, 16 o 17.",
								"parteRelExp", "tipoBeneficiario", tipoBeneficiario);
			}
		}
	}


	/**
	 * Returns the reported beneficiary identification, or null when the type is unknown; in that
	 * case the identification is not checked at all.
	 */
	private String validarBeneficiario(SecuencialesTransacciones infoTransaccion, String tipoBeneficiario,
			UnidadInformacion fideicomiso, AyudanteMensajes mensajes) {
		
		String beneficiario = null;
		
		if (infoTransaccion == null) {
            mensajes.error("El TIPO DE BENEFICIARIO reportado [%s] no es válido.", 
            		tipoBeneficiario);
        } else {

            beneficiario = (String) fideicomiso.getValorIndividual( "idBeneficiario" );
            // The first character of the transaction's identification code selects the
            // identification format to apply.
            if (!ValidacionesGlobales.validaIdentificacion( infoTransaccion.getCodigoIdentificacion().charAt(0), beneficiario) ){
                mensajes.error("El valor reportado como NUMERO DE IDENTIFICACIÓN DEL BENEFICIARIO [%s] no es válido.", 
                		beneficiario);
            }
        }
		return beneficiario;
	}
	
	
    /**
     * Each payment row is validated on its own against the declaration period; a row with problems
     * adds one header naming the fund and beneficiary, followed by that row's messages.
     */
    public void validarPagos(List<UnidadInformacion> detallesValor, String rucFideicomiso, String beneficiario, AyudanteMensajes mensajes) {
    	    
        // A null list counts as missing mandatory payment information for the period.
        if (detallesValor == null) {
            mensajes.error(
            		"No se ha reportado la información de PAGO LOCAL O AL EXTERIOR, a pesar que para el PERIODO [%d/%d] es requerida.", 
            		anioPeriodo, 
            		mesPeriodo);
            
            return;
        }
        
        for (UnidadInformacion detalleValor : detallesValor) {
            
            // Each row gets a fresh result object, so messages from one row never appear under
            // another row's header.
            ErrorDetalleAnexoValidacion mensajesPago = this.validacionPago.validar( detalleValor , fechaDeclaracion );
            
            if (!mensajesPago.getListaErrores().isEmpty()) {
                
                mensajes.error(
                		"La información de PAGO LOCAL O AL EXTERIOR del detalle del FIDEICOMISO [%s] para el BENEFICIARIO [%s] tiene los siguientes problemas:", 
                		rucFideicomiso,
                		beneficiario );
                
                // Agregamos los mensajes del pago 
                mensajes.errores( mensajesPago.getListaErrores() );
            }
        }
    }
    
    
    /**
     * Checks every value row of one unit: the fund type against the catalog, the individual
     * benefit against the total, the withholding amount against both of them and against the rate,
     * and the dividend fields according to the period.
     */
    public void validarValoresFideicomiso( AyudanteMensajes mensajes, List<UnidadInformacion> valores, String fideicomiso, String beneficiario) throws ParseException{
    	
    	String valor = null;
    	String valorTotalTmp = null;
    	String tipoFideicomiso = null;
    	BigDecimal beneficioIndividual = BigDecimal.ZERO;
        BigDecimal beneficioTotal = BigDecimal.ZERO;
    	
    	for (UnidadInformacion valorFideicomiso : valores) {

            /* Tipo de fideicomiso: se normaliza el número (3 y 03 equivalen) */
    		tipoFideicomiso = 
    				(String) valorFideicomiso.getValorIndividual("tipoFideicomiso");
    		
    		// Normalizes the code, so "03" becomes "3" before the catalog lookup; a null or
    		// non-numeric code throws and ends the whole validation.
    		int tipoFideicomisoEntero = Integer.parseInt( tipoFideicomiso );
    		tipoFideicomiso = String.valueOf( tipoFideicomisoEntero );
    		
    		// The lookup is keyed by the normalized code and by the declaration period converted
    		// to a Date.
    		RigDetalleCatalogo infoFideicomiso = catalogos.obtenerFideicomiso(tipoFideicomiso,
						fechaDeclaracion.asLocalDate().toDate());
			
            // An unknown type is reported, but the row's amount checks still run.
            if (infoFideicomiso == null) {
                mensajes.error(
                		"El TIPO DE FIDEICOMISO especificado [%s] para el FIDEICOMISO [%s] y el BENEFICIARIO [%s] no tiene un valor válido.", 
                		tipoFideicomiso, 
                		fideicomiso, 
                		beneficiario );
            }

    		//  Validar beneficio total (>= que beneficio individual) 
            valor = (String) valorFideicomiso.getValorIndividual("totalF");
            if( valorTotalTmp == null ){
            	valorTotalTmp = valor;
            }
            // Each row is compared with its own totalF; a missing or non-numeric amount throws and
            // ends validation through the generic catch in validar.
            beneficioTotal = new BigDecimal( valor );
    		
            valor = (String) valorFideicomiso.getValorIndividual("individualF");
            beneficioIndividual = new BigDecimal( valor );
            
            // Individual equal to total is allowed; only a strictly greater value is an error.
            if (beneficioIndividual.compareTo( beneficioTotal ) > 0) {
                mensajes.error(
                		"En el detalle del FIDEICOMISO [%s] de TIPO [%s] para el BENEFICIARIO [%s], el MONTO DEL BENEFICIO INDIVIDUAL [%s] supera al MONTO DEL BENEFICIO TOTAL [%s].", 
                		fideicomiso, 
                		tipoFideicomiso, 
                		beneficiario, 
                		valor, 
                		Constantes.FORMATO_DECIMAL.format( beneficioTotal ) );
            }
            
	    	/*
			 * valorRetF
			 * No puede ser mayor al beneficioTotal, no puede ser mayor que
			 * beneficioIndividual.
			 * Debe corresponder a individualF * porRetF / 100
			 */
            valor = (String) valorFideicomiso.getValorIndividual("porRetF");
            // The percentage stays as reported; it is divided by Constantes.CIEN below.
            BigDecimal montoPorRetF = new BigDecimal( valor );
            
            valor = (String) valorFideicomiso.getValorIndividual("valorRetF");
            BigDecimal montoRetencionRenta = new BigDecimal( valor );

            // The checks against total and individual are independent: with total 100, individual
            // 120 and retention 110, this one fires but the next does not.
            if (montoRetencionRenta.compareTo( beneficioTotal ) > 0) {
                mensajes.error(
                		"En el detalle del FIDEICOMISO [%s] de TIPO [%s] para el BENEFICIARIO [%s], el MONTO DE RETENCIÓN DE RENTA [%s] supera al MONTO DE BENEFICIO TOTAL [%s].", 
                		fideicomiso, 
                		tipoFideicomiso, 
                		beneficiario, 
                		valor, 
                		Constantes.FORMATO_DECIMAL.format( beneficioTotal ) );
            }
            
            if (montoRetencionRenta.compareTo( beneficioIndividual ) > 0) {
                mensajes.error( "En el detalle del FIDEICOMISO [%s] de TIPO [%s] para el BENEFICIARIO [%s], el "
		                                + "MONTO DE RETENCIÓN DE RENTA [%s] supera al MONTO DEL BENEFICIO INDIVIDUAL [%s]", 
		                                fideicomiso, 
		                                tipoFideicomiso, 
		                                beneficiario,
		                                valor,
                						Constantes.FORMATO_DECIMAL.format( beneficioIndividual ) );
            }
            
            // For example, individualF 250.50 and porRetF 8 give 250.50 × 0.08 = 20.04, rounded
            // half-even to 2 decimals before comparing with valorRetF.
            BigDecimal monto = beneficioIndividual.multiply(montoPorRetF
					.divide(Constantes.CIEN)).setScale(2, RoundingMode.HALF_EVEN);

			// Se acepta una diferencia dentro del rango Constantes.CINCO
			// respecto a lo reportado.
			if (!RangosNumericos.valorEnRango(monto, montoRetencionRenta,
					Constantes.CINCO)) {
				// The expected amount in the message is formatted with Constantes.FORMATO_DECIMAL,
				// while the reported amount is shown as given.
				mensajes.error("El MONTO DE RETENCIÓN DE RENTA [%s] del detalle del FIDEICOMISO [%s] de TIPO [%s] para el BENEFICIARIO [%s],"
						+ " no es el esperado [%s]",
						valor,
						fideicomiso,
						tipoFideicomiso,
						beneficiario,
						Constantes.FORMATO_DECIMAL.format(monto));
			}
            
            
	    	/*
			 * Campos de dividendos: aplican a partir de marzo 2015
			 */
            
			if( this.fechaInicioPeriodo.before( Constantes.FECHA_2015_03_01.getTime() ) ){
				
				// Debe ir vacío
				if( valorFideicomiso.hayValorIndividual("fechaPagoDiv") ){
					// Before March 2015 the mere presence of these dividend fields is an error,
					// whatever their content.
					mensajes.error("La FECHA DE PAGO DEL DIVIDENDO "
							+ "debe ser reportada solo a partir de "
							+ "[03/2015].", valor, this.anioPeriodo );
				}
				
				// Debe ir vacío
				if( valorFideicomiso.hayValorIndividual("anioUtDiv") ){
					// Same rule as above, for the year in which the dividend's profits were
					// generated.
					mensajes.error("El AÑO DE GENERACIÓN DE UTILIDADES atribuibles al dividendo "
							+ "debe ser reportado solo a partir de [03/2015].", valor );
				}
				
				// Debe ir vacío
				if( valorFideicomiso.hayValorIndividual("imRentaSoc") ){
					// Same rule as above, for the income tax the company paid on the dividend.
					mensajes.error("El IMPUESTO A LA RENTA PAGADO por la sociedad "
							+ "atribuibles al dividendo debe ser reportado solo a partir de "
							+ "[03/2015].", valor );
				}
			}else{
	    		/*
	    		 * Fecha de Pago del Dividendo: llevada al día 01 de su mes, no
	    		 * puede ser posterior al inicio del período informado.
				 */
	    		
				valor = (String) valorFideicomiso.getValorIndividual("fechaPagoDiv");
	    		
	    		// Only present values are checked. A date not in dd/MM/yyyy form is reported as an
	    		// error.
	    		if( valor != null ){
	    			// A parse failure is turned into a validation message here, so it does not
	    			// reach validar's catch blocks.
	    			try {
		    			Calendar fechaDiaPrimero = UtilFechas.fechaComoCalendario( 
										THREAD_SAFE_SIMPLE_DF.parse( valor ) );
	    			
		    			// Cambiamos el dia a 1
		    			fechaDiaPrimero.set( Calendar.DAY_OF_MONTH, 1 );
	    			
		    			// Setting the day to 1 means only the month and year decide. A date later
		    			// in the period's own month is therefore accepted, while any date in a
		    			// later month is rejected.
		    			if( fechaDiaPrimero.getTime().after( this.fechaInicioPeriodo ) ){
		    				mensajes.error("La FECHA DE DE PAGO DEL DIVIDENDO [%s] debe ser igual o menor a la fecha del periodo informado [%s].", 
		    						valor, 
			    					THREAD_SAFE_SIMPLE_DF.format( this.fechaInicioPeriodo ) );
		    			}
	    			} catch( ParseException e ){
	    				// The raw reported text is shown, since it could not be parsed.
	    				mensajes.error("No fue posible procesar la FECHA DE PAGO DEL DIVIDENDO [%s].", valor);
	    			}
	    		}

				/*
				 * Año Generación Utilidades atribuibles al dividendo: debe ser
				 * menor o igual al año del período informado
				 */
				valor = (String) valorFideicomiso.getValorIndividual("anioUtDiv");
				
	    		// A non-numeric year is reported as an error.
	    		if( valor != null && !valor.matches("\\d{1,9}") ){
	    			mensajes.error("El AÑO DE GENERACIÓN DE UTILIDADES atribuibles al dividendo [%s] no es válido.", valor);
	    		} else if( valor != null && new Integer( valor ) > this.anioPeriodo ){
	    			// For example, anioUtDiv 2017 in a 2016 period is rejected, while 2016 and
	    			// earlier years pass.
	    			mensajes.error("El AÑO DE GENERACIÓN DE UTILIDADES atribuibles al dividendo [%s] "
							+ "debe ser igual o menor al añio del periodo informado [%s].", 
	    					valor, 
	    					this.anioPeriodo);
	    		}
			}
		}
    }
    
    /**
	 * Valida el valor con {@link ValidacionesComunes#validarSiNo(String)}. En caso
	 * de ser incorrecto agrega un mensaje de error.
	 * 
	 * @param valor
	 * @param mensajes
	 * @param nombreCampo
	 */
	private void validarSiNo(String valor, AyudanteMensajes mensajes, String nombreCampo) {
		// A null value is skipped here; the caller reports a missing value itself.
		if (valor == null) {
			return;
		}

		try {
			ValidacionesComunes.validarSiNo(valor);
		} catch (IllegalArgumentException e) {
			// The failing field's name is prefixed to ValidacionesComunes' own explanation of why
			// the value was rejected.
			mensajes.error(
					String.format("* El campo %s tiene un valor incorrecto. %s",
							nombreCampo, e.getMessage()),
					ErrorValidacion.Severidad.ERROR);
		}
	}
}
