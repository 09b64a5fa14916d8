/*
 * Checks batches of annulled-voucher ranges handed over by the ATS validation. For each range, the
 * voucher type must exist in the catalogs and the starting sequence must not exceed the ending
 * one. A range's errors are added to the shared ContextoErrores under a heading naming its type
 * and bounds. The error-limit exception is rethrown as is, a Joda field error becomes a single
 * recorded error, and any other failure is wrapped in ValidacionATSRuntimeException.
 */
package ec.gob.sri.anexo.ats.validacion;

import ec.gob.sri.anexo.ats.persistencia.api.analisis.UnidadInformacion;
import ec.gob.sri.anexo.ats.persistencia.catalogo.UtilCatalogos;
import ec.gob.sri.anexo.ats.validacion.excepciones.ValidacionATSRuntimeException;
import ec.gob.sri.anexo.ats.validacion.util.AyudanteMensajes;
import ec.gob.sri.anexo.exceptions.ExcepcionErroresExcedidos;
import ec.gob.sri.anexo.validacion.modelo.ContextoErrores;

import java.math.BigDecimal;
import java.util.List;

import org.apache.log4j.Logger;
import org.joda.time.IllegalFieldValueException;

public class ValidacionAnulados 
{

	private static final Logger logger = Logger.getLogger(ValidacionVentas.class);
	
	/**
	 * Catalog singleton used to check whether the voucher type is authorized.
	 */
	private final UtilCatalogos catalogos = UtilCatalogos.crearInstancia();

	private final long secuencialAnexo;
	
	public ValidacionAnulados(long secuencialAnexo) {
		super();
		this.secuencialAnexo = secuencialAnexo;
	}

	public void validar
	(
		ContextoErrores ctxErrores,
		List<UnidadInformacion> compAnulados
	) throws ExcepcionErroresExcedidos
	{
		AyudanteMensajes mensajes;
		try
		{
			for (UnidadInformacion anulado : compAnulados) 
			{
				// A fresh helper for each range, so each heading lists only that range's errors
				// and ranges with no errors add nothing.
				mensajes = new AyudanteMensajes();
				String tipoComprobante = (String)anulado.getValorIndividual("tipoComprobante");
				if(!catalogos.existeSecuencialComprobante(tipoComprobante))
				{
					mensajes.error("El TIPO DE COMPROBANTE ANULADO reportado [%s] no corresponde a un tipo autorizado.", tipoComprobante);
				}
				String secuencialInicio = (String)anulado.getValorIndividual("secuencialInicio");
				String secuencialFin = (String)anulado.getValorIndividual("secuencialFin");
				// The bounds are compared as BigDecimal, that is by numeric value. Start "10" and
				// end "9" is flagged, while a plain string comparison would put "10" before "9". A
				// non-numeric bound throws NumberFormatException, which the generic catch wraps,
				// stopping the batch.
				if((new BigDecimal(secuencialInicio)).compareTo(new BigDecimal(secuencialFin)) > 0)
					mensajes.error("El NUMERO SECUENCIAL INICIAL [%s] de los comprobantes de TIPO [%s] es posterior al NUMERO SECUENCIAL FINAL [%s].", secuencialInicio, tipoComprobante, secuencialFin);
				
				if(mensajes.hayErrores())
					ctxErrores.addErrorDetalleAnexoValidacion(mensajes.getContenedorMensajes(), String.format("%n--> EL DETALLE DE COMPROBANTES ANULADOS DE TIPO [%S], CON SECUENCIAL INICIAL [%S] Y SECUENCIAL FINAL [%S] PRESENTA LOS SIGUIENTES ERRORES:", tipoComprobante, secuencialInicio, secuencialFin));
			}
		}
		catch (ExcepcionErroresExcedidos ex) 
		{
			logger.error(String.format("validar() --> Errores excedidos al validar los detalles de COMPROBANTES ANULADOS del anexo [%d]", secuencialAnexo), ex);
			throw ex;
		}
		catch (IllegalFieldValueException ilgEx)
		{
			//Errores de parsing de fechas: se registran como error de validacion sin lanzar excepcion.
			mensajes = new AyudanteMensajes();
			mensajes.error(ilgEx.getMessage());
			ctxErrores.addErrorDetalleAnexoValidacion(mensajes.getContenedorMensajes(), "FECHA INVALIDA EN COMPRAS");
		}
		catch (Exception e) 
		{
			logger.error(String.format("validar() --> Error al validar los detalles de COMPROBANTES ANULADOS del anexo [%d]", secuencialAnexo), e);
			throw new ValidacionATSRuntimeException(String.format("Error al validar los detalles de COMPROBANTES ANULADOS del anexo [%d]. Error: %s", secuencialAnexo, e.getMessage()), e);
		}
	}
}
