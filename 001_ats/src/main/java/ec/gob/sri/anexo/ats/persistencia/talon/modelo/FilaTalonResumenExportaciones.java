package ec.gob.sri.anexo.ats.persistencia.talon.modelo;

import java.math.BigDecimal;

/**
 * Fila del talon de exportaciones: el valor FOB acumulado de un tipo de comprobante.
 *
 */
public class FilaTalonResumenExportaciones extends FilaTalonResumen {

    private BigDecimal valorFOBComprobante = BigDecimal.ZERO;

    public FilaTalonResumenExportaciones(String codigoTipoComprobante, String descripcion) {
        super(codigoTipoComprobante, descripcion);
    }

    /**
     * Suma (o resta, con signo negativo) el valor FOB de otra fila; los registros siempre se suman.
     */
    void acumular(FilaTalonResumenExportaciones fila, int signo) {
        valorFOBComprobante = valorFOBComprobante.add(fila.valorFOBComprobante.multiply(BigDecimal.valueOf(signo)));
        sumarRegistros(fila);
    }

    public String getCodigoTipoComprobante() {
        return getCodigo();
    }

    public BigDecimal getValorFOBComprobante() {
        return valorFOBComprobante;
    }

    public void setValorFOBComprobante(BigDecimal valorFOBComprobante) {
        this.valorFOBComprobante = valorFOBComprobante;
    }
}
