package ec.gob.sri.dimm.ats.modelo.obj;

/**
 * Periodo y tipo de la declaración del anexo.
 */
public class DatosDeclaracion {

	private int anio;
	private int mes;
	/**
	 * Original o sustitutiva: la elige el asistente, el archivo del anexo no la trae.
	 */
	private String tipoDeclaracion;

	public int getAnio() {
		return anio;
	}

	public void setAnio(int anio) {
		this.anio = anio;
	}

	public int getMes() {
		return mes;
	}

	public void setMes(int mes) {
		this.mes = mes;
	}

	public String getTipoDeclaracion() {
		return tipoDeclaracion;
	}

	public void setTipoDeclaracion(String tipoDeclaracion) {
		this.tipoDeclaracion = tipoDeclaracion;
	}
}
