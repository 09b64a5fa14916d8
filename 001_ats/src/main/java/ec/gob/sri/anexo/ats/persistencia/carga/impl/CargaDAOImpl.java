/*
 * Each registrar method takes the lists read for one section of the annex and writes them one
 * after another in a fixed order, handing some lists to the injected DAO beans and the rest to
 * persistirEntidades. The bean keeps no state of its own between calls; the entity manager and DAO
 * references are injected by the container. A runtime exception from any step ends the call, so
 * the lists after it in that method are not written.
 */
package ec.gob.sri.anexo.ats.persistencia.carga.impl;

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
import ec.gob.sri.anexo.ats.persistencia.carga.CargaDAO;
import ec.gob.sri.anexo.ats.persistencia.dao.CompensacionesDao;
import ec.gob.sri.anexo.ats.persistencia.dao.ComprobantesRetencionDao;
import ec.gob.sri.anexo.ats.persistencia.dao.DebitosCreditosDao;
import ec.gob.sri.anexo.ats.persistencia.dao.ExportacionesDao;
import ec.gob.sri.anexo.ats.persistencia.dao.FideicomisosDao;
import ec.gob.sri.anexo.ats.persistencia.dao.MontosRendimientoDao;
import ec.gob.sri.anexo.ats.persistencia.dao.PagosDao;
import ec.gob.sri.anexo.ats.persistencia.dao.VentasDao;
import ec.gob.sri.anexo.ats.persistencia.dao.VentasEstablecimientoDao;

import java.util.List;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;

/**
 * Guarda los detalles de cada seccion del anexo: por JDBC en lote las tablas cuyo DAO lo ofrece, y
 * por JPA los comprobantes y montos de rendimientos (con codigo generado y relacion entre ellos) y
 * las entidades que no tienen DAO.
 */
@Stateless
@LocalBinding(jndiBinding = "CargaDAO/local")
public class CargaDAOImpl implements CargaDAO
{
	/**
	 * Used only for the trace line with the number of entities written by persistirEntidades.
	 */
	private static final Logger logger = Logger.getLogger(CargaDAOImpl.class);

	/**
	 * Entity manager of the anexosAts unit; only persistirEntidades uses it, and it clears it
	 * after every list.
	 */
	@PersistenceContext(unitName = "anexosAts")
	private EntityManager em;

	/**
	 * Each DAO is a local bean resolved through the JNDI name in mappedName, so a changed binding
	 * on a DAO must be changed here as well.
	 */
	@EJB(mappedName = "VentasDao/local")
	private VentasDao daoVentas;

	@EJB(mappedName = "VentasEstablecimientoDao/local")
	private VentasEstablecimientoDao daoVentasEstablecimiento;

	@EJB(mappedName = "DebitosCreditosDao/local")
	private DebitosCreditosDao daoDebitosCreditos;

	@EJB(mappedName = "CompensacionesDao/local")
	private CompensacionesDao daoCompensaciones;

	@EJB(mappedName = "PagosDao/local")
	private PagosDao daoPagos;

	@EJB(mappedName = "ExportacionesDao/local")
	private ExportacionesDao daoExportaciones;

	@EJB(mappedName = "FideicomisosDao/local")
	private FideicomisosDao daoFideicomisos;

	@EJB(mappedName = "ComprobantesRetencionDao/local")
	private ComprobantesRetencionDao daoComprobantesRetencion;

	@EJB(mappedName = "MontosRendimientoDao/local")
	private MontosRendimientoDao daoMontosRendimiento;

	/**
	 * Compras go first, then debit and credit notes and pagos through their DAOs, then retenciones
	 * and reembolsos through JPA.
	 */
	@Override
	public void registrarInformacionCompras(List<Compra> listaCompras, List<DebitoCredito> listaDebitosCreditos, List<Pago> listaPagos,
											List<RetencionOtro> listaRetenciones, List<Reembolso> listaReembolsos)
	{
		// A null list fails with NullPointerException in the for-each; an empty list still runs
		// flush and clear.
		persistirEntidades(listaCompras);
		daoDebitosCreditos.persistirDebitosCreditos(listaDebitosCreditos);
		daoPagos.persistirPagosJDBC(listaPagos);
		persistirEntidades(listaRetenciones);
		persistirEntidades(listaReembolsos);
	}

