package ec.gob.sri.anexo.ats.validacion.duplicados.contenido;

import ec.gob.sri.anexo.ats.persistencia.api.analisis.UnidadInformacion;
import ec.gob.sri.anexo.ats.validacion.duplicados.ProveedorMensajes;

import java.util.HashMap;
import java.util.Map;

/**
 * Arma los mensajes de duplicados de una seccion del anexo con los campos que identifican a sus
 * detalles (los mismos con los que ValidacionDuplicadosAts calcula el hash). Cada arreglo de campos
 * alterna el nombre del campo y su etiqueta; los campos sin valor no se muestran.
 */
public abstract class ProveedorMensajesBase implements ProveedorMensajes {

	private final String seccion;
	private final String[] camposDetalle;
	private final Map<String, String[]> camposInternos = new HashMap<String, String[]>();
	protected int anioPeriodo;
	protected int mesPeriodo;

	protected ProveedorMensajesBase(String seccion, String[] camposDetalle) {
		this.seccion = seccion;
		this.camposDetalle = camposDetalle;
	}

	protected void agregarListaInterna(String listaDatos, String[] campos) {
		camposInternos.put(listaDatos, campos);
	}

	protected String[] obtenerCamposDetalle() {
		return camposDetalle;
	}

	@Override
	public String obtenerEncabezado() {
		return String.format("%n--> LOS DETALLES DE %s PRESENTAN LOS SIGUIENTES REGISTROS DUPLICADOS:", seccion);
	}

	@Override
	public String obtenerMensajeDuplicado(UnidadInformacion detalle, int cuenta) {
		return escapar(new StringBuilder("El detalle de ").append(seccion).append(" con ")
				.append(describir(detalle, obtenerCamposDetalle())).append(" se repite [").append(cuenta)
				.append(cuenta == 1 ? "] vez." : "] veces.").toString());
	}

	@Override
	public String obtenerEncabezadoInterno(UnidadInformacion detalle) {
		return escapar(new StringBuilder("El detalle de ").append(seccion).append(" con ")
				.append(describir(detalle, obtenerCamposDetalle()))
				.append(" tiene registros repetidos en sus listas internas:").toString());
	}

	@Override
	public String obtenerMensajeDuplicadoInterno(UnidadInformacion detalleInterno, int cuenta, String listaDatos) {
		return escapar(new StringBuilder("* En [").append(listaDatos).append("] el registro con ")
				.append(describir(detalleInterno, camposInternos.get(listaDatos))).append(" aparece [")
				.append(cuenta).append("] veces.").toString());
	}

	@Override
	public void setAnioPeriodo(int anioPeriodo) {
		this.anioPeriodo = anioPeriodo;
	}

	@Override
	public void setMesPeriodo(int mesPeriodo) {
		this.mesPeriodo = mesPeriodo;
	}

	private String describir(UnidadInformacion unidad, String[] campos) {
		StringBuilder descripcion = new StringBuilder();
		for (int i = 0; i < campos.length; i += 2) {
			Object valor = unidad.getValorIndividual(campos[i]);
			if (valor != null) {
				if (descripcion.length() > 0) {
					descripcion.append(", ");
				}
				descripcion.append(campos[i + 1]).append(" [").append(valor).append("]");
			}
		}
		return descripcion.toString();
	}

	/**
	 * Los mensajes llevan datos del anexo y AyudanteMensajes.error los usa como formato.
	 */
	private String escapar(String mensaje) {
		return mensaje.replace("%", "%%");
	}
}
