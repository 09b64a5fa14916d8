package ec.gob.sri.anexo.ats.persistencia.talon.modelo;

import java.math.BigDecimal;

/**
 * Fila del talon de fideicomisos: los beneficios y retenciones acumulados de un tipo de
 * fideicomiso.
 *
 */
public class FilaTalonResumenFideicomiso {

    private final String codigoTipoFideicomiso;
    private final String descripcion;
    private BigDecimal totalBeneficioIndividual = BigDecimal.ZERO;
    private BigDecimal valorRetenido = BigDecimal.ZERO;
    private long numeroRegistros;

    public FilaTalonResumenFideicomiso(String codigoTipoFideicomiso, String descripcion) {
        this.codigoTipoFideicomiso = codigoTipoFideicomiso;
        this.descripcion = descripcion;
    }

    /**
     * Suma los montos y registros de otra fila.
     */
    void acumular(FilaTalonResumenFideicomiso fila) {
        totalBeneficioIndividual = totalBeneficioIndividual.add(fila.totalBeneficioIndividual);
        valorRetenido = valorRetenido.add(fila.valorRetenido);
        numeroRegistros += fila.numeroRegistros;
    }

    public String getCodigoTipoFideicomiso() {
        return codigoTipoFideicomiso;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public BigDecimal getTotalBeneficioIndividual() {
        return totalBeneficioIndividual;
    }

    public void setTotalBeneficioIndividual(BigDecimal totalBeneficioIndividual) {
        this.totalBeneficioIndividual = totalBeneficioIndividual;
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
