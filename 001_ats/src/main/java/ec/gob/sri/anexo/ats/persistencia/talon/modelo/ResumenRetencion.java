package ec.gob.sri.anexo.ats.persistencia.talon.modelo;

import java.math.BigDecimal;
import java.util.Collection;

/**
 * Total retenido de IVA (o de renta en ventas) de un nemonico, la etiqueta del anexo que lo lleva.
 *
 */
public class ResumenRetencion {

    private final String descripcion;
    private BigDecimal valorRetenido = BigDecimal.ZERO;
    /** Tipo de comprobante del ultimo registro que trajo la retencion. */
    private String tipoComprobante;

    public ResumenRetencion(String descripcion) {
        this.descripcion = descripcion;
    }

    /**
     * @return la suma de lo retenido en todas las retenciones dadas.
     */
    static BigDecimal sumar(Collection<ResumenRetencion> retenciones) {
        BigDecimal total = BigDecimal.ZERO;
        for (ResumenRetencion retencion : retenciones) {
            total = total.add(retencion.valorRetenido);
        }
        return total;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public BigDecimal getValorRetenido() {
        return valorRetenido;
    }

    public void setValorRetenido(BigDecimal valorRetenido) {
        this.valorRetenido = valorRetenido;
    }

    public void setTipoComprobante(String tipoComprobante) {
        this.tipoComprobante = tipoComprobante;
    }
}
