package ec.gob.sri.anexo.ats.persistencia.talon.modelo;

import java.math.BigDecimal;
import java.util.Collection;

/**
 * Fila del talon de retenciones en la fuente del impuesto a la renta: lo acumulado de un codigo de
 * retencion.
 *
 */
public class FilaTalonResumenRetencionAIR extends FilaTalonResumen {

    /** Tipo de comprobante del registro que creo la fila (compras y recaps). */
    private final String codigoTipoComprobante;
    private BigDecimal baseImponible = BigDecimal.ZERO;
    private BigDecimal valorRetenido = BigDecimal.ZERO;

    public FilaTalonResumenRetencionAIR(String codigoRetencion, String concepto, String codigoTipoComprobante) {
        super(codigoRetencion, concepto);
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
            total.sumarRegistros(fila);
        }
        return total;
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
}
