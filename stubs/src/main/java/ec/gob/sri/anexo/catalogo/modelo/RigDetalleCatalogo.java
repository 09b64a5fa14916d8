// Reemplazo del marco externo de anexos (catalogos): detalle de un catalogo general, con su vigencia.
package ec.gob.sri.anexo.catalogo.modelo;

import java.util.Date;

/**
 * Detalle de un catalogo general, con su vigencia.
 */
public class RigDetalleCatalogo {

	private Long codigoDetalleCatalogo;
	private String valorCatalogo;
	private String nombreDetalleCatalogo;
	private Date fechaInicio;
	private Date fechaFin;

	public Long getCodigoDetalleCatalogo() {
		return codigoDetalleCatalogo;
	}

	public void setCodigoDetalleCatalogo(Long codigoDetalleCatalogo) {
		this.codigoDetalleCatalogo = codigoDetalleCatalogo;
	}

	public String getValorCatalogo() {
		return valorCatalogo;
	}

	public void setValorCatalogo(String valorCatalogo) {
		this.valorCatalogo = valorCatalogo;
	}

	public String getNombreDetalleCatalogo() {
		return nombreDetalleCatalogo;
	}

	public void setNombreDetalleCatalogo(String nombreDetalleCatalogo) {
		this.nombreDetalleCatalogo = nombreDetalleCatalogo;
	}

	public Date getFechaInicio() {
		return fechaInicio;
	}

	public void setFechaInicio(Date fechaInicio) {
		this.fechaInicio = fechaInicio;
	}

	public Date getFechaFin() {
		return fechaFin;
	}

	public void setFechaFin(Date fechaFin) {
		this.fechaFin = fechaFin;
	}
}
