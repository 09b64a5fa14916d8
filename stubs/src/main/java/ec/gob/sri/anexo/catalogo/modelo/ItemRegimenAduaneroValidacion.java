// Reemplazo del marco externo de anexos (catalogos): regimen aduanero con su tipo (importacion o exportacion).
package ec.gob.sri.anexo.catalogo.modelo;

/**
 * Regimen aduanero con su tipo (importacion o exportacion).
 */
public class ItemRegimenAduaneroValidacion {

	private String codigo;
	private String tipoRegimen;

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getTipoRegimen() {
		return tipoRegimen;
	}

	public void setTipoRegimen(String tipoRegimen) {
		this.tipoRegimen = tipoRegimen;
	}
}
