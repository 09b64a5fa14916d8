/*
 * Reemplaza al registro de mensajes (log) que el programa de escritorio ofrece a sus plug-ins.
 */
package ec.gob.sri.dimm.api.logger;

import org.apache.log4j.Logger;

/**
 * Registro de mensajes de los plug-ins, por identificador de plug-in. Se puede llamar desde
 * cualquier hilo.
 */
public final class PluginLogger {

	private PluginLogger() {
	}

	public static void logError(String mensaje, String idPlugin, Throwable error) {
		Logger.getLogger(idPlugin).error(mensaje, error);
	}

	public static void logInfo(String mensaje, String idPlugin) {
		Logger.getLogger(idPlugin).info(mensaje);
	}
}
