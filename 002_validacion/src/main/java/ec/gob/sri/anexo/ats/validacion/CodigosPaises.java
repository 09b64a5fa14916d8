package ec.gob.sri.anexo.ats.validacion;

/**
 * Codigos de pais usados en las reglas de pagos al exterior.
 */
public enum CodigosPaises {
	ECUADOR("593");

	private final String codigo;

	private CodigosPaises(String codigo) {
		this.codigo = codigo;
	}

	public String getCodigo() {
		return codigo;
	}
}
