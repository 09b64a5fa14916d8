/*
 * Stateless EJB that reads an annex header row through PersistenciaJdbcDao, using the data source
 * injected from java:/RigDS, and returns it as an AtsCabecera. consultarCabecera first parses the
 * DAO's string array into an AtsCabeceraTmp and then copies it field by field; it returns null
 * when no row exists.
 */
package ec.gob.sri.anexo.ats.persistencia.carga.impl;

import ec.gob.sri.anexo.ats.persistencia.api.modelo.AtsCabecera;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.AtsCabeceraTmp;
import ec.gob.sri.anexo.ats.persistencia.carga.AsistenteConsultaCabecera;
import ec.gob.sri.anexo.persistencia.dao.jdbc.impl.PersistenciaJdbcDao;

import java.math.BigDecimal;

import javax.annotation.Resource;
import javax.ejb.Stateless;
import javax.persistence.PersistenceException;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * Asistente para consulta de cabeceras RIG.
 */
@Stateless
public class AsistenteConsultaCabeceraImpl implements AsistenteConsultaCabecera {

    /**
     * LOG4J para loguear mensajes.
     */
    private static final Logger                            logger =  Logger
                                                                            .getLogger(AsistenteConsultaCabeceraImpl.class);
    
    /**
     * Set by the container; consultarCabecera passes it straight to the DAO, so it must be
     * injected before the first call.
     */
    @Resource(mappedName = "java:/RigDS")
    DataSource ds;
    
	@Override
	public AtsCabecera consultarCabecera(long secuencialAnexo) {
		AtsCabecera cabecera = null;
		AtsCabeceraTmp cabeceraTem = consultarCabeceraTmp(secuencialAnexo, ds);
		
		if(cabeceraTem != null)
			cabecera = copiarCabeceraTemporal(cabeceraTem);
		return cabecera;
	}
	
	/**
	 * Parses the nine-entry row. Positions 0-1 become long and 3-4 int; 5 and 6 are parsed only
	 * when non-null; 2, 7 and 8 stay as text. A PersistenceException, if thrown by the query, is
	 * caught and logged, so the method returns null instead of propagating it.
	 */
	private AtsCabeceraTmp consultarCabeceraTmp(long secuencialAnexo, DataSource ds) {
          
		AtsCabeceraTmp cabeceraTemp = null;
		try {
			PersistenciaJdbcDao ipjdao = new PersistenciaJdbcDao(ds);
			String[] cabeceraTemporal = ipjdao.consultarCabeceraPorId(secuencialAnexo);
			if (cabeceraTemporal != null && cabeceraTemporal.length > 0) {
				cabeceraTemp = new AtsCabeceraTmp();
				cabeceraTemp.setCodigoCabecera(Long.parseLong(cabeceraTemporal[0]));
				cabeceraTemp.setCodigoRigRegistroAnexo(Long.parseLong(cabeceraTemporal[1]));
				cabeceraTemp.setIdInformante(cabeceraTemporal[2]);
				cabeceraTemp.setAnio(Integer.parseInt(cabeceraTemporal[3]));
				cabeceraTemp.setMes(Integer.parseInt(cabeceraTemporal[4]));

				if (cabeceraTemporal[5] != null) {
					cabeceraTemp.setNumEstablecimientosRuc(Integer.parseInt(cabeceraTemporal[5]));
				}

				if (cabeceraTemporal[6] != null) {
					cabeceraTemp.setTotalVentasEstablec(new BigDecimal(cabeceraTemporal[6]));
				}

				cabeceraTemp.setRegistrosPorModulo(cabeceraTemporal[7]);
				cabeceraTemp.setRegistrosPersistidos(cabeceraTemporal[8]);
			}
		} catch (PersistenceException e) {
			logger.error("consultarCabecera() --> Excepcion al consultarCabeceraPorId del anexo, "
					+ e.getMessage());
		} catch (NumberFormatException e) {
			// A parse failure is logged and the partly filled object is returned, because it was
			// created before parsing began.
			logger.error("consultarCabecera() --> Excepcion al consultarCabeceraPorId del anexo, "
					+ e.getMessage());
		}

		return cabeceraTemp;
	}
	
	/**
	 * Field-by-field copy of all nine header values; a null input gives null.
	 */
	private AtsCabecera copiarCabeceraTemporal(AtsCabeceraTmp cabeceraTem) {
		AtsCabecera cabecera = null;
		if (cabeceraTem != null) {
			cabecera = new AtsCabecera();
			cabecera.setCodigoCabecera(cabeceraTem.getCodigoCabecera());
			cabecera.setCodigoRigRegistroAnexo(cabeceraTem.getCodigoRigRegistroAnexo());
			cabecera.setIdInformante(cabeceraTem.getIdInformante());
			cabecera.setAnio(cabeceraTem.getAnio());
			cabecera.setMes(cabeceraTem.getMes());
			cabecera.setNumEstablecimientosRuc(cabeceraTem.getNumEstablecimientosRuc());
			cabecera.setTotalVentasEstablec(cabeceraTem.getTotalVentasEstablec());
			cabecera.setRegistrosPorModulo(cabeceraTem.getRegistrosPorModulo());
			cabecera.setRegistrosPersistidos(cabeceraTem.getRegistrosPersistidos());
		}
		return cabecera;
	}
}
