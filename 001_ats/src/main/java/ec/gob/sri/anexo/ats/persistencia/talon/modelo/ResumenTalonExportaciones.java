package ec.gob.sri.anexo.ats.persistencia.talon.modelo;

import java.util.List;
import java.util.Map;

/**
 * Resumen de la seccion de exportaciones: filas por tipo de comprobante y su total.
 *
 */
public class ResumenTalonExportaciones {

    private final List<String> codigosRestar;
    private Map<String, FilaTalonResumenExportaciones> mapaFilasTalon;
    private FilaTalonResumenExportaciones totales;

    /**
     * @param codigosRestar tipos de comprobante que restan en los totales.
     */
    public ResumenTalonExportaciones(List<String> codigosRestar) {
        this.codigosRestar = codigosRestar;
    }

    /**
     * Suma las filas, restando las de codigosRestar.
     */
    public void calcularTotales() {
        totales = new FilaTalonResumenExportaciones(null, null);
        for (FilaTalonResumenExportaciones fila : mapaFilasTalon.values()) {
            totales.acumular(fila, codigosRestar.contains(fila.getCodigoTipoComprobante()) ? -1 : 1);
        }
    }

    public Map<String, FilaTalonResumenExportaciones> getMapaFilasTalon() {
        return mapaFilasTalon;
    }

    public void setMapaFilasTalon(Map<String, FilaTalonResumenExportaciones> mapaFilasTalon) {
        this.mapaFilasTalon = mapaFilasTalon;
    }

    public FilaTalonResumenExportaciones getTotales() {
        return totales;
    }
}
