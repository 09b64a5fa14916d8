package ec.gob.sri.dimm.ats.modelo.obj.fideicomiso;

/**
 * Un detalle de fideicomiso del anexo: el RUC del fideicomiso y, si en sus valores un tipo de
 * fideicomiso se repite, la descripción de ese tipo.
 */
public class Fideicomiso {

	private String rucFideicomiso;
	private boolean fideicomisoRepetido;
	private String descripcionTipoFideicomiso;

	public String getRucFideicomiso() {
		return rucFideicomiso;
	}

	public void setRucFideicomiso(String rucFideicomiso) {
		this.rucFideicomiso = rucFideicomiso;
	}

	public boolean isFideicomisoRepetido() {
		return fideicomisoRepetido;
	}

	public void setFideicomisoRepetido(boolean fideicomisoRepetido) {
		this.fideicomisoRepetido = fideicomisoRepetido;
	}

	public String getDescripcionTipoFideicomiso() {
		return descripcionTipoFideicomiso;
	}

	public void setDescripcionTipoFideicomiso(String descripcionTipoFideicomiso) {
		this.descripcionTipoFideicomiso = descripcionTipoFideicomiso;
	}
}
