// Reemplazo del marco externo de anexos (catalogos): error al obtener un objeto de un catalogo.
package ec.gob.sri.anexo.catalogo.api.excepciones;

/**
 * Se lanza cuando un catalogo no tiene el objeto pedido con los datos dados.
 */
public class GetObjetoException extends Exception {

	private static final long serialVersionUID = 1L;

	public GetObjetoException(String mensaje) {
		super(mensaje);
	}
}
