package ec.gob.sri.anexo.ats.validacion.util;

import ec.gob.sri.anexo.validacion.modelo.ContextoErrores;

/**
 * Argumentos comunes de una validacion: args[0] el codigo del anexo (Long) y args[1] el contexto
 * de errores donde se acumulan los mensajes.
 */
public class ArgumentosValidacion {

	private final Long codigoAnexo;
	private final ContextoErrores contextoErrores;

	public ArgumentosValidacion(Object[] args) {
		this.codigoAnexo = (Long) args[0];
		this.contextoErrores = (ContextoErrores) args[1];
	}

	public Long getCodigoAnexo() {
		return codigoAnexo;
	}

	public ContextoErrores getContextoErrores() {
		return contextoErrores;
	}
}
