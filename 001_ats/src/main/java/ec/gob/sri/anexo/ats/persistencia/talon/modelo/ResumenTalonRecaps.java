package ec.gob.sri.anexo.ats.persistencia.talon.modelo;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * Resumen de la seccion de recaps: filas por tipo de comprobante, retenciones por nemonico,
 * retenciones en la fuente por codigo y sus totales.
 *
 */
public class ResumenTalonRecaps {

    private final List<String> codigosRestar;
    private Map<String, FilaTalonResumenRecaps> mapaFilasTalon;
    private Map<String, ResumenRetencion> mapaRetenciones;
    private Map<String, FilaTalonResumenRetencionAIR> mapaRetencionesAIR;
    private FilaTalonResumenRecaps totales;
    private BigDecimal totalRetenciones;
    private FilaTalonResumenRetencionAIR totalRetencionesAIR;

    /**
     * @param codigosRestar tipos de comprobante que restan en los totales.
     */
    public ResumenTalonRecaps(List<String> codigosRestar) {
        this.codigosRestar = codigosRestar;
    }

    /**
     * Suma las filas (restando las de codigosRestar), las retenciones y las retenciones en la
     * fuente.
     */
    public void calcularTotales() {
        totales = new FilaTalonResumenRecaps(null, null);
        for (FilaTalonResumenRecaps fila : mapaFilasTalon.values()) {
            totales.acumular(fila, codigosRestar.contains(fila.getCodigoTipoComprobante()) ? -1 : 1);
        }
        totalRetenciones = ResumenRetencion.sumar(mapaRetenciones.values());
        totalRetencionesAIR = FilaTalonResumenRetencionAIR.sumar(mapaRetencionesAIR.values());
    }

    public Map<String, FilaTalonResumenRecaps> getMapaFilasTalon() {
        return mapaFilasTalon;
    }

    public void setMapaFilasTalon(Map<String, FilaTalonResumenRecaps> mapaFilasTalon) {
        this.mapaFilasTalon = mapaFilasTalon;
    }

    public Map<String, ResumenRetencion> getMapaRetenciones() {
        return mapaRetenciones;
    }

    public void setMapaRetenciones(Map<String, ResumenRetencion> mapaRetenciones) {
        this.mapaRetenciones = mapaRetenciones;
    }

    public Map<String, FilaTalonResumenRetencionAIR> getMapaRetencionesAIR() {
        return mapaRetencionesAIR;
    }

    public void setMapaRetencionesAIR(Map<String, FilaTalonResumenRetencionAIR> mapaRetencionesAIR) {
        this.mapaRetencionesAIR = mapaRetencionesAIR;
    }

    public FilaTalonResumenRecaps getTotales() {
        return totales;
    }

    public BigDecimal getTotalRetenciones() {
        return totalRetenciones;
    }

    public FilaTalonResumenRetencionAIR getTotalRetencionesAIR() {
        return totalRetencionesAIR;
    }
}
