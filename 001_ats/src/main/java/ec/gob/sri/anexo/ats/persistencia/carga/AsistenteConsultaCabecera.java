package ec.gob.sri.anexo.ats.persistencia.carga;

import ec.gob.sri.anexo.ats.persistencia.api.modelo.AtsCabecera;

import javax.ejb.Local;

/**
 * Consulta la cabecera ya guardada de un anexo.
 */
@Local
public interface AsistenteConsultaCabecera
{
	/**
	 * La cabecera del anexo, o null si no esta guardada.
	 */
	AtsCabecera consultarCabecera(long secuencialAnexo);
}
