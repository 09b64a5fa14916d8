package ec.gob.sri.anexo.ats.persistencia.talon.modelo;

import java.math.BigDecimal;

/**
 * Fila del talon de exportaciones: el valor FOB acumulado de un tipo de comprobante.
 *
 */
public class FilaTalonResumenExportaciones {

    private final String codigoTipoComprobante;
    private final String descripcion;
    private BigDecimal valorFOBComprobante = BigDecimal.ZERO;
    private long numeroRegistros;

    public FilaTalonResumenExportaciones(String codigoTipoComprobante, String descripcion) {
        this.codigoTipoComprobante = codigoTipoComprobante;
        this.descripcion = descripcion;
    }

    /**
     * Suma (o resta, con signo negativo) el valor FOB de otra fila; los registros siempre se suman.
     */
    void acumular(FilaTalonResumenExportaciones fila, int signo) {
        valorFOBComprobante = valorFOBComprobante.add(fila.valorFOBComprobante.multiply(BigDecimal.valueOf(signo)));
        numeroRegistros += fila.numeroRegistros;
    }

    public String getCodigoTipoComprobante() {
        return codigoTipoComprobante;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public BigDecimal getValorFOBComprobante() {
        return valorFOBComprobante;
    }

    public void setValorFOBComprobante(BigDecimal valorFOBComprobante) {
        this.valorFOBComprobante = valorFOBComprobante;
    }

    public long getNumeroRegistros() {
        return numeroRegistros;
    }

    public void setNumeroRegistros(long numeroRegistros) {
        this.numeroRegistros = numeroRegistros;
    }
}
