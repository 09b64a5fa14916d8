/*
 * Helps resume a batched load of an ATS annex by tracking, for each module, how many records were
 * counted in the XML and how many are already persisted. The header row comes from
 * PersistenciaJdbcDao as a string array, is parsed into an AtsCabeceraTmp and copied into an
 * AtsCabecera. obtenerTotalesDeRegistrosPorModulo then splits the header's two semicolon strings
 * into a RegistrosPorModulo. While loading, setearTotalEnModulo adds to the persisted totals,
 * existenRegistrosPendientesPorPersistir compares them with the counts, and
 * obtenerCadenaRegistrosPersistidos writes the totals back in the same 'count-CODE;' form that
 * obtenerValor parses.
 */
package ec.gob.sri.anexo.ats.persistencia.carga.impl;

import ec.gob.sri.anexo.ats.persistencia.api.analisis.AnalizadorAtsPersistencia;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.AtsCabecera;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.AtsCabeceraTmp;
import ec.gob.sri.anexo.ats.persistencia.api.util.TipoDetalleATS;
import ec.gob.sri.anexo.persistencia.dao.jdbc.impl.PersistenciaJdbcDao;

import java.io.InputStream;
import java.math.BigDecimal;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

public class AsistenteCarga {

	/**
	 * LOGGER LOG4J para loguear mensajes.
	 */
	private static final Logger logger = Logger
			.getLogger(AsistenteCarga.class);
	
	/**
	 * Module codes matched by existenRegistrosPendientesPorPersistir;
	 * obtenerCadenaRegistrosPersistidos writes the same codes as suffixes, in the order CO, VN,
	 * VE, EX, RE, FI, AN, RN that split positions 0 to 7 expect.
	 */
	public static final String COMPRAS = "CO";
	public static final String VENTAS = "VN";
	public static final String VENTAS_ESTABLECIMIENTO = "VE";
	public static final String EXPORTACIONES = "EX";
	public static final String RECAPS = "RE";
	public static final String FIDEICOMISOS = "FI";
	public static final String ANULADOS = "AN";
	public static final String RENDIMIENTOS = "RN";
	
	public static final int BLOQUE_REGISTROS = 5000;

	public static final int LIMITE_REGISTROS_PERSISTIDOS = 5000;
	
	/**
	 * Kept as a double; the int size is widened to double when compared in esTamanioAnexoGigante.
	 */
	public static final double TAMANIO_GIGANTE = 270_000_000;
	
	static final String TAG_AHORROPN_TOTAL_DEP = "ahorroPNtotalDep";
	static final String TAG_AHORROPN_REND_GEN = "ahorroPNrendGen";
	static final String TAG_CUENTAEX_TOTAL_DEP = "ctaExentatotalDep";
	static final String TAG_CUENTAEX_REND_GEN = "ctaExentarendGen";

	/**
	 * Logs the comparison, then returns true when the size is at or above the threshold:
	 * 270,000,000 gives true and 269,999,999 gives false.
	 */
	public boolean esTamanioAnexoGigante(int tamanioArchivoAnexo) {
		logger.info("***-------->>>> Comparando TAMANIO: " + tamanioArchivoAnexo + " >= " +
				TAMANIO_GIGANTE);
		if(tamanioArchivoAnexo >= TAMANIO_GIGANTE)
			return true;
		return false;
	}

