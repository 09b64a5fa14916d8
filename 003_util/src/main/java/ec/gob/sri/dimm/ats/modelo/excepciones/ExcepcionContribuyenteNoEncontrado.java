package ec.gob.sri.dimm.ats.modelo.excepciones;

/**
 * El informante de un anexo no está registrado como contribuyente en el programa.
 */
public class ExcepcionContribuyenteNoEncontrado extends Exception {

	private static final long serialVersionUID = 1L;

	public ExcepcionContribuyenteNoEncontrado(String mensaje) {
		super(mensaje);
	}
}
