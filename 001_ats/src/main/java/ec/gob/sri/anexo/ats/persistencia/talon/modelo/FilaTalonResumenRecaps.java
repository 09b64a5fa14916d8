package ec.gob.sri.anexo.ats.persistencia.talon.modelo;

import java.math.BigDecimal;

/**
 * Fila del talon de recaps: el consumo y el IVA acumulados de un tipo de comprobante.
 *
 */
public class FilaTalonResumenRecaps extends FilaTalonResumen {

    private BigDecimal totalConsumo = BigDecimal.ZERO;
    private BigDecimal valorIva = BigDecimal.ZERO;

    public FilaTalonResumenRecaps(String codigoTipoComprobante, String descripcion) {
        super(codigoTipoComprobante, descripcion);
    }

    /**
     * Suma (o resta, con signo negativo) los montos de otra fila; los registros siempre se suman.
     */
    void acumular(FilaTalonResumenRecaps fila, int signo) {
        BigDecimal factor = BigDecimal.valueOf(signo);
        totalConsumo = totalConsumo.add(fila.totalConsumo.multiply(factor));
        valorIva = valorIva.add(fila.valorIva.multiply(factor));
        sumarRegistros(fila);
    }

    public String getCodigoTipoComprobante() {
        return getCodigo();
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
}
