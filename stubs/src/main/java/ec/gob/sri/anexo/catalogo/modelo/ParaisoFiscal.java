// Reemplazo del marco externo de anexos (catalogos): pais o territorio de regimen fiscal preferente, con su vigencia.
package ec.gob.sri.anexo.catalogo.modelo;

import java.util.Date;

/**
 * Pais o territorio de regimen fiscal preferente, con su vigencia.
 */
public class ParaisoFiscal {

	private Long codigo;
	private Long codigoPais;
	private Date fechaInicio;
	private Date fechaFin;

	public Long getCodigo() {
		return codigo;
	}

	public void setCodigo(Long codigo) {
		this.codigo = codigo;
	}

	public Long getCodigoPais() {
		return codigoPais;
	}

	public void setCodigoPais(Long codigoPais) {
		this.codigoPais = codigoPais;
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
