/*
 * Immutable record of a year-specific document type code, its validity date and its description,
 * all set once in the constructor.
 */
package ec.gob.sri.anexo.ats.modelo;

import java.io.Serializable;
import java.util.Date;

/**
 * Tipo de comprobante con su fecha de validez, de ADM_TIPOS_DOCUMENTOS_ANIO.
 */
public class TiposAnioComprobante implements Serializable {

    private static final long serialVersionUID = 1L;
    private String codigoTipoDocumentoAnio;
    private Date fechaValidez;
    private String descripcion;

    /**
     * The Date is stored as passed, and getFechaValidez returns that same object, so changing the
     * date elsewhere also changes this record.
     */
    public TiposAnioComprobante(String codigoTipoDocumentoAnio, Date fechaValidez, String descripcion) {
        this.codigoTipoDocumentoAnio = codigoTipoDocumentoAnio;
        this.fechaValidez = fechaValidez;
        this.descripcion = descripcion;
    }

    public String getCodigoTipoDocumentoAnio() {
        return codigoTipoDocumentoAnio;
    }

    public Date getFechaValidez() {
        return fechaValidez;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
