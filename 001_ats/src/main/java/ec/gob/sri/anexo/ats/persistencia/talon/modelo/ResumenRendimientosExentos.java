/*
 * Plain holder of four amounts for the financial returns section: total deposits and generated
 * returns, once for the savings group and once for exempt accounts. There are no computed values
 * or links to other classes here; callers set and read each amount on its own.
 */
package ec.gob.sri.anexo.ats.persistencia.talon.modelo;

import java.math.BigDecimal;

/**
 * Depositos y rendimientos exentos de la seccion de rendimientos financieros: ahorro de personas
 * naturales y cuentas exentas.
 *
 */
public class ResumenRendimientosExentos {

    /**
     * Each amount starts at BigDecimal.ZERO, so a reader gets zero rather than null when nothing
     * was set. The setters replace the value without any check.
     */
    private BigDecimal ahorroPNtotalDep = BigDecimal.ZERO;
    private BigDecimal ahorroPNrendGen = BigDecimal.ZERO;
    private BigDecimal ctaExentaTotalDep = BigDecimal.ZERO;
    private BigDecimal ctaExentaRendGen = BigDecimal.ZERO;

    public BigDecimal getAhorroPNtotalDep() {
        return ahorroPNtotalDep;
    }

    public void setAhorroPNtotalDep(BigDecimal ahorroPNtotalDep) {
        this.ahorroPNtotalDep = ahorroPNtotalDep;
    }

    public BigDecimal getAhorroPNrendGen() {
        return ahorroPNrendGen;
    }

    public void setAhorroPNrendGen(BigDecimal ahorroPNrendGen) {
        this.ahorroPNrendGen = ahorroPNrendGen;
    }

    public BigDecimal getCtaExentaTotalDep() {
        return ctaExentaTotalDep;
    }

    public void setCtaExentaTotalDep(BigDecimal ctaExentaTotalDep) {
        this.ctaExentaTotalDep = ctaExentaTotalDep;
    }

    public BigDecimal getCtaExentaRendGen() {
        return ctaExentaRendGen;
    }

    public void setCtaExentaRendGen(BigDecimal ctaExentaRendGen) {
        this.ctaExentaRendGen = ctaExentaRendGen;
    }
}
