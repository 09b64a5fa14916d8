package ec.gob.sri.anexo.ats.validacion;

import com.google.common.base.Optional;

import ec.gob.sri.anexo.ats.persistencia.api.analisis.UnidadInformacion;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.FechaAnexo;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.NormativaPeriodos;
import ec.gob.sri.anexo.ats.persistencia.catalogo.UtilCatalogos;
import ec.gob.sri.anexo.ats.validacion.util.AyudanteMensajes;
import ec.gob.sri.anexo.ats.validacion.util.Constantes;
import ec.gob.sri.anexo.ats.validacion.util.ValidacionesComunes;
import ec.gob.sri.anexo.validacion.modelo.ErrorDetalleAnexoValidacion;
import ec.gob.sri.anexo.validacion.modelo.ErrorValidacion;

/**
 * Validates the pagoLocExt fields of one detail. Problems are returned as a list, never thrown.
 */
public class ValidacionPagoLocalExterior  {
    
    /* Nombres de los datos para los mensajes de validación */
    private static final String DC_PAIS_DESTINO_PAGO = "PAÍS AL QUE SE EFECTUA EL PAGO";
    private static final String DC_APLICA_DOBLE_TRIBUTACION = "APLICA CONVENIO DOBLE TRIBUTACIÓN EN EL PAGO";
    private static final String DC_PAGO_SUJETO_RETENCION = "PAGO AL EXTERIOR SUJETO A RETENCIÓN EN APLICACION A LA NORMA LEGAL";
    private static final String DC_PAGO_REGIMEN_FISCAL_REFERENTE = "EL PAGO ES A UN REGIMEN FISCAL PREFERENTE O DE MENOR IMPOSICION";
    
    public UtilCatalogos utilCatalogo;
    
    public ValidacionPagoLocalExterior(){
        utilCatalogo = UtilCatalogos.crearInstancia();
    }
    
    /**
     * Valida los datos del pago
     * @param unidad
     * @param fechaAnexo
     * @return errores encontrados en el pago
     */        
    public ErrorDetalleAnexoValidacion validar(UnidadInformacion unidad, FechaAnexo fechaAnexo) {
    
        // A new container per call, so an empty list means the detail passed.
        ErrorDetalleAnexoValidacion mensajes = new ErrorDetalleAnexoValidacion();

        String pagoLocalExterior = (String) unidad.getValorIndividual("pagoLocExt");
        // Without pagoLocExt nothing else is checked, and exactly one error is returned.
        if( pagoLocalExterior == null ){
            mensajes.getListaErrores().add( new ErrorValidacion("* No se ha reportado la información de PAGO LOCAL O EXTERIOR.", ErrorValidacion.Severidad.ERROR ) );
            return mensajes;
        }

        // A code missing from the payment-type catalog gets one error, and no other field is
        // checked.
        if( utilCatalogo.existeTipoPago(pagoLocalExterior) ){
            
            /* 
             * Pago al exterior (02): se validan todos los campos 
             */
            if( Constantes.PAGO_EXTERIOR.equals(pagoLocalExterior) ){
            	
            	String valor;
            	
                /* País donde se efectua el pago (opcional) */
                valor = (String) unidad.getValorIndividual("paisEfecPago");
                
                // The country is optional and is checked only when present.
                if( valor != null && !utilCatalogo.existePais(valor)) {
                    mensajes.getListaErrores().add( new ErrorValidacion("* El PAIS DE DESTINO DEL PAGO especificado no consta en los registros del SRI.", ErrorValidacion.Severidad.ERROR ) );
                }
                
            	// pagoRegFis is validated only for periods covered by the March 2015 rules.
            	if( fechaAnexo.perteneceAlPeriodo(NormativaPeriodos.MARZO_2015) ){
                    /* Validación campo Pago a regímen fiscal preferente o de menor imposición DC_PAGO_REGIMEN_FISCAL_REFERENTE*/
                   valor = (String) unidad.getValorIndividual("pagoRegFis");
                   this.validarSiNo(valor, mensajes, DC_PAGO_REGIMEN_FISCAL_REFERENTE );
            	}
                
                /* Validación campo Aplica Convenio Doble Tributación DC_APLICA_DOBLE_TRIBUTACION */
                valor = (String) unidad.getValorIndividual("aplicConvDobTrib");
                this.validarSiNo(valor, mensajes, DC_APLICA_DOBLE_TRIBUTACION );
                
                
    			// The earlier check only adds messages. A value other than SI, NO or null
    			// therefore matches neither branch below, and pagExtSujRetNorLeg goes unchecked.
    			String aplicConvDobTrib = (String) unidad.getValorIndividual("aplicConvDobTrib");
                
                if( fechaAnexo.perteneceAlPeriodo(NormativaPeriodos.MARZO_2015) ){
					/*
					 * DC_PAGO_SUJETO_RETENCION
					 * 
					 * Si Aplica Doble Tributación = SI debe tener "NA".
					 * 
					 * Si Aplica Doble Tributación = NO solo se acepta SI o NO.
					 */
                	 if( aplicConvDobTrib != null ){
                		 valor = (String) unidad.getValorIndividual("pagExtSujRetNorLeg");                		 
                		 if( aplicConvDobTrib.equals("SI") ){
                			 // Passing false makes the message cite double taxation instead of a
                			 // local payment.
                			 this.validarNA(valor, mensajes, DC_PAGO_SUJETO_RETENCION, false);
                		 }else if( aplicConvDobTrib.equals("NO") ){
                			 this.validarSiNo(valor, mensajes, DC_PAGO_SUJETO_RETENCION );
                		 }                		  
                	 }                	
                }else{
                    /* Validación campo DC_PAGO_SUJETO_RETENCION*/
                    valor = (String) unidad.getValorIndividual("pagExtSujRetNorLeg");
                    // For earlier periods, pagExtSujRetNorLeg must be SI or NO no matter what
                    // aplicConvDobTrib holds.
                    this.validarSiNo(valor, mensajes, DC_PAGO_SUJETO_RETENCION);
                }

                
                /* 
                 * Validaciones de la normativa de mayo 2016
                 */
                if( fechaAnexo.perteneceAlPeriodo(NormativaPeriodos.MAYO_2016)  ){
                	
                	// From the May 2016 rules on, the foreign-purchase validator's errors are
                	// added to this detail's list.
                	Optional<AyudanteMensajes> errores 
                		= new CompraExteriorValidador().validar( fechaAnexo, unidad );
                    
                    if( errores.isPresent() ){
                        mensajes.getListaErrores().addAll( errores.get()
                        										.getContenedorMensajes()
                        											.getListaErrores() );
                    }
                }
            }else{
            	
            	/* 
            	 * Pago local: los campos del pago al exterior deben tener 'NA'
            	 */
            	String valor;
            	
            	// Local payment: every foreign-payment field that is present must be exactly "NA".
            	if( fechaAnexo.perteneceAlPeriodo(NormativaPeriodos.MARZO_2015) ){
            		
            		/* Validación campo Pago a regímen fiscal preferente o de menor imposición DC_PAGO_REGIMEN_FISCAL_REFERENTE*/
            		 valor = (String) unidad.getValorIndividual("pagoRegFis");
            		 this.validarNA(valor, mensajes, DC_PAGO_REGIMEN_FISCAL_REFERENTE, true);
            	}
            	
            	valor = (String) unidad.getValorIndividual("paisEfecPago");
            	this.validarNA(valor, mensajes, DC_PAIS_DESTINO_PAGO, true);
            	
            	valor = (String) unidad.getValorIndividual("aplicConvDobTrib");
            	this.validarNA(valor, mensajes, DC_APLICA_DOBLE_TRIBUTACION, true);
            	
            	valor = (String) unidad.getValorIndividual("pagExtSujRetNorLeg");
            	this.validarNA(valor, mensajes, DC_PAGO_SUJETO_RETENCION, true);
            }
        }else{

            /* El pago no consta en el catalogo de tipos de pagos */
            mensajes.getListaErrores().add( new ErrorValidacion("* El campo PAGO LOCAL O EXTERIOR contiene un valor que no es válido.", ErrorValidacion.Severidad.ERROR ) );
        }
        
        return mensajes;
    }


