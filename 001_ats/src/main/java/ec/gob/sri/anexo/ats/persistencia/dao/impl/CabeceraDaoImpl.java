/*
 * Data access for AtsCabecera. Inserts go through plain JDBC on the RigDS data source with a
 * single prepared INSERT, and reads go through a JPA named query that looks up the header of an
 * annex record. Persistence failures reach the caller as PersistenciaRuntimeException.
 */
package ec.gob.sri.anexo.ats.persistencia.dao.impl;

import ec.gob.sri.anexo.ats.persistencia.api.dao.impl.PersistenciaDaoImpl;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.AtsCabecera;
import ec.gob.sri.anexo.ats.persistencia.dao.CabeceraDao;
import ec.gob.sri.anexo.persistencia.excepcion.PersistenciaRuntimeException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.persistence.Query;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;

/**
 * Implementacion de las operaciones DAO para el objeto AtsCabecera.
 * 
 */

@Stateless
@LocalBinding(jndiBinding = "CabeceraDao/local")
public class CabeceraDaoImpl extends PersistenciaDaoImpl<AtsCabecera, Long> implements CabeceraDao {

	private static final Logger log = Logger.getLogger(CabeceraDaoImpl.class);

	@Resource(mappedName = "java:/RigDS")
	private DataSource dataSource;

	/**
	 * Constructor por omision obligatorio para los EJB.
	 */
	public CabeceraDaoImpl() {
		super(AtsCabecera.class);
	}

	@Override
	public void persistirCabecera(AtsCabecera cabecera) {
		PreparedStatement preparedStament = null;
		Connection connection = null;

		// The primary key CODIGO_RIG_ATS_CABECERA is bound from the object and not drawn from a
		// sequence, so the caller must set getCodigoCabecera before calling this method.
		String insertStr = "INSERT INTO RIG_ATS_CABECERA (CODIGO_RIG_ATS_CABECERA, CODIGO_RIG_REGISTRO_ANEXO, ID_INFORMANTE,ANIO, MES, NUM_ESTABLECIMIENTOS_RUC, TOTAL_VENTAS_ESTABLEC ) VALUES(?, ?, ?, ?, ?, ?, ?)";

		try {
			connection = dataSource.getConnection();

			preparedStament = connection.prepareStatement(insertStr);

			preparedStament.setLong(1, cabecera.getCodigoCabecera());
			preparedStament.setLong(2, cabecera.getCodigoRigRegistroAnexo());
			preparedStament.setString(3, cabecera.getIdInformante());
			preparedStament.setLong(4, cabecera.getAnio());
			preparedStament.setLong(5, cabecera.getMes());
			// The establishment count passes through intValue() before setLong widens it again, so
			// it is narrowed to int range on the way in.
			preparedStament.setLong(6, cabecera.getNumEstablecimientosRuc().intValue());
			preparedStament.setBigDecimal(7, cabecera.getTotalVentasEstablec());

			preparedStament.execute();

			log.trace("CabeceraDao persistida OK");

		} catch (SQLException e) {
			log.error(e);
			throw new PersistenciaRuntimeException("Excepcion al persistir la cabecera :", e);
		} finally {
			if (preparedStament != null) {
				try {
					preparedStament.close();
				} catch (SQLException e) {
					log.error("Error al cerrar objeto PreparedStament::", e);
				}
			}
			if (connection != null) {
				try {
					connection.close();
				} catch (SQLException e) {
					log.error("Error en cerrar Conexion::", e);
				}
			}
		}

	}

	@Override
	public AtsCabecera obtenerPorCodigoAnexo(long codigoAnexo) {
		Query consulta = em.createNamedQuery("AtsCabecera.ObtenerPorCodigoAnexo");
		consulta.setParameter("codAnexo", Long.valueOf(codigoAnexo));
		// getSingleResult throws NoResultException when no header matches codAnexo and
		// NonUniqueResultException when more than one does, so callers must expect exactly one
		// row.
		return (AtsCabecera) consulta.getSingleResult();
	}
}
