package ec.gob.sri.anexo.ats.persistencia.carga;

import java.lang.reflect.InvocationTargetException;

import javax.ejb.Local;

/**
 * Carga un anexo sustitutivo sobre la carga del anexo al que reemplaza (mismo informante y periodo).
 * Nombre JNDI: AdministradorRecarga/local.
 */
@Local
public interface AdministradorRecarga
{
	void persistirRecarga(Long codigoAnexo, Long codigoAnexoAnterior, long codigoCabecera, long codigoCabeceraAnterior,
						  String codigoOperativo) 
	throws IllegalAccessException, InvocationTargetException;
}