	/**
	 * Valida el valor con {@link ValidacionesComunes#validarSiNo(String)}. En caso
	 * de ser incorrecto agrega un mensaje de error.
	 * 
	 * @param valor
	 * @param mensajes
	 * @param nombreCampo
	 */
	private void validarSiNo(String valor,
			ErrorDetalleAnexoValidacion mensajes, String nombreCampo) {
		
        if (valor == null) {
            return; // no hay nada que validar
        }

        try {
			ValidacionesComunes.validarSiNo(valor);
		} catch (IllegalArgumentException e) {
			mensajes.getListaErrores().add(
					new ErrorValidacion(String.format(
							"* El campo %s tiene un valor incorrecto. %s", nombreCampo,
							e.getMessage()), ErrorValidacion.Severidad.ERROR));
		}
	}


	/**
	 * Valida que el valor del campo sea 'NA'. En caso contrario agrega un
	 * mensaje de error.
	 * 
	 * @param valor
	 * @param mensajes
	 * @param nombreCampo
	 * @param esPagoLocal01 <code>true</code> si el error se debe a un pago local.
	 *         <code>false</code> si se debe a que aplica doble tributación.
	 */
	private void validarNA(String valor, ErrorDetalleAnexoValidacion mensajes, String nombreCampo, boolean esPagoLocal01) {
		
        // Absent values pass. The comparison is case-sensitive, so "na" is rejected.
        if (valor == null) {
            return; // no hay nada que validar
        }
        
        if( !"NA".equals( valor ) ){
        	if( esPagoLocal01 ){
        		mensajes.getListaErrores().add( 
						new ErrorValidacion(
								String.format(
										"* El campo %s debe tener el valor 'NA' si el pago es 'PAGO LOCAL' (01).", 
										nombreCampo),
								ErrorValidacion.Severidad.ERROR ) );
        	}else{
        		mensajes.getListaErrores().add( 
						new ErrorValidacion(
								String.format(
										"* El campo %s debe tener el valor 'NA' si el campo DC_APLICA_DOBLE_TRIBUTACION es (SI).", 
										nombreCampo),
								ErrorValidacion.Severidad.ERROR ) );
        	}
        }
	}
}
