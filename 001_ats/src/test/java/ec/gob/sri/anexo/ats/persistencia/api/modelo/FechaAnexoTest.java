/*
 * Checks FechaAnexo month arithmetic across a year end and membership in NormativaPeriodos ranges.
 */
package ec.gob.sri.anexo.ats.persistencia.api.modelo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FechaAnexoTest {

    @Test
    public void sumaMesesYPerteneceAPeriodosSemiabiertos() {
        // A December plus one month rolls into January of the next year.
        FechaAnexo siguiente = new FechaAnexo(2013, 12).sumarMeses(1);
        assertEquals(2014, siguiente.getAnio());
        assertEquals(1, siguiente.getMes());

        // Enero y febrero de 2015 estan en el periodo; marzo, su fin, ya no.
        assertTrue(new FechaAnexo(2015, 2).perteneceAlPeriodo(NormativaPeriodos.ENERO_2015_MARZO_2015));
        assertFalse(new FechaAnexo(2015, 3).perteneceAlPeriodo(NormativaPeriodos.ENERO_2015_MARZO_2015));
        // The month before the period starts is outside it.
        assertFalse(new FechaAnexo(2014, 12).perteneceAlPeriodo(NormativaPeriodos.ENERO_2015_MARZO_2015));
        // A far later month still belongs to MARZO_2015, so that period has no end within this
        // range.
        assertTrue(new FechaAnexo(2030, 1).perteneceAlPeriodo(NormativaPeriodos.MARZO_2015));
    }
}
