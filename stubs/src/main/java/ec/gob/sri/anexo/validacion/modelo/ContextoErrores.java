/*
 * Reemplazo de la clase del mismo nombre del marco externo de anexos, que ningun registro publica.
 */
package ec.gob.sri.anexo.validacion.modelo;

import ec.gob.sri.anexo.exceptions.ExcepcionErroresExcedidos;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acumula los mensajes de una validacion: bloques de errores bajo su encabezado, en el orden en que
 * llegan, y advertencias. Cada bloque queda con su propia clave, asi un encabezado repetido no
 * reemplaza al bloque anterior; el toString de la clave es el encabezado.
 */
public class ContextoErrores {

	/**
	 * Maximo de errores que acepta un contexto creado sin limite explicito.
	 */
	public static final int MAXIMO_ERRORES_POR_OMISION = 1000;

	private final int maximoErrores;
	private int totalErrores;
	private final Map<Object, ErrorDetalleAnexoValidacion> erroresAcumulados = new LinkedHashMap<Object, ErrorDetalleAnexoValidacion>();
	private final List<WarningValidacion> warningsAcumulados = new ArrayList<WarningValidacion>();
	private final List<WarningValidacion> listaWarningsAcumulados = new ArrayList<WarningValidacion>();

	public ContextoErrores() {
		this(MAXIMO_ERRORES_POR_OMISION);
	}

	public ContextoErrores(int maximoErrores) {
		this.maximoErrores = maximoErrores;
	}

	/**
	 * Guarda el bloque bajo su encabezado. Cuando el total de errores acumulados pasa del maximo,
	 * el bloque queda guardado y se lanza ExcepcionErroresExcedidos.
	 */
	public void addErrorDetalleAnexoValidacion(ErrorDetalleAnexoValidacion detalle, String encabezado)
			throws ExcepcionErroresExcedidos {
		erroresAcumulados.put(new Encabezado(encabezado), detalle);
		totalErrores += detalle.getListaErrores().size();
		if (totalErrores > maximoErrores) {
			throw new ExcepcionErroresExcedidos(String.format(
					"Se ha superado el maximo de %d errores permitidos (%d errores).", maximoErrores, totalErrores));
		}
	}

	public boolean isHasErrors() {
		return !erroresAcumulados.isEmpty();
	}

	public Map<Object, ErrorDetalleAnexoValidacion> getErroresAcumulados() {
		return erroresAcumulados;
	}

	public void addAdvertencia(WarningValidacion advertencia) {
		warningsAcumulados.add(advertencia);
	}

	public List<WarningValidacion> getWarningsAcumulados() {
		return warningsAcumulados;
	}

	public void addAdvertenciaLista(WarningValidacion advertencia) {
		listaWarningsAcumulados.add(advertencia);
	}

	public List<WarningValidacion> getListaWarningsAcumulados() {
		return listaWarningsAcumulados;
	}

	/**
	 * Clave de un bloque: igual solo a si misma, se imprime como su encabezado.
	 */
	private static final class Encabezado {

		private final String texto;

		Encabezado(String texto) {
			this.texto = texto;
		}

		@Override
		public String toString() {
			return texto;
		}
	}
}
