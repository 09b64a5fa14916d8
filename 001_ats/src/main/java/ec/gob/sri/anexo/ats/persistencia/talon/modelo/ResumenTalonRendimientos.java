package ec.gob.sri.anexo.ats.persistencia.talon.modelo;

import java.util.Map;

/**
 * Resumen de la seccion de rendimientos financieros: retenciones en la fuente por codigo, su
 * total y los valores exentos.
 *
 */
public class ResumenTalonRendimientos {

    private Map<String, FilaTalonResumenRetencionAIR> mapaRendimientos;
    private ResumenRendimientosExentos redimientosExentos;
    private FilaTalonResumenRetencionAIR totalRetencionesAIR;

    /**
     * Crea los valores exentos la primera vez; las siguientes veces los conserva.
     */
    public void crearExcentos() {
        if (redimientosExentos == null) {
            redimientosExentos = new ResumenRendimientosExentos();
        }
    }

    /**
     * Suma las retenciones en la fuente.
     */
    public void calcularTotales() {
        totalRetencionesAIR = FilaTalonResumenRetencionAIR.sumar(mapaRendimientos.values());
    }

    public Map<String, FilaTalonResumenRetencionAIR> getMapaRendimientos() {
        return mapaRendimientos;
    }

    public void setMapaRendimientos(Map<String, FilaTalonResumenRetencionAIR> mapaRendimientos) {
        this.mapaRendimientos = mapaRendimientos;
    }

    /**
     * @return los valores exentos, o null si la seccion no trae ahorroPN ni ctaExenta.
     */
    public ResumenRendimientosExentos getRedimientosExentos() {
        return redimientosExentos;
    }

    public FilaTalonResumenRetencionAIR getTotalRetencionesAIR() {
        return totalRetencionesAIR;
    }
}
