package ec.gob.sri.anexo.ats.persistencia.carga;

import javax.ejb.Local;

/**
 * Relaciona las etiquetas del XML del anexo con las entidades. Nombre JNDI: MapeadorEntidades/local.
 */
@Local
public interface MapeadorEntidades
{
	void init();

	String getNombreEntidad(String etiqueta);

	boolean existeAtributo(String nombreAtributo, String etiqueta);
}
