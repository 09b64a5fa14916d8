package ec.gob.sri.anexo.ats.persistencia.api.util;

/**
 * Secciones de detalle del anexo transaccional, en el orden en que aparecen en el archivo.
 *
 */
public enum TipoDetalleATS {

    COMPRAS,
    VENTAS,
    VENTAS_ESTABLECIMIENTO,
    EXPORTACIONES,
    RECAPS,
    FIDEICOMISOS,
    ANULADOS,
    RENDIMIENTOS_FINANCIEROS
}
