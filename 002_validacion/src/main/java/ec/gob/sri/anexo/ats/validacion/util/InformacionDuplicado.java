package ec.gob.sri.anexo.ats.validacion.util;

import java.util.List;
import java.util.Map;

/**
 * Un detalle del anexo que se repite, con la cuenta de sus repeticiones y, por nombre de lista
 * interna, los registros internos que se repiten dentro de el.
 */
public class InformacionDuplicado<T> {

	private final T contenido;
	private int cuenta;
	private Map<String, List<InformacionDuplicado<T>>> duplicadosInternos;

	public InformacionDuplicado(T contenido) {
		this.contenido = contenido;
	}

	public void incrementarCuenta() {
		cuenta++;
	}

	public int getCuenta() {
		return cuenta;
	}

	public T getContenido() {
		return contenido;
	}

	public void setDuplicadosInternos(Map<String, List<InformacionDuplicado<T>>> duplicadosInternos) {
		this.duplicadosInternos = duplicadosInternos;
	}

	/**
	 * Devuelve null cuando la lista interna no tiene registros repetidos.
	 */
	public List<InformacionDuplicado<T>> obtenerListaDuplicadosInternos(String lista) {
		return duplicadosInternos == null ? null : duplicadosInternos.get(lista);
	}
}
