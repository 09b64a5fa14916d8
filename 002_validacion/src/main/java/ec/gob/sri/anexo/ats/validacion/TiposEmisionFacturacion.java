package ec.gob.sri.anexo.ats.validacion;

/**
 * Tipos de emision de los comprobantes de venta (campo tipoEmision).
 */
public enum TiposEmisionFacturacion {
	FACTURACION_FISICA("F");

	private final String codigo;

	private TiposEmisionFacturacion(String codigo) {
		this.codigo = codigo;
	}

	public String getCodigo() {
		return codigo;
	}
}
