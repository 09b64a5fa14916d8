/*
 * Reemplazo de la interfaz del mismo nombre del marco externo de anexos, que ningun registro publica.
 */
package ec.gob.sri.anexo.validacion.service;

import ec.gob.sri.anexo.exceptions.ExcepcionErroresExcedidos;

import javax.ejb.Local;

/**
 * Servicio de validacion de un anexo. Los argumentos dependen de cada implementacion.
 */
@Local
public interface IValidacion {

	void validar(Object... args) throws ExcepcionErroresExcedidos;
}
