package ec.gob.sri.anexo.ats.persistencia.api.modelo;

import org.joda.time.LocalDate;

/**
 * Mes declarado en un anexo (anio y mes del 1 al 12).
 *
 */
public class FechaAnexo {

    private final int anio;
    private final int mes;

    public FechaAnexo(int anio, int mes) {
        this.anio = anio;
        this.mes = mes;
    }

    public int getAnio() {
        return anio;
    }

    public int getMes() {
        return mes;
    }

    /**
     * @return un nuevo mes, desplazado la cantidad de meses indicada (12/2013 + 1 = 01/2014).
     */
    public FechaAnexo sumarMeses(int meses) {
        LocalDate fecha = asLocalDate().plusMonths(meses);
        return new FechaAnexo(fecha.getYear(), fecha.getMonthOfYear());
    }

    /**
     * @return el primer dia del mes.
     */
    public LocalDate asLocalDate() {
        return new LocalDate(anio, mes, 1);
    }

    /**
     * @return true si el primer dia del mes esta dentro del periodo.
     */
    public boolean perteneceAlPeriodo(NormativaPeriodos periodo) {
        return periodo.contiene(asLocalDate());
    }
}
