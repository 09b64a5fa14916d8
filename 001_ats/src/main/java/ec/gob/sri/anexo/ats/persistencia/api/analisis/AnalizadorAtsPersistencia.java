/*
 * Counts the detail records of each annex section in an XML stream and returns the totals as one
 * line of text. One AnalizadorATS reads the header, then loops while a current section exists,
 * counting that section and checking the content again. terminarAnalisis runs in a finally block,
 * even when a step throws.
 */
package ec.gob.sri.anexo.ats.persistencia.api.analisis;

import ec.gob.sri.anexo.ats.persistencia.api.util.TipoDetalleATS;

import java.io.InputStream;

/**
 * Cuenta los detalles de cada seccion del anexo, para la carga por bloques de anexos gigantes.
 *
 */
public class AnalizadorAtsPersistencia {

    private final InputStream streamXML;

    /**
     * El stream sigue siendo del llamador, que debe cerrarlo.
     */
    public AnalizadorAtsPersistencia(InputStream streamXML) {
        this.streamXML = streamXML;
    }

    /**
     * @return los totales por seccion con el formato
     * "n-CO;n-VN;n-VE;n-EX;n-RE;n-FI;n-AN;n-RN".
     */
    public String generar() {
        // One slot per section, indexed by ordinal; a section that never appears keeps its zero.
        long[] totales = new long[TipoDetalleATS.values().length];
        AnalizadorATS analizador = new AnalizadorATS(streamXML);
        try {
            analizador.analizarCabecera();
            analizador.verificarContenido();
            while (analizador.getSeccionActual() != null) {
                TipoDetalleATS seccion = analizador.getSeccionActual();
                // This is an assignment, not an addition, so if a section appears twice only its
                // last count stays.
                totales[seccion.ordinal()] = analizador.contarDetallesSeccion();
                analizador.verificarContenido();
            }
        } finally {
            analizador.terminarAnalisis();
        }
        // The output order is fixed whatever the order in the XML; e.g. an annex with only 3
        // purchases and 5 sales gives 3-CO;5-VN;0-VE;0-EX;0-RE;0-FI;0-AN;0-RN.
        return new StringBuilder()
                .append(totales[TipoDetalleATS.COMPRAS.ordinal()]).append("-CO;")
                .append(totales[TipoDetalleATS.VENTAS.ordinal()]).append("-VN;")
                .append(totales[TipoDetalleATS.VENTAS_ESTABLECIMIENTO.ordinal()]).append("-VE;")
                .append(totales[TipoDetalleATS.EXPORTACIONES.ordinal()]).append("-EX;")
                .append(totales[TipoDetalleATS.RECAPS.ordinal()]).append("-RE;")
                .append(totales[TipoDetalleATS.FIDEICOMISOS.ordinal()]).append("-FI;")
                .append(totales[TipoDetalleATS.ANULADOS.ordinal()]).append("-AN;")
                .append(totales[TipoDetalleATS.RENDIMIENTOS_FINANCIEROS.ordinal()]).append("-RN").toString();
    }
}
