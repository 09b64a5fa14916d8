package ec.gob.sri.anexo.ats.persistencia.talon.modelo;

import java.math.BigDecimal;
import java.util.Collection;

/**
 * Fila del talon de retenciones en la fuente del impuesto a la renta: lo acumulado de un codigo de
 * retencion.
 *
 */
public class FilaTalonResumenRetencionAIR {

    private final String codigoRetencion;
    private final String concepto;
    private final String codigoTipoComprobante;
    private BigDecimal baseImponible = BigDecimal.ZERO;
    private BigDecimal valorRetenido = BigDecimal.ZERO;
    private long numeroRegistros;

    public FilaTalonResumenRetencionAIR(String codigoRetencion, String concepto, String codigoTipoComprobante) {
        this.codigoRetencion = codigoRetencion;
        this.concepto = concepto;
        this.codigoTipoComprobante = codigoTipoComprobante;
    }

    public FilaTalonResumenRetencionAIR(String codigoRetencion, String concepto) {
        this(codigoRetencion, concepto, null);
    }

    /**
     * @return una fila con la suma de las filas dadas.
     */
    static FilaTalonResumenRetencionAIR sumar(Collection<FilaTalonResumenRetencionAIR> filas) {
        FilaTalonResumenRetencionAIR total = new FilaTalonResumenRetencionAIR(null, null);
        for (FilaTalonResumenRetencionAIR fila : filas) {
            total.baseImponible = total.baseImponible.add(fila.baseImponible);
            total.valorRetenido = total.valorRetenido.add(fila.valorRetenido);
            total.numeroRegistros += fila.numeroRegistros;
        }
        return total;
    }

    public String getCodigoRetencion() {
        return codigoRetencion;
    }

    public String getConcepto() {
        return concepto;
    }

    public String getCodigoTipoComprobante() {
        return codigoTipoComprobante;
    }

    public BigDecimal getBaseImponible() {
        return baseImponible;
    }

    public void setBaseImponible(BigDecimal baseImponible) {
        this.baseImponible = baseImponible;
    }

    public BigDecimal getValorRetenido() {
        return valorRetenido;
    }

    public void setValorRetenido(BigDecimal valorRetenido) {
        this.valorRetenido = valorRetenido;
    }

    public long getNumeroRegistros() {
        return numeroRegistros;
    }

    public void setNumeroRegistros(long numeroRegistros) {
        this.numeroRegistros = numeroRegistros;
    }
}
