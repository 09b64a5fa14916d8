/*
 * Reemplazo del bean del marco externo de anexos que implementa ISriPeriodosDAO, que ningun
 * registro publica.
 */
package ec.gob.sri.anexo.dao.service.impl;

import ec.gob.sri.anexo.dao.service.ISriPeriodosDAO;
import ec.gob.sri.anexo.persistencia.excepcion.PersistenciaRuntimeException;
import ec.gob.sri.anexo.validacion.modelo.SriPeriodos;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.sql.DataSource;

import org.jboss.ejb3.annotation.LocalBinding;

/**
 * Periodos de la tabla SRI_PERIODOS.
 */
@Stateless
@LocalBinding(jndiBinding = "SriPeriodosDaoLocal")
public class SriPeriodosDAOImpl implements ISriPeriodosDAO {

	private static final String SQL_CONSULTA = "SELECT CODIGO_PERIODO FROM SRI_PERIODOS WHERE IMPUESTO = ? AND MES = ? AND ANIO = ?";

	private static final String SQL_INSERCION = "INSERT INTO SRI_PERIODOS (CODIGO_PERIODO, IMPUESTO, MES, ANIO) VALUES (SRI_SEQ_PERIODOS.NEXTVAL, ?, ?, ?)";

	@Resource(mappedName = "java:/RigDS")
	private DataSource dataSource;

	@Override
	public SriPeriodos verificarPeriodoExiste(String impuesto, int mes, int anio) {
		try (Connection conexion = dataSource.getConnection()) {
			Long codigo = consultarCodigo(conexion, impuesto, mes, anio);
			if (codigo == null) {
				try (PreparedStatement insercion = conexion.prepareStatement(SQL_INSERCION)) {
					asignarParametros(insercion, impuesto, mes, anio);
					insercion.executeUpdate();
				}
				codigo = consultarCodigo(conexion, impuesto, mes, anio);
			}
			SriPeriodos periodo = new SriPeriodos();
			periodo.setCodigoPeriodo(codigo);
			periodo.setImpuesto(impuesto);
			periodo.setMes(Integer.valueOf(mes));
			periodo.setAnio(Integer.valueOf(anio));
			return periodo;
		} catch (SQLException e) {
			throw new PersistenciaRuntimeException(String.format("Error al verificar el periodo %s %d/%d", impuesto, mes, anio), e);
		}
	}

	private Long consultarCodigo(Connection conexion, String impuesto, int mes, int anio) throws SQLException {
		try (PreparedStatement consulta = conexion.prepareStatement(SQL_CONSULTA)) {
			asignarParametros(consulta, impuesto, mes, anio);
			ResultSet resultado = consulta.executeQuery();
			return resultado.next() ? Long.valueOf(resultado.getLong(1)) : null;
		}
	}

	private void asignarParametros(PreparedStatement sentencia, String impuesto, int mes, int anio) throws SQLException {
		sentencia.setString(1, impuesto);
		sentencia.setInt(2, mes);
		sentencia.setInt(3, anio);
	}
}
