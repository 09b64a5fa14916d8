/*
 * Holds the trust rows keyed by type and, once calcularTotales runs, one totals row that
 * accumulates every row. getTotales stays null until then, and calcularTotales needs the map set
 * first or it throws NullPointerException.
 */
package ec.gob.sri.anexo.ats.persistencia.talon.modelo;

import java.util.Map;

/**
 * Resumen de la seccion de fideicomisos: filas por tipo de fideicomiso y su total.
 *
 */
public class ResumenTalonFideicomisos {

    private Map<String, FilaTalonResumenFideicomiso> mapaFilasTalon;
    private FilaTalonResumenFideicomiso totales;

    /**
     * Suma las filas.
     */
    public void calcularTotales() {
        // A fresh accumulator on each call means recalculating never double-counts. Unlike the
        // exports and recaps summaries, every row adds and none is subtracted.
        totales = new FilaTalonResumenFideicomiso(null, null);
        for (FilaTalonResumenFideicomiso fila : mapaFilasTalon.values()) {
            totales.acumular(fila);
        }
    }

    public Map<String, FilaTalonResumenFideicomiso> getMapaFilasTalon() {
        return mapaFilasTalon;
    }

    public void setMapaFilasTalon(Map<String, FilaTalonResumenFideicomiso> mapaFilasTalon) {
        this.mapaFilasTalon = mapaFilasTalon;
    }

    public FilaTalonResumenFideicomiso getTotales() {
        return totales;
    }
}
