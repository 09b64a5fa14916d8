/*
 * Reemplaza a la persistencia local del programa de escritorio: archivos temporales, la base local
 * de catalogos y los contribuyentes registrados.
 */
package ec.gob.sri.dimm.api.modelo.persistencia;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import ec.gob.sri.anexo.persistencia.basedatos.CargadorBaseDatos;

/**
 * Datos locales del programa de escritorio. Se guardan en el directorio de la propiedad del sistema
 * "dimm.directorio", por omisión ".anexos-escritorio" en el directorio del usuario.
 */
public final class AdministradorPersistencia {

	private static final String ARCHIVO_CONTRIBUYENTES = "contribuyentes.txt";

	private AdministradorPersistencia() {
	}

	/**
	 * @return una ruta nueva en el directorio temporal para un archivo XML que aún no existe
	 */
	public static String generarRutaArchivoXMLTemporal() {
		return new File(System.getProperty("java.io.tmpdir"), "anexo_" + UUID.randomUUID() + ".xml").getAbsolutePath();
	}

	/**
	 * Abre una conexión a la base local de catálogos, que se crea con los scripts al primer uso. Quien
	 * la pide la cierra.
	 */
	public static Connection obtenerConexion() throws SQLException {
		return CargadorBaseDatos.abrir(new File(getDirectorio(), "catalogos").getAbsolutePath());
	}

	/**
	 * Registra el RUC de un contribuyente; un RUC ya registrado no se repite.
	 */
	public static synchronized void registrarContribuyente(String ruc) {
		if (!existeContribuyente(ruc)) {
			File archivo = new File(getDirectorio(), ARCHIVO_CONTRIBUYENTES);
			try {
				Files.write(archivo.toPath(), Collections.singletonList(ruc), StandardCharsets.UTF_8,
						StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			} catch (IOException e) {
				throw new IllegalStateException("No se puede registrar el RUC en " + archivo.getAbsolutePath(), e);
			}
		}
	}

	public static synchronized boolean existeContribuyente(String ruc) {
		File archivo = new File(getDirectorio(), ARCHIVO_CONTRIBUYENTES);
		if (!archivo.exists()) {
			return false;
		}
		try {
			List<String> registrados = Files.readAllLines(archivo.toPath(), StandardCharsets.UTF_8);
			return registrados.contains(ruc);
		} catch (IOException e) {
			throw new IllegalStateException("No se pueden leer los contribuyentes de " + archivo.getAbsolutePath(), e);
		}
	}

	private static File getDirectorio() {
		File directorio = new File(System.getProperty("dimm.directorio",
				System.getProperty("user.home") + File.separator + ".anexos-escritorio"));
		if (!directorio.isDirectory() && !directorio.mkdirs()) {
			throw new IllegalStateException("No se puede crear el directorio " + directorio.getAbsolutePath());
		}
		return directorio;
	}
}
