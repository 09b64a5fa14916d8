/*
 * Reemplazo de la clase del mismo nombre del marco externo de anexos, que ningun registro publica.
 */
package ec.gob.sri.anexo.persistencia.modelo;

import java.io.Serializable;

/**
 * Un anexo recibido (fila de RIG_REGISTRO_ANEXO): su codigo y el zip con el archivo.
 */
public class RigRegistroAnexo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long codigoRegistroAnexo;
	private byte[] archivoAnexo;

	public RigRegistroAnexo(Long codigoRegistroAnexo, byte[] archivoAnexo) {
		this.codigoRegistroAnexo = codigoRegistroAnexo;
		this.archivoAnexo = archivoAnexo;
	}

	public Long getCodigoRegistroAnexo() {
		return codigoRegistroAnexo;
	}

	public byte[] getArchivoAnexo() {
		return archivoAnexo;
	}
}
