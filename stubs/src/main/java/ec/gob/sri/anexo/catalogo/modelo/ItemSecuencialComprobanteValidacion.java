// Reemplazo del marco externo de anexos (catalogos): tipo de comprobante permitido para un secuencial de transaccion (tipo de identificacion del cliente).
package ec.gob.sri.anexo.catalogo.modelo;

/**
 * Tipo de comprobante permitido para un secuencial de transaccion (tipo de identificacion del cliente).
 */
public class ItemSecuencialComprobanteValidacion {

	private String codigoSecuencTrans;
	private String tipoComprobante;

	public String getCodigoSecuencTrans() {
		return codigoSecuencTrans;
	}

	public void setCodigoSecuencTrans(String codigoSecuencTrans) {
		this.codigoSecuencTrans = codigoSecuencTrans;
	}

	public String getTipoComprobante() {
		return tipoComprobante;
	}

	public void setTipoComprobante(String tipoComprobante) {
		this.tipoComprobante = tipoComprobante;
	}
}
