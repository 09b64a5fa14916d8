package ec.gob.sri.anexo.ats.persistencia.carga;

import java.lang.reflect.InvocationTargetException;

import javax.ejb.Local;

/**
 * Carga en la base un anexo ATS recibido. Nombre JNDI: AdministradorCarga/local.
 */
@Local
public interface AdministradorCarga
{
	void persistir(Long secuencialAnexo, long codigoCabecera, String codigoOperativo) 
	throws IllegalAccessException, InvocationTargetException;
}
