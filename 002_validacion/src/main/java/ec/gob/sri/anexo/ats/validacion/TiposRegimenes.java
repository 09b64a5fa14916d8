package ec.gob.sri.anexo.ats.validacion;

/**
 * Tipos de regimen fiscal del exterior (campo tipoRegi) de los pagos al exterior.
 */
public enum TiposRegimenes {
	GENERAL("01"),
	PARAISO_FISCAL("02"),
	FISCAL_PREFERENTE_O_JURISDICCION_MENOR_IMPOSICION("03");

	private final String codigo;

	private TiposRegimenes(String codigo) {
		this.codigo = codigo;
	}

	public String getCodigo() {
		return codigo;
	}
}
