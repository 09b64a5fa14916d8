package ec.gob.sri.anexo.ats.persistencia.api.detalle.hash;

import ec.gob.sri.anexo.ats.persistencia.api.analisis.UnidadInformacion;
import ec.gob.sri.anexo.ats.persistencia.api.entidades.GeneradorHashRegistroAnexo;
import ec.gob.sri.anexo.ats.persistencia.api.util.TipoDetalleATS;

/**
 * Hash de los detalles de un anexo de un periodo: todos los valores individuales del detalle, con
 * el anio, el mes y la seccion; el detalle hijo se encadena al hash de su padre y a su etiqueta.
 */
public class GeneradorHashAnexo
{
	private final int anio;

	private final int mes;

	private final GeneradorHashRegistroAnexo generador = new GeneradorHashRegistroAnexo();

	public GeneradorHashAnexo(int anio, int mes)
	{
		this.anio = anio;
		this.mes = mes;
	}

	public String obtenerHashUnidadInformacion(UnidadInformacion unidad, TipoDetalleATS tipoDetalle, String hashPadre, String etiquetaHija)
	{
		String prefijo = new StringBuilder().append(anio).append('/').append(mes).append('/').append(tipoDetalle)
										.append('/').append(hashPadre).append('/').append(etiquetaHija).toString();
		return generador.generarHashRegistroAnexo(null, unidad.getDatosIndividuales(), prefijo);
	}
}
