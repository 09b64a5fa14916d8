// Reemplazo del marco externo de anexos (catalogos): secuencial de un tipo de identificacion dentro de un tipo de transaccion.
package ec.gob.sri.anexo.catalogo.modelo;

/**
 * Secuencial de un tipo de identificacion dentro de un tipo de transaccion.
 */
public class SecuencialesTransacciones {

	private String codigoSecuencTrans;
	private String codigoTipoTransaccion;
	private String codigoIdentificacion;

	public String getCodigoSecuencTrans() {
		return codigoSecuencTrans;
	}

	public void setCodigoSecuencTrans(String codigoSecuencTrans) {
		this.codigoSecuencTrans = codigoSecuencTrans;
	}

	public String getCodigoTipoTransaccion() {
		return codigoTipoTransaccion;
	}

	public void setCodigoTipoTransaccion(String codigoTipoTransaccion) {
		this.codigoTipoTransaccion = codigoTipoTransaccion;
	}

	public String getCodigoIdentificacion() {
		return codigoIdentificacion;
	}

	public void setCodigoIdentificacion(String codigoIdentificacion) {
		this.codigoIdentificacion = codigoIdentificacion;
	}
}
