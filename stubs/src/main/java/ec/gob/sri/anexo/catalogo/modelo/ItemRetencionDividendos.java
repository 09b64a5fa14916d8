// Reemplazo del marco externo de anexos (catalogos): tramo de la tabla de retencion de dividendos, con su vigencia.
package ec.gob.sri.anexo.catalogo.modelo;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Tramo de la tabla de retencion de dividendos, con su vigencia.
 */
public class ItemRetencionDividendos {

	private BigDecimal fraccionBasica;
	private BigDecimal fraccionExcedente;
	private BigDecimal retencionSobreFraccionBasica;
	private BigDecimal porcentajeDeRetencion;
	private Date fechaInicio;
	private Date fechaFin;

	public BigDecimal getFraccionBasica() {
		return fraccionBasica;
	}

	public void setFraccionBasica(BigDecimal fraccionBasica) {
		this.fraccionBasica = fraccionBasica;
	}

	public BigDecimal getFraccionExcedente() {
		return fraccionExcedente;
	}

	public void setFraccionExcedente(BigDecimal fraccionExcedente) {
		this.fraccionExcedente = fraccionExcedente;
	}

	public BigDecimal getRetencionSobreFraccionBasica() {
		return retencionSobreFraccionBasica;
	}

	public void setRetencionSobreFraccionBasica(BigDecimal retencionSobreFraccionBasica) {
		this.retencionSobreFraccionBasica = retencionSobreFraccionBasica;
	}

	public BigDecimal getPorcentajeDeRetencion() {
		return porcentajeDeRetencion;
	}

	public void setPorcentajeDeRetencion(BigDecimal porcentajeDeRetencion) {
		this.porcentajeDeRetencion = porcentajeDeRetencion;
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
