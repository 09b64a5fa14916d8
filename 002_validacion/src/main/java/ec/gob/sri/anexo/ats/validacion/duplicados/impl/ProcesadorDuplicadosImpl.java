/*
 * Reports duplicated detail records of an ATS annex as error messages, one detail type per call.
 * The caller hands in the duplicate map, the hash set and the error context through configurar.
 * procesarDuplicados then picks the message provider for the given detail type and turns each
 * duplicate entry and its internal duplicates into message lines. It adds those lines as one block
 * to the error context and empties the shared collections. terminarProcesamiento clears and drops
 * those references at the end of a run.
 */
package ec.gob.sri.anexo.ats.validacion.duplicados.impl;

import ec.gob.sri.anexo.ats.persistencia.api.analisis.UnidadInformacion;
import ec.gob.sri.anexo.ats.validacion.duplicados.ProcesadorDuplicados;
import ec.gob.sri.anexo.ats.validacion.duplicados.ProveedorMensajes;
import ec.gob.sri.anexo.ats.validacion.duplicados.contenido.ProveedorMensajesCompras;
import ec.gob.sri.anexo.ats.validacion.duplicados.contenido.ProveedorMensajesComprobantesAnulados;
import ec.gob.sri.anexo.ats.validacion.duplicados.contenido.ProveedorMensajesExportaciones;
import ec.gob.sri.anexo.ats.validacion.duplicados.contenido.ProveedorMensajesFideicomisos;
import ec.gob.sri.anexo.ats.validacion.duplicados.contenido.ProveedorMensajesRecaps;
import ec.gob.sri.anexo.ats.validacion.duplicados.contenido.ProveedorMensajesRendimientos;
import ec.gob.sri.anexo.ats.validacion.duplicados.contenido.ProveedorMensajesVentas;
import ec.gob.sri.anexo.ats.validacion.duplicados.contenido.ProveedorMensajesVentasEstablecimiento;
import ec.gob.sri.anexo.ats.validacion.util.AyudanteMensajes;
import ec.gob.sri.anexo.ats.validacion.util.InformacionDuplicado;
import ec.gob.sri.anexo.ats.validacion.util.TipoDetalleATS;
import ec.gob.sri.anexo.exceptions.ExcepcionErroresExcedidos;
import ec.gob.sri.anexo.validacion.modelo.ContextoErrores;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJB;
import javax.ejb.Stateful;

import org.jboss.ejb3.annotation.LocalBinding;

/**
 * Holds per-run state set by configurar, so configurar must run before procesarDuplicados; being
 * stateful, every call of a run reaches the same instance.
 */
@Stateful
@LocalBinding(jndiBinding = "ProcesadorDuplicados/local")
public class ProcesadorDuplicadosImpl implements ProcesadorDuplicados {
	/**
	 * Providers are injected by mapped name inside the container. inicializarModoIndependiente
	 * replaces them with directly created instances for use without injection.
	 */
	@EJB(mappedName = "ProveedorMensajesCompras/local")
	private ProveedorMensajes proveedorMensajesCompras;

	@EJB(mappedName = "ProveedorMensajesVentas/local")
	private ProveedorMensajes proveedorMensajesVentas;

	@EJB(mappedName = "ProveedorMensajesVentasEstablecimiento/local")
	private ProveedorMensajes proveedorMensajesVentasEstablecimiento;

	@EJB(mappedName = "ProveedorMensajesExportaciones/local")
	private ProveedorMensajes proveedorMensajesExportaciones;

	@EJB(mappedName = "ProveedorMensajesRecaps/local")
	private ProveedorMensajes proveedorMensajesRecaps;

	@EJB(mappedName = "ProveedorMensajesFideicomisos/local")
	private ProveedorMensajes proveedorMensajesFideicomisos;

	@EJB(mappedName = "ProveedorMensajesComprobantesAnulados/local")
	private ProveedorMensajes proveedorMensajesAnulados;

	@EJB(mappedName = "ProveedorMensajesRendimientos/local")
	private ProveedorMensajes proveedorMensajesRendimientos;

	/**
	 * The reference is the caller's own map, stored as given, so clearing it here also empties it
	 * for the caller.
	 */
	private Map<String, InformacionDuplicado<UnidadInformacion>> duplicados;

	/**
	 * Never read here; it is only cleared after each detail type is processed and again at the end
	 * of the run.
	 */
	private Set<String> universoHashes;

	private ContextoErrores contextoErrores;

	public ProcesadorDuplicadosImpl() {
	}

