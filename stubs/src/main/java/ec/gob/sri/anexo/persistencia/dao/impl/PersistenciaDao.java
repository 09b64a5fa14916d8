/*
 * Reemplazo del bean del marco externo de anexos que implementa IPersistenciaDao, que ningun
 * registro publica.
 */
package ec.gob.sri.anexo.persistencia.dao.impl;

import ec.gob.sri.anexo.persistencia.dao.jdbc.impl.PersistenciaJdbcDao;
import ec.gob.sri.anexo.persistencia.dao.service.IPersistenciaDao;
import ec.gob.sri.anexo.persistencia.modelo.RigRegistroAnexo;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.sql.DataSource;

import org.jboss.ejb3.annotation.LocalBinding;

/**
 * Lee el anexo recibido de RIG_REGISTRO_ANEXO.
 */
@Stateless
@LocalBinding(jndiBinding = "PersistenciaDaoLocal")
public class PersistenciaDao implements IPersistenciaDao {

	@Resource(mappedName = "java:/RigDS")
	private DataSource dataSource;

	@Override
	public RigRegistroAnexo consultarPorCodigoAnexo(Long codigoAnexo) {
		byte[] archivo = new PersistenciaJdbcDao(dataSource).consultarArchivoAnexoPorId(codigoAnexo);
		return archivo == null ? null : new RigRegistroAnexo(codigoAnexo, archivo);
	}
}
