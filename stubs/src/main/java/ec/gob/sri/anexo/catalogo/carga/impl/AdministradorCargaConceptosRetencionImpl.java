// Reemplazo del marco externo de anexos (catalogos): carga de los conceptos de retencion en la fuente del
// impuesto a la renta desde las tablas ADM de los campos de formularios.
package ec.gob.sri.anexo.catalogo.carga.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ec.gob.sri.anexo.catalogo.api.excepciones.GetObjetoException;
import ec.gob.sri.anexo.catalogo.modelo.ItemConceptosRetencionValidacion;

/**
 * Catalogo de conceptos de retencion: cada codigo del anexo con sus porcentajes en el tiempo.
 */
public class AdministradorCargaConceptosRetencionImpl {

	private static final String SQL_CONCEPTOS = "SELECT a.NUMERO_CAMPO_ANEXO, a.NUMERO_CAMPO, a.NOMBRE_CAMPO, "
			+ "a.MARCA_PORCENTAJE_LIBRE, p.PORCENTAJE, p.FECHA_INICIO_VIGENCIA, p.FECHA_FIN_VIGENCIA "
			+ "FROM ADM.ADM_CONCEP_FORMULARIOS_ANEXOS a, ADM.ADM_FORMULARIOS_CAMPOS_CONCEP f, ADM.ADM_PORCENT_FORMUL_CAMP_CONCEP p "
			+ "WHERE f.NUMERO_CAMPO = a.NUMERO_CAMPO AND f.CODIGO_FORMULARIO = a.CODIGO_FORMULARIO "
			+ "AND f.CODIGO_CONCEPTO_FORMULARIO = a.CODIGO_CONCEPTO_FORMULARIO "
			+ "AND f.CODIGO_FORMULARIO_GENERICO = a.CODIGO_FORMULARIO_GENERICO "
			+ "AND p.NUMERO_CAMPO = f.NUMERO_CAMPO AND p.CODIGO_FORMULARIO = f.CODIGO_FORMULARIO "
			+ "AND p.CODIGO_CONCEPTO_FORMULARIO = f.CODIGO_CONCEPTO_FORMULARIO "
			+ "AND p.CODIGO_FORMULARIO_GENERICO = f.CODIGO_FORMULARIO_GENERICO "
			+ "ORDER BY a.NUMERO_CAMPO_ANEXO, p.FECHA_INICIO_VIGENCIA";

	private final Map<String, List<ItemConceptosRetencionValidacion>> conceptos = new HashMap<String, List<ItemConceptosRetencionValidacion>>();

	/**
	 * Lee todos los conceptos con sus porcentajes; la conexion sigue siendo del llamador.
	 */
	public AdministradorCargaConceptosRetencionImpl(Connection conexion) throws SQLException {
		PreparedStatement sentencia = conexion.prepareStatement(SQL_CONCEPTOS);
		try {
			ResultSet resultado = sentencia.executeQuery();
			while (resultado.next()) {
				ItemConceptosRetencionValidacion item = new ItemConceptosRetencionValidacion();
				item.setCodigo(resultado.getString(1).trim());
				item.setNumeroCampo(resultado.getString(2));
				item.setNombreCampo(resultado.getString(3));
				item.setMarcaPorcentajeLibre(resultado.getString(4));
				item.setPorcentaje(resultado.getDouble(5));
				item.setFechaInicio(resultado.getTimestamp(6));
				item.setFechaFin(resultado.getTimestamp(7));
				List<ItemConceptosRetencionValidacion> lista = conceptos.get(item.getCodigo());
				if (lista == null) {
					lista = new ArrayList<ItemConceptosRetencionValidacion>();
					conceptos.put(item.getCodigo(), lista);
				}
				lista.add(item);
			}
			resultado.close();
		} finally {
			sentencia.close();
		}
	}

	/**
	 * Devuelve una copia del concepto del codigo dado vigente el primer dia del mes indicado.
	 *
	 * @param codigo codigo de retencion del anexo (por ejemplo 303)
	 * @param datos el mes y el anio, en ese orden
	 * @throws GetObjetoException si el codigo no existe o no esta vigente en ese mes
	 */
	public ItemConceptosRetencionValidacion getObjetoConDatos(String codigo, Object[] datos) throws GetObjetoException {
		int mes;
		int anio;
		try {
			mes = Integer.parseInt(String.valueOf(datos[0]).trim());
			anio = Integer.parseInt(String.valueOf(datos[1]).trim());
		} catch (NumberFormatException e) {
			throw new GetObjetoException("Periodo no valido para el concepto de retencion " + codigo);
		}
		Date fecha = new GregorianCalendar(anio, mes - 1, 1).getTime();
		List<ItemConceptosRetencionValidacion> lista = codigo == null ? null : conceptos.get(codigo.trim());
		if (lista != null) {
			for (ItemConceptosRetencionValidacion item : lista) {
				if (!item.getFechaInicio().after(fecha) && (item.getFechaFin() == null || !item.getFechaFin().before(fecha))) {
					return copiar(item);
				}
			}
		}
		throw new GetObjetoException("No existe el concepto de retencion " + codigo + " vigente en " + mes + "/" + anio);
	}

	private static ItemConceptosRetencionValidacion copiar(ItemConceptosRetencionValidacion item) {
		ItemConceptosRetencionValidacion copia = new ItemConceptosRetencionValidacion();
		copia.setCodigo(item.getCodigo());
		copia.setNumeroCampo(item.getNumeroCampo());
		copia.setNombreCampo(item.getNombreCampo());
		copia.setMarcaPorcentajeLibre(item.getMarcaPorcentajeLibre());
		copia.setPorcentaje(item.getPorcentaje());
		copia.setFechaInicio(item.getFechaInicio());
		copia.setFechaFin(item.getFechaFin());
		return copia;
	}
}
