package ec.gob.sri.anexo.ats.persistencia.api.modelo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

/**
 * Campos comunes de los detalles de un anexo cargado: el estado de carga, el hash del detalle y el
 * historial de los anexos (codigos separados por ';') en los que el registro esta vigente.
 */
@MappedSuperclass
public abstract class DetalleAnexo implements Serializable
{
	private static final long serialVersionUID = 1L;

	@Column(name = "ESTADO_CARGA")
	private String estadoCarga;

	@Column(name = "HASH_REGISTRO_DETALLE")
	private String hashRegistroDetalle;

	@Column(name = "HISTORIAL_REGISTRO_ANEXO")
	private String historialRegistroAnexo;

	public String getEstadoCarga()
	{
		return estadoCarga;
	}

	public void setEstadoCarga(String estadoCarga)
	{
		this.estadoCarga = estadoCarga;
	}

	public String getHashRegistroDetalle()
	{
		return hashRegistroDetalle;
	}

	public void setHashRegistroDetalle(String hashRegistroDetalle)
	{
		this.hashRegistroDetalle = hashRegistroDetalle;
	}

	public String getHistorialRegistroAnexo()
	{
		return historialRegistroAnexo;
	}

	public void setHistorialRegistroAnexo(String historialRegistroAnexo)
	{
		this.historialRegistroAnexo = historialRegistroAnexo;
	}
}
