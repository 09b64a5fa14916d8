/*
 * Reemplazo de la interfaz del mismo nombre del marco externo de anexos, que ningun registro publica.
 */
package ec.gob.sri.anexo.persistencia.dao.service;

import ec.gob.sri.anexo.persistencia.modelo.RigRegistroAnexo;

import javax.ejb.Local;

/**
 * Consulta de los anexos recibidos. Nombre JNDI: PersistenciaDaoLocal.
 */
@Local
public interface IPersistenciaDao {

	/**
	 * El anexo recibido con ese codigo, o null si no existe.
	 */
	RigRegistroAnexo consultarPorCodigoAnexo(Long codigoAnexo);
}
