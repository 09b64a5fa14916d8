package ec.gob.sri.anexo.ats.persistencia.talon.modelo;

import java.math.BigDecimal;

/**
 * Fila del talon de recaps: el consumo y el IVA acumulados de un tipo de comprobante.
 *
 */
public class FilaTalonResumenRecaps {

    private final String codigoTipoComprobante;
    private final String descripcion;
    private BigDecimal totalConsumo = BigDecimal.ZERO;
    private BigDecimal valorIva = BigDecimal.ZERO;
    private long numeroRegistros;

    public FilaTalonResumenRecaps(String codigoTipoComprobante, String descripcion) {
        this.codigoTipoComprobante = codigoTipoComprobante;
        this.descripcion = descripcion;
    }

    /**
     * Suma (o resta, con signo negativo) los montos de otra fila; los registros siempre se suman.
     */
    void acumular(FilaTalonResumenRecaps fila, int signo) {
        BigDecimal factor = BigDecimal.valueOf(signo);
        totalConsumo = totalConsumo.add(fila.totalConsumo.multiply(factor));
        valorIva = valorIva.add(fila.valorIva.multiply(factor));
        numeroRegistros += fila.numeroRegistros;
    }

    public String getCodigoTipoComprobante() {
        return codigoTipoComprobante;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public BigDecimal getTotalConsumo() {
        return totalConsumo;
    }

    public void setTotalConsumo(BigDecimal totalConsumo) {
        this.totalConsumo = totalConsumo;
    }

    public BigDecimal getValorIva() {
        return valorIva;
    }

    public void setValorIva(BigDecimal valorIva) {
        this.valorIva = valorIva;
    }

    public long getNumeroRegistros() {
        return numeroRegistros;
    }

    public void setNumeroRegistros(long numeroRegistros) {
        this.numeroRegistros = numeroRegistros;
    }
}
