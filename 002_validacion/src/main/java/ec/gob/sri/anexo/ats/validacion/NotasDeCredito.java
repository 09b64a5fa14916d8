package ec.gob.sri.anexo.ats.validacion;

/**
 * Enumerador para notas de credito 
 */
public enum NotasDeCredito {

	NOTA_DE_CREDITO("04"),
	
	NOTA_DE_CREDITO_POR_REEMBOLSO_EMITIDA_POR_INTERMEDIARIO("47"),
	
	NOTA_DE_CREDITO_A_PUBLICAS_CON_INGRESO_EXENTO_DE_RENTA("51");
	
	private final String codigo;

	private NotasDeCredito(String codigo) {
		this.codigo = codigo;
	}

	/**
	 * Retorna el codigo
	 */
	public String getCodigo() {
		return codigo;
	}
	
	/**
	 * Determina si un codigo proporcionado corresponde a una de las notas de credito
	 */
	public static boolean contieneCodigo(String codigo) {
		// Codes are compared as exact text, so "4" does not match "04", and null never matches.
		for (NotasDeCredito notaDeCredito : NotasDeCredito.values()) {
			if (notaDeCredito.getCodigo().equals(codigo)) {
				return true;
			}
		}
		
		return false;
	}
	
}
