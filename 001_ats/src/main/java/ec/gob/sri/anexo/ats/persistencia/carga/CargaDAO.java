/*
 * Declares one store operation per section of the anexo, in the same order as the TipoDetalleATS
 * constants. Each operation takes the section's entities together with lists of child records. The
 * first list of each method holds the parents. The other lists hold children such as Pago,
 * RetencionOtro or DebitoCredito rows, which point back to their parent.
 */
package ec.gob.sri.anexo.ats.persistencia.carga;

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

import java.util.List;

import javax.ejb.Local;

/**
 * Guarda, en la transaccion del llamador, los detalles de cada seccion del anexo con sus registros
 * hijos (los padres antes que los hijos). Nombre JNDI: CargaDAO/local.
 */
@Local
public interface CargaDAO
{
	/**
	 * Reembolso rows point to their Compra through hashCompras, and RetencionOtro rows point
	 * through hashOrigen. DebitoCredito and Pago rows point to their parent through codigoOrigen.
	 */
	void registrarInformacionCompras(List<Compra> listaCompras, List<DebitoCredito> listaDebitosCreditos, List<Pago> listaPagos,
									 List<RetencionOtro> listaRetenciones, List<Reembolso> listaReembolsos);

	/**
	 * Here DebitoCredito rows point to their parent by codigoOrigen and Compensacion rows by
	 * hashOrigen.
	 */
	void registrarInformacionVentas(List<Venta> listaVentas, List<DebitoCredito> listaDebitosCreditos, List<Compensacion> listaCompensaciones);

	/**
	 * Takes no child lists, since no entity points to a VentaEstablecimiento.
	 */
	void registrarInformacionVentasEstablecimiento(List<VentaEstablecimiento> listaVentasEstablecimiento);

	void registrarInformacionExportaciones(List<Exportacion> listaExportaciones, List<Pago> listaPagos);

	void registrarInformacionRecaps(List<Recap> listaRecaps, List<Pago> listaPagos, List<RetencionOtro> listaRetenciones,
									List<Compensacion> listaCompensaciones);

	/**
	 * ValorFideicomiso rows point to their Fideicomiso through hashFideicomiso.
	 */
	void registrarInformacionFideicomisos(List<Fideicomiso> listaFideicomisos, List<ValorFideicomiso> listaValoresFideicomisos,
										  List<Pago> listaPagos);

	/**
	 * Takes no child lists, since no entity points to a ComprobanteAnulado.
	 */
	void registrarInformacionAnulados(List<ComprobanteAnulado> listaAnulados);

	/**
	 * MontoRendimiento rows point to their parent through codigoIrfRendimientos and to a
	 * ComprobanteRetencion entity through comprobanteRetencion. The comprobantes must therefore be
	 * stored before the montos.
	 */
	void registrarInformacionRendimientos(List<Rendimiento> listaRendimientos, List<ComprobanteRetencion> listaComprobantesRetencion,
										  List<MontoRendimiento> listaMontosRendimientos, List<RetencionOtro> listaRetenciones,
										  List<Pago> listaPagos);
}