	public void inicializarModoIndependiente() {
		proveedorMensajesCompras = new ProveedorMensajesCompras();
		proveedorMensajesVentas = new ProveedorMensajesVentas();
		proveedorMensajesVentasEstablecimiento = new ProveedorMensajesVentasEstablecimiento();
		proveedorMensajesExportaciones = new ProveedorMensajesExportaciones();
		proveedorMensajesRecaps = new ProveedorMensajesRecaps();
		proveedorMensajesFideicomisos = new ProveedorMensajesFideicomisos();
		proveedorMensajesAnulados = new ProveedorMensajesComprobantesAnulados();
		proveedorMensajesRendimientos = new ProveedorMensajesRendimientos();
	}

	@Override
	public void configurar(ContextoErrores contextoErrores,
			Map<String, InformacionDuplicado<UnidadInformacion>> duplicados, Set<String> universoHashes) {
		this.duplicados = duplicados;
		this.universoHashes = universoHashes;
		this.contextoErrores = contextoErrores;
	}

	@Override
	public void procesarDuplicados(TipoDetalleATS tipoDetalle, String[] listasDatos, int anioPeriodo, int mesPeriodo)
			throws ExcepcionErroresExcedidos {
		// Unmatched types fall to the default branch, which adds no messages and clears nothing.
		switch (tipoDetalle) {
		case ANULADOS:
			procesarDuplicados(proveedorMensajesAnulados, listasDatos);
			break;
		case COMPRAS:
			procesarDuplicados(proveedorMensajesCompras, listasDatos);
			break;
		case EXPORTACIONES:
			// Set before the processing call, so any message built during it sees this run's
			// period; no other provider is given the period.
			proveedorMensajesExportaciones.setAnioPeriodo(anioPeriodo);
			proveedorMensajesExportaciones.setMesPeriodo(mesPeriodo);

			procesarDuplicados(proveedorMensajesExportaciones, listasDatos);
			break;
		case FIDEICOMISOS:
			procesarDuplicados(proveedorMensajesFideicomisos, listasDatos);
			break;
		case RECAPS:
			procesarDuplicados(proveedorMensajesRecaps, listasDatos);
			break;
		case RENDIMIENTOS_FINANCIEROS:
			procesarDuplicados(proveedorMensajesRendimientos, listasDatos);
			break;
		case VENTAS:
			procesarDuplicados(proveedorMensajesVentas, listasDatos);
			break;
		case VENTAS_ESTABLECIMIENTO:
			procesarDuplicados(proveedorMensajesVentasEstablecimiento, listasDatos);
			break;
		default:
			break;
		}
	}

	@Override
	public void terminarProcesamiento() {
		// This also clears the caller's collections. The fields are null afterwards, so configurar
		// must run again before any further procesarDuplicados call.
		duplicados.clear();
		duplicados = null;
		universoHashes.clear();
		universoHashes = null;
		contextoErrores = null;
	}

	private void procesarDuplicados(ProveedorMensajes proveedorMensajes, String[] listasDatos)
			throws ExcepcionErroresExcedidos {
		// With an empty map no lines or block are added, but the hash set below is still cleared.
		if (!duplicados.isEmpty()) {
			AyudanteMensajes mensajes = new AyudanteMensajes();

			for (InformacionDuplicado<UnidadInformacion> dDetalle : duplicados.values()) {
				UnidadInformacion detalle = dDetalle.getContenido();
				// A count of zero adds no outer line, but the entry's internal duplicates are
				// still reported.
				if (dDetalle.getCuenta() > 0) {
					mensajes.error(proveedorMensajes.obtenerMensajeDuplicado(detalle, dDetalle.getCuenta()));
				}
				// Null listasDatos limits the output to the outer count lines. For each list name
				// that has internal duplicates, a header line comes before one line per internal
				// item. For example, an entry with count 2 and one internal duplicate under one
				// list yields three lines.
				if (listasDatos != null) {
					for (String listaDatos : listasDatos) {
						List<InformacionDuplicado<UnidadInformacion>> duplicadosInternos = dDetalle
								.obtenerListaDuplicadosInternos(listaDatos);

						if (duplicadosInternos != null) {
							mensajes.error(proveedorMensajes.obtenerEncabezadoInterno(detalle));

							for (InformacionDuplicado<UnidadInformacion> dDetalleInterno : duplicadosInternos) {
								UnidadInformacion detalleInterno = dDetalleInterno.getContenido();

								mensajes.error(proveedorMensajes.obtenerMensajeDuplicadoInterno(detalleInterno,
										dDetalleInterno.getCuenta(), listaDatos));
							}
						}
					}
				}
			}

			// Every line for this detail type goes under the provider's single header.
			contextoErrores.addErrorDetalleAnexoValidacion(mensajes.getContenedorMensajes(),
					proveedorMensajes.obtenerEncabezado());

			// Cleared after reporting so that a later call does not report these entries again.
			duplicados.clear();
		}

		// Runs whether or not anything was reported, so the next detail type starts with an empty
		// hash set.
		universoHashes.clear();
	}

}
