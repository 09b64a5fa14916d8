package ec.gob.sri.anexo.ats.persistencia.talon.modelo;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Resumen de la seccion de compras o de ventas: filas por tipo de comprobante, retenciones por
 * nemonico, retenciones en la fuente por codigo (solo compras) y sus totales.
 *
 */
public class ResumenTalonComprasVentas {

    private final List<String> codigosRestar;
    private final List<String> codigosOmitir;
    private Map<Integer, FilaTalonResumenComprasVentas> mapaFilasTalon;
    private Map<String, ResumenRetencion> mapaResumenRetenciones;
    private Map<String, FilaTalonResumenRetencionAIR> mapaRetencionesAIR;
    private FilaTalonResumenComprasVentas totales;
    private BigDecimal totalRetenciones;
    private FilaTalonResumenRetencionAIR totalRetencionesAIR;

    /**
     * @param codigosRestar tipos de comprobante que restan en los totales.
     */
    public ResumenTalonComprasVentas(List<String> codigosRestar) {
        this(codigosRestar, Collections.<String>emptyList());
    }

    /**
     * @param codigosRestar tipos de comprobante que restan en los totales.
     * @param codigosOmitir tipos de comprobante que no entran en los totales.
     */
    public ResumenTalonComprasVentas(List<String> codigosRestar, List<String> codigosOmitir) {
        this.codigosRestar = codigosRestar;
        this.codigosOmitir = codigosOmitir;
    }

    /**
     * Suma las filas (restando las de codigosRestar y sin las de codigosOmitir), las retenciones y
     * las retenciones en la fuente.
     */
    public void calcularTotales() {
        totales = new FilaTalonResumenComprasVentas(null, null);
        for (FilaTalonResumenComprasVentas fila : mapaFilasTalon.values()) {
            String codigo = fila.getCodigoTipoComprobante();
            if (!codigosOmitir.contains(codigo)) {
                totales.acumular(fila, codigosRestar.contains(codigo) ? -1 : 1);
            }
        }
        totalRetenciones = ResumenRetencion.sumar(mapaResumenRetenciones.values());
        if (mapaRetencionesAIR != null) {
            totalRetencionesAIR = FilaTalonResumenRetencionAIR.sumar(mapaRetencionesAIR.values());
        }
    }

    public Map<Integer, FilaTalonResumenComprasVentas> getMapaFilasTalon() {
        return mapaFilasTalon;
    }

    public void setMapaFilasTalon(Map<Integer, FilaTalonResumenComprasVentas> mapaFilasTalon) {
        this.mapaFilasTalon = mapaFilasTalon;
    }

    public Map<String, ResumenRetencion> getMapaResumenRetenciones() {
        return mapaResumenRetenciones;
    }

    public void setMapaResumenRetenciones(Map<String, ResumenRetencion> mapaResumenRetenciones) {
        this.mapaResumenRetenciones = mapaResumenRetenciones;
    }

    public Map<String, FilaTalonResumenRetencionAIR> getMapaRetencionesAIR() {
        return mapaRetencionesAIR;
    }

    public void setMapaRetencionesAIR(Map<String, FilaTalonResumenRetencionAIR> mapaRetencionesAIR) {
        this.mapaRetencionesAIR = mapaRetencionesAIR;
    }

    public FilaTalonResumenComprasVentas getTotales() {
        return totales;
    }

    public BigDecimal getTotalRetenciones() {
        return totalRetenciones;
    }

    public FilaTalonResumenRetencionAIR getTotalRetencionesAIR() {
        return totalRetencionesAIR;
    }
}
