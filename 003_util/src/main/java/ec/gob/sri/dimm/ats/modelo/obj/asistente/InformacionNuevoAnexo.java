package ec.gob.sri.dimm.ats.modelo.obj.asistente;

/**
 * Datos que las páginas de un asistente de anexo comparten con el asistente.
 */
public class InformacionNuevoAnexo {

	private final DatosInformante datosInformante = new DatosInformante();

	public DatosInformante getDatosInformante() {
		return datosInformante;
	}
}
