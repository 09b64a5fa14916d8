/*
 * Reemplazo de la interfaz del mismo nombre del marco externo de anexos, que ningun registro publica.
 */
package ec.gob.sri.anexo.persistencia.dao.jdbc.service;

/**
 * Lecturas JDBC de un anexo recibido y de su cabecera cargada.
 */
public interface IPersistenciaJdbcDao {

	/**
	 * El zip guardado del anexo recibido, o null si no existe.
	 */
	byte[] consultarArchivoAnexoPorId(Long codigoAnexo);

	/**
	 * La cabecera ATS del anexo, en el orden: codigo de cabecera, codigo del anexo, informante,
	 * anio, mes, numero de establecimientos, total de ventas, registros por modulo y registros
	 * persistidos. Un arreglo vacio si no hay cabecera.
	 */
	String[] consultarCabeceraPorId(long codigoAnexo);
}
