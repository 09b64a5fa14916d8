/*
 * Immutable pair of a document type code and its description. Unlike the Integer key of the
 * TiposDocumentos entity, this code is a primitive int and so can never be null.
 */
package ec.gob.sri.anexo.ats.modelo;

import java.io.Serializable;

/**
 * Tipo de comprobante activo de ADM_TIPOS_DOCUMENTOS.
 */
public class TiposComprobantes implements Serializable {

    private static final long serialVersionUID = 1L;
    private int codigo;
    private String descripcion;

    public TiposComprobantes(int codigo, String descripcion) {
        this.codigo = codigo;
        this.descripcion = descripcion;
    }

    public int getCodigo() {
        return codigo;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
