/*
 * Reemplazo de la interfaz del mismo nombre del marco externo de anexos, que ningun registro publica.
 */
package ec.gob.sri.anexo.persistencia.service;

import javax.ejb.Local;

/**
 * Servicio que guarda la informacion de un anexo recibido y genera su talon resumen.
 */
@Local
public interface IPersistenciaAnexo {

	long persistirDataCabecera(Long codigoAnexo, long codigoCabecera);

	void persistir(Long codigoAnexo, long codigoCabecera, String codigoOperativo);

	void persistirRecarga(Long codigoAnexo, Long codigoAnexoAnterior, long codigoCabecera, long codigoCabeceraAnterior,
			String codigoOperativo);

	String generarTalonResumen(Long codigoAnexo, String codigoOperativo);
}
