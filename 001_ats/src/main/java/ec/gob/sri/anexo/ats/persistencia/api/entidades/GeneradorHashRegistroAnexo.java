package ec.gob.sri.anexo.ats.persistencia.api.entidades;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Calcula el hash de un registro del anexo con los campos clave que la tabla de claves del anexo
 * da para su elemento (campo -> orden, en el orden de la tabla). Sin tabla de claves se toman todos
 * los campos del registro en orden alfabetico. El hash del padre o del abuelo encadena el registro a
 * su detalle.
 */
public class GeneradorHashRegistroAnexo
{
	private static final String ALGORITMO = "SHA-256";

	public String generarHashRegistroAnexo(Map<String, String> claves, Map<String, String> datos)
	{
		return generarHashRegistroAnexo(claves, datos, null);
	}

	public String generarHashRegistroAnexo(Map<String, String> claves, Map<String, String> datos, String hashPadre)
	{
		StringBuilder contenido = new StringBuilder(String.valueOf(hashPadre));
		agregarValores(contenido, claves, datos);
		return resumir(contenido.toString());
	}

	public String generarHashRegistroAnexo(Map<String, String> clavesHijo, Map<String, String> datosHijo,
										   Map<String, String> clavesPadre, Map<String, String> datosPadre,
										   String hashAbuelo)
	{
		StringBuilder contenido = new StringBuilder(String.valueOf(hashAbuelo));
		agregarValores(contenido, clavesPadre, datosPadre);
		agregarValores(contenido, clavesHijo, datosHijo);
		return resumir(contenido.toString());
	}

	private void agregarValores(StringBuilder contenido, Map<String, String> claves, Map<String, String> datos)
	{
		Iterable<String> campos = (claves == null) ? new TreeMap<String, String>(datos).keySet() : claves.keySet();
		for(String campo : campos)
		{
			contenido.append('|').append(campo).append('=').append(datos.get(campo));
		}
	}

	private String resumir(String contenido)
	{
		try
		{
			byte[] resumen = MessageDigest.getInstance(ALGORITMO).digest(contenido.getBytes(StandardCharsets.UTF_8));
			StringBuilder hexadecimal = new StringBuilder();
			for(byte octeto : resumen)
			{
				hexadecimal.append(String.format("%02x", octeto & 0xff));
			}
			return hexadecimal.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException("Algoritmo de hash no disponible: " + ALGORITMO, e);
		}
	}
}
