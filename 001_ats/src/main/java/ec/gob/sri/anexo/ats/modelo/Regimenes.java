/*
 * Immutable customs regime code and name, set once in the constructor and only read afterwards. It
 * is a plain class rather than a JPA entity, so its values come from whatever code builds it.
 */
package ec.gob.sri.anexo.ats.modelo;

import java.io.Serializable;

/**
 * Regimen aduanero de CAE_VIW_REGIMENES.
 */
public class Regimenes implements Serializable {

    private static final long serialVersionUID = 1L;
    private String codigoRegimen;
    private String nombreRegimen;

    public Regimenes(String codigoRegimen, String nombreRegimen) {
        this.codigoRegimen = codigoRegimen;
        this.nombreRegimen = nombreRegimen;
    }

    public String getCodigoRegimen() {
        return codigoRegimen;
    }

    public String getNombreRegimen() {
        return nombreRegimen;
    }
}