	/**
	 * Every list in this section goes to a DAO; none is written through the entity manager.
	 */
	@Override
	public void registrarInformacionVentas(List<Venta> listaVentas, List<DebitoCredito> listaDebitosCreditos, List<Compensacion> listaCompensaciones)
	{
		daoVentas.persistirVentasJDBC(listaVentas);
		daoDebitosCreditos.persistirDebitosCreditos(listaDebitosCreditos);
		daoCompensaciones.persistirCompensaciones(listaCompensaciones);
	}

	@Override
	public void registrarInformacionVentasEstablecimiento(List<VentaEstablecimiento> listaVentasEstablecimiento)
	{
		daoVentasEstablecimiento.persistirVentasEstablecimientoJDBC(listaVentasEstablecimiento);
	}

	/**
	 * Pagos are written through the same DAO method used by compras, recaps, fideicomisos and
	 * rendimientos.
	 */
	@Override
	public void registrarInformacionExportaciones(List<Exportacion> listaExportaciones, List<Pago> listaPagos)
	{
		daoExportaciones.persistirExportacionesJDBC(listaExportaciones);
		daoPagos.persistirPagosJDBC(listaPagos);
	}

	/**
	 * Recaps and retenciones go through JPA, while pagos and compensaciones go through their DAOs,
	 * in alternating order.
	 */
	@Override
	public void registrarInformacionRecaps(List<Recap> listaRecaps, List<Pago> listaPagos, List<RetencionOtro> listaRetenciones,
										   List<Compensacion> listaCompensaciones)
	{
		persistirEntidades(listaRecaps);
		daoPagos.persistirPagosJDBC(listaPagos);
		persistirEntidades(listaRetenciones);
		daoCompensaciones.persistirCompensaciones(listaCompensaciones);
	}

	/**
	 * Fideicomisos are written through their DAO before their values are persisted through JPA.
	 */
	@Override
	public void registrarInformacionFideicomisos(List<Fideicomiso> listaFideicomisos, List<ValorFideicomiso> listaValoresFideicomisos,
												 List<Pago> listaPagos)
	{
		daoFideicomisos.persistirFideicomisosJDBC(listaFideicomisos);
		persistirEntidades(listaValoresFideicomisos);
		daoPagos.persistirPagosJDBC(listaPagos);
	}

	/**
	 * Voided vouchers have no DAO, so the whole list goes through persistirEntidades.
	 */
	@Override
	public void registrarInformacionAnulados(List<ComprobanteAnulado> listaAnulados)
	{
		persistirEntidades(listaAnulados);
	}

	/**
	 * Follows the dependency order: rendimientos, comprobantes, their montos, then retenciones and
	 * pagos.
	 */
	@Override
	public void registrarInformacionRendimientos(List<Rendimiento> listaRendimientos, List<ComprobanteRetencion> listaComprobantesRetencion,
												 List<MontoRendimiento> listaMontosRendimientos, List<RetencionOtro> listaRetenciones,
												 List<Pago> listaPagos)
	{
		persistirEntidades(listaRendimientos);
		// los comprobantes reciben su codigo antes de guardar los montos que los referencian
		daoComprobantesRetencion.persistirComprobantesRetencion(listaComprobantesRetencion);
		daoMontosRendimiento.persistirMontosRendimiento(listaMontosRendimientos);
		persistirEntidades(listaRetenciones);
		daoPagos.persistirPagosJDBC(listaPagos);
	}

	/**
	 * Inserta por JPA las entidades que no tienen DAO propio. Como los DAO, hace flush, que deja los
	 * errores de base de datos en esta llamada, y clear, para que el contexto no crezca por bloque.
	 */
	private void persistirEntidades(List<?> entidades)
	{
		// Each element must be a mapped entity class, or persist throws IllegalArgumentException.
		for(Object entidad : entidades)
		{
			em.persist(entidad);
		}
		em.flush();
		// After clear every entity in the list is detached, so later changes to those objects are
		// no longer tracked or written.
		em.clear();
		// The message is built even when trace is off; with an empty list it reports 0.
		logger.trace(new StringBuilder("Entidades persistidas: ").append(entidades.size()).toString());
	}
}
