/*
 * Reemplazo de la interfaz del mismo nombre del marco externo de anexos, que ningun registro publica.
 */
package ec.gob.sri.anexo.prepersistencia.service;

import java.util.Map;

import javax.ejb.Local;

/**
 * Datos previos a la carga de un anexo. Nombre JNDI: PrePersistenciaServiceLocal.
 */
@Local
public interface IPrePersistenciaService {

	/**
	 * Tabla de claves del anexo: por cada ruta de elemento, sus campos clave en orden (campo a su
	 * posicion, "1", "2"...).
	 */
	Map<String, Map<String, String>> obtenerTablaClavesAnexo(String codigoAnexo);
}