	/**
	 * Copies each of the nine header fields from the temporary model into a new AtsCabecera; a
	 * null input gives null. A field added to both header models has to be copied here as well or
	 * it is lost.
	 */
	public AtsCabecera copiarCabeceraTemporal(AtsCabeceraTmp cabeceraTem) {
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

	/**
	 * Reads the header for the annex sequence number and converts it; returns null when the DAO
	 * yields no row.
	 */
	public AtsCabecera consultarCabecera(long secuencialAnexo, DataSource ds) {
		AtsCabecera cabecera = null;
		AtsCabeceraTmp cabeceraTem = consultarCabeceraTmp(secuencialAnexo, ds);
		
		if(cabeceraTem != null)
			cabecera = copiarCabeceraTemporal(cabeceraTem);
		return cabecera;
	}
	
	/**
	 * Builds the temporary header from the nine-entry array of consultarCabeceraPorId. Positions
	 * 0-1 are parsed as long and 3-4 as int; 5 (int) and 6 (BigDecimal) are parsed only when
	 * non-null; 2, 7 and 8 stay as text. A null or empty array returns null, and an array shorter
	 * than nine entries throws ArrayIndexOutOfBoundsException, which is not caught.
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
		} catch (NumberFormatException e) {
			// Only parse failures are caught. The error is logged and the object built so far is
			// returned; it is non-null, because it was created before parsing began.
			logger.error("consultarCabecera() --> Excepcion al consultarCabeceraPorId del anexo, "
					+ e.getMessage() + "..");
		}

		return cabeceraTemp;
	}
	
	/**
	 * Splits each semicolon string into eight values in the fixed order CO, VN, VE, EX, RE, FI,
	 * AN, RN. For example '5000-CO;0-VN;0-VE;0-EX;0-RE;0-FI;0-AN;0-RN' sets the persisted
	 * purchases to 5000 and the rest to 0. A null cabecera returns null; fewer than eight segments
	 * throws.
	 */
	public  RegistrosPorModulo obtenerTotalesDeRegistrosPorModulos(AtsCabecera cabecera) {
		RegistrosPorModulo registrosPorModulo = null;
		if (cabecera != null) {
			registrosPorModulo = new RegistrosPorModulo();
			String[] registrosPorMoludoBDD = cabecera.getRegistrosPorModulo().split(";");
			registrosPorModulo.setContadorCompras(obtenerValor(registrosPorMoludoBDD[0]));
			registrosPorModulo.setContadorVentas(obtenerValor(registrosPorMoludoBDD[1]));
			registrosPorModulo.setContadorVentasEstablecimieto(obtenerValor(registrosPorMoludoBDD[2]));
			registrosPorModulo.setContadorExportaciones(obtenerValor(registrosPorMoludoBDD[3]));
			registrosPorModulo.setContadorRecaps(obtenerValor(registrosPorMoludoBDD[4]));
			registrosPorModulo.setContadorFideicomisos(obtenerValor(registrosPorMoludoBDD[5]));
			registrosPorModulo.setContadorAnulados(obtenerValor(registrosPorMoludoBDD[6]));
			registrosPorModulo.setContadorRendimientos(obtenerValor(registrosPorMoludoBDD[7]));

			String[] registrosPersistidosPorMoludoBDD = cabecera.getRegistrosPersistidos().split(";");
			registrosPorModulo.setTotalComprasPersistidas(obtenerValor(registrosPersistidosPorMoludoBDD[0]));
			registrosPorModulo.setTotalVentasPersistidas(obtenerValor(registrosPersistidosPorMoludoBDD[1]));
			registrosPorModulo.setTotalVentasEstablecimietoPersistidas(obtenerValor(registrosPersistidosPorMoludoBDD[2]));
			registrosPorModulo.setTotalExportacionesPersistidas(obtenerValor(registrosPersistidosPorMoludoBDD[3]));
			registrosPorModulo.setTotalRecapsPersistidos(obtenerValor(registrosPersistidosPorMoludoBDD[4]));
			registrosPorModulo.setTotalFideicomisosPersistidos(obtenerValor(registrosPersistidosPorMoludoBDD[5]));
			registrosPorModulo.setTotalAnuladosPersistidos(obtenerValor(registrosPersistidosPorMoludoBDD[6]));
			registrosPorModulo.setTotalRendimientosPersistidos(obtenerValor(registrosPersistidosPorMoludoBDD[7]));
		}
		return registrosPorModulo;
	}

	/**
	 * Takes the number before the first '-', so '120-CO' gives 120; the code part is ignored, so
	 * segment position alone decides the module.
	 */
	private  long obtenerValor(String valorModulo) {
		String[] valorPorMoludoCadena = valorModulo.split("-");
		return Long.parseLong(valorPorMoludoCadena[0]);
	}
	
	/**
	 * Picks the persisted total and the counted total for the module code and compares them; an
	 * unknown or null code returns false.
	 */
	public  boolean existenRegistrosPendientesPorPersistir(RegistrosPorModulo registrosPorModulo, String modulo) {
		boolean existenPendientes = false;
		if (COMPRAS.equals(modulo)) {
			existenPendientes = existenRegistrosPendientesPorPersistir(
					registrosPorModulo.getTotalComprasPersistidas(), registrosPorModulo.getContadorCompras());

		} else if (VENTAS.equals(modulo)) {
			existenPendientes = existenRegistrosPendientesPorPersistir(
					registrosPorModulo.getTotalVentasPersistidas(), registrosPorModulo.getContadorVentas());

		} else if (VENTAS_ESTABLECIMIENTO.equals(modulo)) {
			existenPendientes = existenRegistrosPendientesPorPersistir(
					registrosPorModulo.getTotalVentasEstablecimietoPersistidas(),
					registrosPorModulo.getContadorVentasEstablecimieto());

		} else if (EXPORTACIONES.equals(modulo)) {
			existenPendientes = existenRegistrosPendientesPorPersistir(
					registrosPorModulo.getTotalExportacionesPersistidas(),
					registrosPorModulo.getContadorExportaciones());

		} else if (RECAPS.equals(modulo)) {
			existenPendientes = existenRegistrosPendientesPorPersistir(
					registrosPorModulo.getTotalRecapsPersistidos(), registrosPorModulo.getContadorRecaps());

		} else if (FIDEICOMISOS.equals(modulo)) {
			existenPendientes = existenRegistrosPendientesPorPersistir(
					registrosPorModulo.getTotalFideicomisosPersistidos(),
					registrosPorModulo.getContadorFideicomisos());

		} else if (ANULADOS.equals(modulo)) {
			existenPendientes = existenRegistrosPendientesPorPersistir(
					registrosPorModulo.getTotalAnuladosPersistidos(), registrosPorModulo.getContadorAnulados());

		} else if (RENDIMIENTOS.equals(modulo)) {
			existenPendientes = existenRegistrosPendientesPorPersistir(
					registrosPorModulo.getTotalRendimientosPersistidos(),
					registrosPorModulo.getContadorRendimientos());

		}

		return existenPendientes;
	}
	
	/**
	 * Pending means fewer persisted than counted: 5000 of 12000 gives true, while 12000 of 12000
	 * gives false, and so does a persisted total above the count.
	 */
	private  boolean existenRegistrosPendientesPorPersistir(long registrosPersistidos,
			long registrosContados) {
		if ((registrosPersistidos) < registrosContados) {
			return true;
		}
		return false;
	}
	
	/**
	 * True only on exact equality, e.g. total 5000 and position 5000.
	 */
	public  boolean encontrarPosicionPersistida(long totalRegistrosPersistidos, long posicionActualRegistro) {
		if (totalRegistrosPersistidos == posicionActualRegistro) {
			return true;
		}
		return false;
	}
	
	/**
	 * Delegates to AnalizadorAtsPersistencia, which reads the annex XML stream and returns the
	 * string it generates.
	 */
	public String obtenerTotalRegistrosPorModulo(InputStream anexoXMLInputStream) {
		AnalizadorAtsPersistencia analizador = new AnalizadorAtsPersistencia(
				anexoXMLInputStream);
		return analizador.generar();
	}
	
	/**
	 * Writes the eight persisted totals as 'count-CODE' joined by ';' with no trailing separator,
	 * so obtenerTotalesDeRegistrosPorModulo can parse the result again.
	 */
	public  String obtenerCadenaRegistrosPersistidos(
			RegistrosPorModulo registrosPorModulo) {
		StringBuilder cadenaPersistidos = new StringBuilder("");
		cadenaPersistidos.append(registrosPorModulo.getTotalComprasPersistidas()).append("-CO;");
		cadenaPersistidos.append(registrosPorModulo.getTotalVentasPersistidas()).append("-VN;");
		cadenaPersistidos.append(registrosPorModulo.getTotalVentasEstablecimietoPersistidas()).append("-VE;");
		cadenaPersistidos.append(registrosPorModulo.getTotalExportacionesPersistidas()).append("-EX;");
		cadenaPersistidos.append(registrosPorModulo.getTotalRecapsPersistidos()).append("-RE;");
		cadenaPersistidos.append(registrosPorModulo.getTotalFideicomisosPersistidos()).append("-FI;");
		cadenaPersistidos.append(registrosPorModulo.getTotalAnuladosPersistidos()).append("-AN;");
		cadenaPersistidos.append(registrosPorModulo.getTotalRendimientosPersistidos()).append("-RN");
		
		return cadenaPersistidos.toString();
	}
	
	/**
	 * Adds posicionActualRegistro to the section's persisted total instead of replacing it: 5000
	 * plus 3000 becomes 8000. A section type without a case changes nothing; a null tipoSeccion
	 * throws NullPointerException at the switch.
	 */
	public  void setearTotalEnModulo(int posicionActualRegistro,
			RegistrosPorModulo registrosPorModulo, TipoDetalleATS tipoSeccion) {
		switch (tipoSeccion) {
		case ANULADOS:
			registrosPorModulo.setTotalAnuladosPersistidos(registrosPorModulo
					.getTotalAnuladosPersistidos() + posicionActualRegistro);
			break;
		case COMPRAS:
			registrosPorModulo.setTotalComprasPersistidas(registrosPorModulo
					.getTotalComprasPersistidas() + posicionActualRegistro);
			break;
		case EXPORTACIONES:
			registrosPorModulo
					.setTotalExportacionesPersistidas(registrosPorModulo
							.getTotalExportacionesPersistidas()
							+ posicionActualRegistro);
			break;
		case FIDEICOMISOS:
			registrosPorModulo
					.setTotalFideicomisosPersistidos(registrosPorModulo
							.getTotalFideicomisosPersistidos()
							+ posicionActualRegistro);
			break;
		case RECAPS:
			registrosPorModulo.setTotalRecapsPersistidos(registrosPorModulo
					.getTotalRecapsPersistidos() + posicionActualRegistro);
			break;
		// RENDIMIENTOS_FINANCIEROS updates the RN total.
		case RENDIMIENTOS_FINANCIEROS:
			registrosPorModulo
					.setTotalRendimientosPersistidos(registrosPorModulo
							.getTotalRendimientosPersistidos()
							+ posicionActualRegistro);
			break;
		case VENTAS:
			registrosPorModulo.setTotalVentasPersistidas(registrosPorModulo
					.getTotalVentasPersistidas() + posicionActualRegistro);
			break;
		case VENTAS_ESTABLECIMIENTO:
			registrosPorModulo
					.setTotalVentasEstablecimietoPersistidas(registrosPorModulo
							.getTotalVentasEstablecimietoPersistidas()
							+ posicionActualRegistro);
			break;
		default:
			break;
		}
	}
}
