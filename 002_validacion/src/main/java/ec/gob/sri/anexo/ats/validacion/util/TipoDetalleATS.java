package ec.gob.sri.anexo.ats.validacion.util;

/**
 * Tipos de detalle del anexo transaccional simplificado, en el orden del documento.
 */
public enum TipoDetalleATS {
	COMPRAS, VENTAS, VENTAS_ESTABLECIMIENTO, EXPORTACIONES, RECAPS, FIDEICOMISOS, ANULADOS, RENDIMIENTOS_FINANCIEROS
}
