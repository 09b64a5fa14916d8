package ec.gob.sri.dimm.ats.modelo.impl;

import ec.gob.sri.dimm.api.modelo.persistencia.AdministradorPersistencia;
import ec.gob.sri.dimm.ats.modelo.excepciones.ExcepcionContribuyenteNoEncontrado;
import ec.gob.sri.dimm.ats.modelo.obj.Iva;
import ec.gob.sri.dimm.ats.modelo.obj.fideicomiso.Fideicomiso;
import ec.gob.sri.dimm.ats.modelo.util.Constantes;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Arma el modelo Iva a partir del documento de un anexo ya validado.
 */
public class AdministradorModeloATS {

	private static final Logger logger = Logger.getLogger(AdministradorModeloATS.class);

	private static final String SQL_DESCRIPCION_CATALOGO = "SELECT d.NOMBRE_DETALLE_CATALOGO FROM RIG_DETALLE_CATALOGO d"
			+ " JOIN RIG_CATALOGO_TIPO t ON t.CODIGO_CATALOGO_TIPO = d.CODIGO_CATALOGO_TIPO"
			+ " WHERE t.NOMBRE_CATALOGO_TIPO = ? AND d.VALOR_CATALOGO = ?";

	/**
	 * El informante debe estar registrado como contribuyente en el programa. Cada detalle de
	 * fideicomisos da un Fideicomiso, marcado como repetido si un tipo de fideicomiso aparece más de
	 * una vez en sus valores.
	 */
	public Iva importar(Document documentoAnexo) throws ExcepcionContribuyenteNoEncontrado {
		Element iva = documentoAnexo.getDocumentElement();
		String identificacion = obtenerTexto(iva, "IdInformante");
		if (!AdministradorPersistencia.existeContribuyente(identificacion)) {
			throw new ExcepcionContribuyenteNoEncontrado("El contribuyente " + identificacion + " no está registrado.");
		}

		Iva modelo = new Iva();
		modelo.setIdentificacion(identificacion);
		modelo.setRazonSocial(obtenerTexto(iva, "razonSocial"));
		modelo.getDatosDeclaracion().setAnio(Integer.parseInt(obtenerTexto(iva, "Anio")));
		modelo.getDatosDeclaracion().setMes(Integer.parseInt(obtenerTexto(iva, "Mes")));

		Element fideicomisos = obtenerHijo(iva, "fideicomisos");
		for (Element detalle = obtenerHijo(fideicomisos, "detalleFideicomisos"); detalle != null; detalle = siguiente(detalle, "detalleFideicomisos")) {
			modelo.getFideicomisos().add(crearFideicomiso(detalle));
		}
		return modelo;
	}

	private Fideicomiso crearFideicomiso(Element detalle) {
		Fideicomiso fideicomiso = new Fideicomiso();
		fideicomiso.setRucFideicomiso(obtenerTexto(detalle, "rucFideicomiso"));

		// Como en el talón, los tipos se comparan sin ceros a la izquierda: "01" y "1" son el mismo.
		Set<Integer> tipos = new HashSet<Integer>();
		Element valores = obtenerHijo(detalle, "fValor");
		for (Element valor = obtenerHijo(valores, "detallefValor"); valor != null; valor = siguiente(valor, "detallefValor")) {
			int tipo = Integer.parseInt(obtenerTexto(valor, "tipoFideicomiso"));
			if (!tipos.add(tipo) && !fideicomiso.isFideicomisoRepetido()) {
				fideicomiso.setFideicomisoRepetido(true);
				fideicomiso.setDescripcionTipoFideicomiso(obtenerDescripcionTipoFideicomiso(String.valueOf(tipo)));
			}
		}
		return fideicomiso;
	}

	/**
	 * Nombre del tipo en el catálogo de tipos de fideicomiso de la base local; el código, si el
	 * catálogo no lo tiene.
	 */
	private String obtenerDescripcionTipoFideicomiso(String tipo) {
		Connection conexion = null;
		try {
			conexion = AdministradorPersistencia.obtenerConexion();
			PreparedStatement consulta = conexion.prepareStatement(SQL_DESCRIPCION_CATALOGO);
			consulta.setString(1, Constantes.CAT_TIPOS_FIDEICOMISOS);
			consulta.setString(2, tipo);
			ResultSet resultado = consulta.executeQuery();
			String descripcion = resultado.next() ? resultado.getString(1) : tipo;
			consulta.close();
			return descripcion;
		} catch (SQLException e) {
			logger.error("No se pudo consultar el catalogo de tipos de fideicomiso.", e);
			throw new IllegalStateException("No se pudo consultar el catálogo de tipos de fideicomiso.", e);
		} finally {
			cerrar(conexion);
		}
	}

	private void cerrar(Connection conexion) {
		if (conexion != null) {
			try {
				conexion.close();
			} catch (SQLException e) {
				logger.error("No se pudo cerrar la conexion a la base local.", e);
			}
		}
	}

	/**
	 * Texto sin espacios alrededor del primer hijo con ese nombre; null si no lo hay.
	 */
	private String obtenerTexto(Element padre, String nombre) {
		Element hijo = obtenerHijo(padre, nombre);
		return hijo == null ? null : hijo.getTextContent().trim();
	}

	private Element obtenerHijo(Element padre, String nombre) {
		return padre == null ? null : buscarDesde(padre.getFirstChild(), nombre);
	}

	private Element siguiente(Element elemento, String nombre) {
		return buscarDesde(elemento.getNextSibling(), nombre);
	}

	/**
	 * El primer elemento con ese nombre entre el nodo y sus hermanos siguientes.
	 */
	private Element buscarDesde(Node nodo, String nombre) {
		for (Node hermano = nodo; hermano != null; hermano = hermano.getNextSibling()) {
			if (hermano instanceof Element && nombre.equals(hermano.getNodeName())) {
				return (Element) hermano;
			}
		}
		return null;
	}
}
