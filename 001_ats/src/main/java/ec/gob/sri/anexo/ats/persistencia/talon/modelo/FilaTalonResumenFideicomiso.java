/*
 * Accumulates the individual benefit total and the withheld value for one trust type, both
 * starting at zero. acumular adds another row's two amounts and its record count, and has no sign
 * parameter, so this row can only add, never subtract.
 */
package ec.gob.sri.anexo.ats.persistencia.talon.modelo;

import java.math.BigDecimal;

/**
 * Fila del talon de fideicomisos: los beneficios y retenciones acumulados de un tipo de
 * fideicomiso.
 *
 */
public class FilaTalonResumenFideicomiso extends FilaTalonResumen {

    private BigDecimal totalBeneficioIndividual = BigDecimal.ZERO;
    private BigDecimal valorRetenido = BigDecimal.ZERO;

    public FilaTalonResumenFideicomiso(String codigoTipoFideicomiso, String descripcion) {
        super(codigoTipoFideicomiso, descripcion);
    }

    /**
     * Suma los montos y registros de otra fila.
     */
    void acumular(FilaTalonResumenFideicomiso fila) {
        // Two rows with 40.00 and 60.00 retained leave a total of 100.00. A null set through a
        // setter would throw NullPointerException in add.
        totalBeneficioIndividual = totalBeneficioIndividual.add(fila.totalBeneficioIndividual);
        valorRetenido = valorRetenido.add(fila.valorRetenido);
        sumarRegistros(fila);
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
}
