// Reemplazo del marco externo de anexos (catalogos): combinacion permitida de sustento tributario, tipo de comprobante y tipo de identificacion en compras, con su vigencia.
package ec.gob.sri.anexo.catalogo.modelo;

import java.util.Date;

/**
 * Combinacion permitida de sustento tributario, tipo de comprobante y tipo de identificacion en compras, con su vigencia.
 */
public class ItemSecuencialSustentoValidacion {

	private String codigoSustento;
	private String tipoComprobante;
	private String codigoSecuencTrans;
	private Date fechaDesde;
	private Date fechaHasta;

	public String getCodigoSustento() {
		return codigoSustento;
	}

	public void setCodigoSustento(String codigoSustento) {
		this.codigoSustento = codigoSustento;
	}

	public String getTipoComprobante() {
		return tipoComprobante;
	}

	public void setTipoComprobante(String tipoComprobante) {
		this.tipoComprobante = tipoComprobante;
	}

	public String getCodigoSecuencTrans() {
		return codigoSecuencTrans;
	}

	public void setCodigoSecuencTrans(String codigoSecuencTrans) {
		this.codigoSecuencTrans = codigoSecuencTrans;
	}

	public Date getFechaDesde() {
		return fechaDesde;
	}

	public void setFechaDesde(Date fechaDesde) {
		this.fechaDesde = fechaDesde;
	}

	public Date getFechaHasta() {
		return fechaHasta;
	}

	public void setFechaHasta(Date fechaHasta) {
		this.fechaHasta = fechaHasta;
	}
}
