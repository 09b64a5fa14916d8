package ec.gob.sri.dimm.ats.modelo.obj.asistente;

/**
 * Datos de la declaración que el informante elige en el asistente.
 */
public class DatosInformante {

	private String tipoDeclaracion;

	public String getTipoDeclaracion() {
		return tipoDeclaracion;
	}

	public void setTipoDeclaracion(String tipoDeclaracion) {
		this.tipoDeclaracion = tipoDeclaracion;
	}
}
