package ec.gob.sri.anexo.ats.validacion.util;

/**
 * Contenedor mutable de un valor, para compartirlo entre metodos.
 */
public class Portador<T> {

	public T valor;

	public Portador(T valor) {
		this.valor = valor;
	}
}
