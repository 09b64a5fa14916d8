package ec.gob.sri.anexo.ats.modelo;

import java.io.Serializable;

/**
 * Plazo de entrega del anexo: dia de pago segun el digito del RUC (VFL_CALENDARIOS).
 */
public class PlazosEntrega implements Serializable {

    private static final long serialVersionUID = 1L;
    private int digitoRucDesde;
    private int diaPago;

    public PlazosEntrega(int digitoRucDesde, int diaPago) {
        this.digitoRucDesde = digitoRucDesde;
        this.diaPago = diaPago;
    }

    public int getDigitoRucDesde() {
        return digitoRucDesde;
    }

    public int getDiaPago() {
        return diaPago;
    }
}
