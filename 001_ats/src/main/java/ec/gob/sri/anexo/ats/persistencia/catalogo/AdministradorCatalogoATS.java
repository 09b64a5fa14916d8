package ec.gob.sri.anexo.ats.persistencia.catalogo;

import javax.ejb.Local;

import ec.gob.sri.anexo.catalogo.modelo.SecuencialesTransacciones;

/**
 * Consultas de catalogos que hace la carga del ATS en el servidor.
 */
@Local
public interface AdministradorCatalogoATS {

	/**
	 * Secuencial del tipo de identificacion dado dentro del tipo de transaccion dado.
	 *
	 * @param codigo codigo del secuencial reportado en el anexo (tpIdProv, establecimientoRecap, retenido)
	 * @param tipoTransaccion codigo del tipo de transaccion (1 compras, 5 recap, 6 rendimientos)
	 * @return el secuencial, o null si el catalogo no tiene esa combinacion
	 */
	SecuencialesTransacciones obtenerInfoTransaccion(String codigo, String tipoTransaccion);
}
