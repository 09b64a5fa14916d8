package ec.gob.sri.anexo.ats.validacion.util;

import ec.gob.sri.anexo.validacion.modelo.ErrorDetalleAnexoValidacion;
import ec.gob.sri.anexo.validacion.modelo.ErrorValidacion;
import ec.gob.sri.anexo.validacion.modelo.WarningValidacion;

import java.util.List;

/**
 * Acumula los mensajes (errores, advertencias y advertencias de lista) de un detalle del anexo en
 * un unico contenedor, que luego se entrega al contexto de errores bajo un encabezado.
 */
public class AyudanteMensajes {

	private final ErrorDetalleAnexoValidacion contenedorMensajes = new ErrorDetalleAnexoValidacion();

	/**
	 * Registra un error. El texto se arma con String.format, por lo que un % literal debe ir
	 * escrito como %%.
	 */
	public void error(String formato, Object... argumentos) {
		contenedorMensajes.getListaErrores().add(
				new ErrorValidacion(String.format(formato, argumentos), ErrorValidacion.Severidad.ERROR));
	}

	public void errores(List<ErrorValidacion> errores) {
		contenedorMensajes.getListaErrores().addAll(errores);
	}

	/**
	 * Registra una advertencia de lista asociada al campo indicado.
	 */
	public void advertenciaLista(String campo, String formato, Object... argumentos) {
		contenedorMensajes.getListaWarningsAcumulados().add(
				new WarningValidacion(String.format(formato, argumentos), ErrorValidacion.Severidad.WARN, campo));
	}

	public void advertenciasLista(List<WarningValidacion> advertencias) {
		contenedorMensajes.getListaWarningsAcumulados().addAll(advertencias);
	}

	public void advertencias(List<WarningValidacion> advertencias) {
		contenedorMensajes.getListaWarnings().addAll(advertencias);
	}

	public boolean hayErrores() {
		return !contenedorMensajes.getListaErrores().isEmpty();
	}

	public boolean hayAdvertencias() {
		return !contenedorMensajes.getListaWarnings().isEmpty();
	}

	public boolean hayAdvertenciasLista() {
		return !contenedorMensajes.getListaWarningsAcumulados().isEmpty();
	}

	public ErrorDetalleAnexoValidacion getContenedorMensajes() {
		return contenedorMensajes;
	}
}
