package ec.gob.sri.anexo.ats.validacion;

/**
 * Codigos del tipo de identificacion "pasaporte o identificacion tributaria del exterior" en cada
 * transaccion del anexo.
 */
public enum TiposIdentificacionesProveedores {
	COMPRA_IDENTIFICACION_TRIBUTARIA_DEL_EXTERIOR("03"),
	VENTA_IDENTIFICACION_TRIBUTARIA_DEL_EXTERIOR("06"),
	EXPORTACION_IDENTIFICACION_TRIBUTARIA_DEL_EXTERIOR("21");

	private final String codigo;

	private TiposIdentificacionesProveedores(String codigo) {
		this.codigo = codigo;
	}

	public String getCodigo() {
		return codigo;
	}
}
