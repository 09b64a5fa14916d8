// Reemplazo del marco externo de anexos (catalogos): concepto de retencion en la fuente del impuesto a la renta, con su porcentaje y vigencia.
package ec.gob.sri.anexo.catalogo.modelo;

import java.util.Date;

/**
 * Concepto de retencion en la fuente del impuesto a la renta, con su porcentaje y vigencia.
 */
public class ItemConceptosRetencionValidacion {

	private String codigo;
	private String numeroCampo;
	private String nombreCampo;
	private String marcaPorcentajeLibre;
	private double porcentaje;
	private Date fechaInicio;
	private Date fechaFin;

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getNumeroCampo() {
		return numeroCampo;
	}

	public void setNumeroCampo(String numeroCampo) {
		this.numeroCampo = numeroCampo;
	}

	public String getNombreCampo() {
		return nombreCampo;
	}

	public void setNombreCampo(String nombreCampo) {
		this.nombreCampo = nombreCampo;
	}

	public String getMarcaPorcentajeLibre() {
		return marcaPorcentajeLibre;
	}

	public void setMarcaPorcentajeLibre(String marcaPorcentajeLibre) {
		this.marcaPorcentajeLibre = marcaPorcentajeLibre;
	}

	public double getPorcentaje() {
		return porcentaje;
	}

	public void setPorcentaje(double porcentaje) {
		this.porcentaje = porcentaje;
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
