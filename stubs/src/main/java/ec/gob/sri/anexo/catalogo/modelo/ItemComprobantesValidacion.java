// Reemplazo del marco externo de anexos (catalogos): tipo de comprobante con su fecha de validez.
package ec.gob.sri.anexo.catalogo.modelo;

import java.util.Date;

/**
 * Tipo de comprobante con su fecha de validez.
 */
public class ItemComprobantesValidacion {

	private String codigo;
	private String descripcion;
	private Date fechaValidez;

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public Date getFechaValidez() {
		return fechaValidez;
	}

	public void setFechaValidez(Date fechaValidez) {
		this.fechaValidez = fechaValidez;
	}
}
