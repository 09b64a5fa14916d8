/*
 * Immutable pair of customs district code and name, set once in the constructor. It is not a JPA
 * entity, so its values come from whichever code builds it.
 */
package ec.gob.sri.anexo.ats.modelo;

import java.io.Serializable;

/**
 * Distrito aduanero de CAE_VIW_DISTRITOS_ADUANEROS.
 */
public class DistritosAduaneros implements Serializable {

    private static final long serialVersionUID = 1L;
    private String codigo;
    private String nombre;

    public DistritosAduaneros(String codigo, String nombre) {
        this.codigo = codigo;
        this.nombre = nombre;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getNombre() {
        return nombre;
    }
}
