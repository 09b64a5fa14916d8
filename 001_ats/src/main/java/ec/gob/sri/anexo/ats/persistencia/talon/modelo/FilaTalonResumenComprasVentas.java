/*
 * Holds the running tax bases and VAT for one voucher type in a purchases or sales tally, and lets
 * a totals row fold other rows into itself with a sign. Every amount starts at zero, so a row that
 * was never filled adds nothing. acumular adds the source row's amounts times +1 or -1, while the
 * inherited record count always grows.
 */
package ec.gob.sri.anexo.ats.persistencia.talon.modelo;

import java.math.BigDecimal;

/**
 * Fila del talon de compras o ventas: los montos acumulados de un tipo de comprobante.
 *
 */
public class FilaTalonResumenComprasVentas extends FilaTalonResumen {

    private BigDecimal baseImponibleNoGravada = BigDecimal.ZERO;
    private BigDecimal baseImponibleTarifaCero = BigDecimal.ZERO;
    private BigDecimal baseImponibleGravada = BigDecimal.ZERO;
    private BigDecimal valorIva = BigDecimal.ZERO;

    public FilaTalonResumenComprasVentas(String codigoTipoComprobante, String descripcion) {
        super(codigoTipoComprobante, descripcion);
    }

    /**
     * Suma (o resta, con signo negativo) los montos de otra fila; los registros siempre se suman.
     */
    void acumular(FilaTalonResumenComprasVentas fila, int signo) {
        // The sign becomes one BigDecimal and is used for all four amounts: with signo -1, a
        // source gravada of 100.00 takes a total of 250.00 to 150.00.
        BigDecimal factor = BigDecimal.valueOf(signo);
        baseImponibleNoGravada = baseImponibleNoGravada.add(fila.baseImponibleNoGravada.multiply(factor));
        baseImponibleTarifaCero = baseImponibleTarifaCero.add(fila.baseImponibleTarifaCero.multiply(factor));
        baseImponibleGravada = baseImponibleGravada.add(fila.baseImponibleGravada.multiply(factor));
        valorIva = valorIva.add(fila.valorIva.multiply(factor));
        // The record count is added without the sign, so a subtracted row still raises the count.
        sumarRegistros(fila);
    }

    public String getCodigoTipoComprobante() {
        return getCodigo();
    }

    public BigDecimal getBaseImponibleNoGravada() {
        return baseImponibleNoGravada;
    }

    public void setBaseImponibleNoGravada(BigDecimal baseImponibleNoGravada) {
        this.baseImponibleNoGravada = baseImponibleNoGravada;
    }

    public BigDecimal getBaseImponibleTarifaCero() {
        return baseImponibleTarifaCero;
    }

    public void setBaseImponibleTarifaCero(BigDecimal baseImponibleTarifaCero) {
        this.baseImponibleTarifaCero = baseImponibleTarifaCero;
    }

    public BigDecimal getBaseImponibleGravada() {
        return baseImponibleGravada;
    }

    public void setBaseImponibleGravada(BigDecimal baseImponibleGravada) {
        this.baseImponibleGravada = baseImponibleGravada;
    }

    public BigDecimal getValorIva() {
        return valorIva;
    }

    public void setValorIva(BigDecimal valorIva) {
        this.valorIva = valorIva;
    }
}
