/*
 * Reemplazo de la interfaz del mismo nombre del marco externo de anexos, que ningun registro publica.
 */
package ec.gob.sri.anexo.dao.service;

import ec.gob.sri.anexo.validacion.modelo.SriPeriodos;

import javax.ejb.Local;

/**
 * Periodos fiscales. Nombre JNDI: SriPeriodosDaoLocal.
 */
@Local
public interface ISriPeriodosDAO {

	/**
	 * El periodo del impuesto en ese mes y anio; si aun no esta registrado, lo registra.
	 */
	SriPeriodos verificarPeriodoExiste(String impuesto, int mes, int anio);
}
