/*
 * Holds an imported anexo: informant identification and name, declaration period and type, and the
 * fideicomisos. The declaration data and the list are created with the object and have no setters,
 * so AdministradorModeloATS.importar fills them through the returned references.
 */
package ec.gob.sri.dimm.ats.modelo.obj;

import ec.gob.sri.dimm.ats.modelo.obj.fideicomiso.Fideicomiso;

import java.util.ArrayList;
import java.util.List;

/**
 * Modelo del anexo transaccional importado: el informante, los datos de la declaración y los
 * fideicomisos.
 */
public class Iva {

	private String identificacion;
	private String razonSocial;
	private DatosDeclaracion datosDeclaracion = new DatosDeclaracion();
	private List<Fideicomiso> fideicomisos = new ArrayList<Fideicomiso>();

	public String getIdentificacion() {
		return identificacion;
	}

	public void setIdentificacion(String identificacion) {
		this.identificacion = identificacion;
	}

	public String getRazonSocial() {
		return razonSocial;
	}

	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}

	public DatosDeclaracion getDatosDeclaracion() {
		return datosDeclaracion;
	}

	/**
	 * Returns the live list, so anything added to it becomes part of this model.
	 */
	public List<Fideicomiso> getFideicomisos() {
		return fideicomisos;
	}
}
