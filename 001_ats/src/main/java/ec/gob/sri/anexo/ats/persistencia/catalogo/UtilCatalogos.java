package ec.gob.sri.anexo.ats.persistencia.catalogo;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.joda.time.LocalDate;

import com.google.common.base.Optional;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.api.excepciones.GetObjetoException;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaConceptosRetencionImpl;
import ec.gob.sri.anexo.catalogo.modelo.ItemComprobantesValidacion;
import ec.gob.sri.anexo.catalogo.modelo.ItemConceptosRetencionValidacion;
import ec.gob.sri.anexo.catalogo.modelo.ItemRegimenAduaneroValidacion;
import ec.gob.sri.anexo.catalogo.modelo.ItemRetencionDividendos;
import ec.gob.sri.anexo.catalogo.modelo.ItemSecuencialComprobanteValidacion;
import ec.gob.sri.anexo.catalogo.modelo.ItemSecuencialSustentoValidacion;
import ec.gob.sri.anexo.catalogo.modelo.ParaisoFiscal;
import ec.gob.sri.anexo.catalogo.modelo.RigDetalleCatalogo;
import ec.gob.sri.anexo.catalogo.modelo.SecuencialesTransacciones;

/**
 * Catalogos del ATS que consultan las validaciones y la carga. Hay una sola instancia por proceso:
 * inicializarCatalogos los lee de la base y las llamadas posteriores a crearInstancia() los consultan.
 * Cada carga arma un juego nuevo y lo publica de una vez, asi una consulta nunca ve una carga a medias.
 * Las vigencias son inclusive en ambos extremos; una fecha fin nula no tiene limite.
 */
public final class UtilCatalogos {

	private static final Logger logger = Logger.getLogger(UtilCatalogos.class);

	private static final UtilCatalogos INSTANCIA = new UtilCatalogos();

	private static final BigDecimal CIEN = new BigDecimal(100);

	static final String SQL_SECUENCIALES = "SELECT CODIGO_SECUENC_TRANS, CODIGO_TIPO_TRANSACCION, CODIGO_IDENTIFICACION "
			+ "FROM IVA_SECUENCIALES_TRANSACCIONES";

	private static final String SQL_COMPROBANTES_TRANSACCIONES = "SELECT CODIGO_SECUENC_TRANS, CODIGO_TIPO_COMPROBANTE "
			+ "FROM IVA_COMPROBANTES_TRANSACCIONES WHERE ESTADO = 'A'";

	private static final String SQL_SUSTENTOS = "SELECT CODIGO_CREDITO_TRIBUTARIO, CODIGO_TIPO_COMPROBANTE, FECHA_DESDE, FECHA_HASTA "
			+ "FROM IVA_SECUENCIALES_COMPROBANTES WHERE ESTADO = 'A'";

	private static final String SQL_TIPOS_COMPROBANTES = "SELECT CODIGO_TIPO_COMPROBANTE FROM IVA_TIPOS_COMPROBANTES";

	private static final String SQL_DOCUMENTOS = "SELECT td.CODIGO, td.DESCRIPCION, tda.FECHA_VALIDEZ_DOCUMENTO "
			+ "FROM ADM_TIPOS_DOCUMENTOS td LEFT OUTER JOIN ADM_TIPOS_DOCUMENTOS_ANIO tda ON td.CODIGO = tda.CODIGO_TIPO_DOCUMENTO "
			+ "WHERE td.ACTIVO = 'S' ORDER BY td.CODIGO, tda.FECHA_VALIDEZ_DOCUMENTO";

	private static final String SQL_DETALLES = "SELECT ct.NOMBRE_CATALOGO_TIPO, dc.CODIGO_DETALLE_CATALOGO, dc.VALOR_CATALOGO, "
			+ "dc.NOMBRE_DETALLE_CATALOGO, dc.FECHA_INICIO, dc.FECHA_FIN FROM RIG_DETALLE_CATALOGO dc, RIG_CATALOGO_TIPO ct "
			+ "WHERE dc.CODIGO_CATALOGO_TIPO = ct.CODIGO_CATALOGO_TIPO";

	private static final String SQL_IVA = "SELECT FECHA_INICIO, FECHA_FIN, PORCENTAJE FROM IVA_PORCENTAJES";

	private static final String SQL_IVA_COMPENSACION = "SELECT FECHA_INICIO, FECHA_FIN, PORCENTAJE FROM IVA_PORCENTAJES_COMPENSACION";

	private static final String SQL_PAISES = "SELECT CODIGO_PAIS FROM RIG_PAISES";

	private static final String SQL_PARAISOS = "SELECT CODIGO_PARAISO_FISCAL, CODIGO_PAIS, FECHA_INICIO, FECHA_FIN FROM RIG_PARAISOS_FISCALES";

	private static final String SQL_DIVIDENDOS = "SELECT FRACCION_BASICA, FRACCION_EXCEDENTE, RETENCION_FRACCION_BASICA, "
			+ "PORCENTAJE_RETENCION, FECHA_INICIO, FECHA_FIN FROM RIG_RETENCION_DIVIDENDOS ORDER BY FRACCION_BASICA";

	private static final String SQL_DISTRITOS = "SELECT CODIGO_DISTRITO_ADUANERO FROM CAE_VIW_DISTRITOS_ADUANEROS";

	private static final String SQL_REGIMENES = "SELECT CODIGO_REGIMEN, IMPORTACION, EXPORTACION FROM CAE_VIW_REGIMENES";

	private static final String CAT_FORMAS_PAGO = "FORMPAGO";
	private static final String CAT_TIPOS_FIDEICOMISOS = "TIPOFIDE";
	private static final String CAT_EXPORTACION_DE = "TIPOSEXP";
	private static final String CAT_TIPOS_PROVEEDORES = "TIPOSIDPROV";
	private static final String CAT_TIPOS_EMISION = "TIPOEMISION";
	private static final String CAT_TIPOS_PAGO = "TIPOPAGO";
	private static final String CAT_TIPOS_COMPENSACION = "TIPOCOMPENSACION";
	private static final String CAT_TIPOS_ESTABLECIMIENTO = "TIPOESTABLECIMIENTO";
	private static final String CAT_TIPOS_INGRESO_EXTERIOR = "TIPOINGRESOEXTERIOR";
	private static final String CAT_REGIMENES_SICE = "REGIMENSICE";

	private static final String TRANSACCION_EXPORTACIONES = "4";

	/** Juego de catalogos vigente; se reemplaza completo en cada carga. */
	private volatile Catalogos catalogos = new Catalogos();

	private UtilCatalogos() {
	}

	/**
	 * Devuelve la instancia unica del proceso.
	 */
	public static UtilCatalogos crearInstancia() {
		return INSTANCIA;
	}

	/**
	 * Lee todos los catalogos de la conexion dada, que sigue abierta y a cargo del llamador.
	 */
	public void inicializarCatalogos(Connection conexion, FuenteEnum fuente) throws SQLException {
		logger.info("Cargando los catalogos del ATS desde " + fuente.getDescripcion());
		Catalogos nuevos = new Catalogos();
		Statement sentencia = conexion.createStatement();
		try {
			ResultSet rs = sentencia.executeQuery(SQL_SECUENCIALES);
			while (rs.next()) {
				SecuencialesTransacciones secuencial = crearSecuencial(rs);
				nuevos.secuenciales.put(secuencial.getCodigoSecuencTrans(), secuencial);
			}
			rs.close();

			rs = sentencia.executeQuery(SQL_COMPROBANTES_TRANSACCIONES);
			while (rs.next()) {
				ItemSecuencialComprobanteValidacion item = new ItemSecuencialComprobanteValidacion();
				item.setCodigoSecuencTrans(rs.getString(1));
				item.setTipoComprobante(String.valueOf(rs.getInt(2)));
				nuevos.comprobantesTransacciones.put(clave(item.getCodigoSecuencTrans(), rs.getInt(2)), item);
			}
			rs.close();

			rs = sentencia.executeQuery(SQL_SUSTENTOS);
			while (rs.next()) {
				ItemSecuencialSustentoValidacion item = new ItemSecuencialSustentoValidacion();
				item.setCodigoSustento(rs.getString(1));
				item.setTipoComprobante(rs.getString(2));
				item.setFechaDesde(rs.getDate(3));
				item.setFechaHasta(rs.getDate(4));
				nuevos.sustentos.add(item);
			}
			rs.close();

			rs = sentencia.executeQuery(SQL_TIPOS_COMPROBANTES);
			while (rs.next()) {
				nuevos.tiposComprobantes.add(rs.getString(1));
			}
			rs.close();

			rs = sentencia.executeQuery(SQL_DOCUMENTOS);
			while (rs.next()) {
				Integer codigo = Integer.valueOf(rs.getInt(1));
				if (!nuevos.documentos.containsKey(codigo)) {
					ItemComprobantesValidacion item = new ItemComprobantesValidacion();
					item.setCodigo(String.valueOf(codigo));
					item.setDescripcion(rs.getString(2));
					item.setFechaValidez(rs.getDate(3));
					nuevos.documentos.put(codigo, item);
				}
			}
			rs.close();

			rs = sentencia.executeQuery(SQL_DETALLES);
			while (rs.next()) {
				RigDetalleCatalogo detalle = new RigDetalleCatalogo();
				detalle.setCodigoDetalleCatalogo(Long.valueOf(rs.getLong(2)));
				detalle.setValorCatalogo(rs.getString(3));
				detalle.setNombreDetalleCatalogo(rs.getString(4));
				detalle.setFechaInicio(rs.getDate(5));
				detalle.setFechaFin(rs.getDate(6));
				List<RigDetalleCatalogo> lista = nuevos.detalles.get(rs.getString(1));
				if (lista == null) {
					lista = new ArrayList<RigDetalleCatalogo>();
					nuevos.detalles.put(rs.getString(1), lista);
				}
				lista.add(detalle);
			}
			rs.close();

			cargarTarifas(sentencia, SQL_IVA, nuevos.tarifasIva);
			cargarTarifas(sentencia, SQL_IVA_COMPENSACION, nuevos.tarifasCompensacion);

			rs = sentencia.executeQuery(SQL_PAISES);
			while (rs.next()) {
				nuevos.paises.add(rs.getString(1));
			}
			rs.close();

			rs = sentencia.executeQuery(SQL_PARAISOS);
			while (rs.next()) {
				ParaisoFiscal paraiso = new ParaisoFiscal();
				paraiso.setCodigo(Long.valueOf(rs.getLong(1)));
				paraiso.setCodigoPais(Long.valueOf(rs.getLong(2)));
				paraiso.setFechaInicio(rs.getDate(3));
				paraiso.setFechaFin(rs.getDate(4));
				nuevos.paraisosFiscales.add(paraiso);
			}
			rs.close();

			rs = sentencia.executeQuery(SQL_DIVIDENDOS);
			while (rs.next()) {
				ItemRetencionDividendos tramo = new ItemRetencionDividendos();
				tramo.setFraccionBasica(rs.getBigDecimal(1));
				tramo.setFraccionExcedente(rs.getBigDecimal(2));
				tramo.setRetencionSobreFraccionBasica(rs.getBigDecimal(3));
				tramo.setPorcentajeDeRetencion(rs.getBigDecimal(4));
				tramo.setFechaInicio(rs.getDate(5));
				tramo.setFechaFin(rs.getDate(6));
				nuevos.dividendos.add(tramo);
			}
			rs.close();

			rs = sentencia.executeQuery(SQL_DISTRITOS);
			while (rs.next()) {
				nuevos.distritosAduaneros.add(rs.getString(1));
			}
			rs.close();

			rs = sentencia.executeQuery(SQL_REGIMENES);
			while (rs.next()) {
				StringBuilder tipo = new StringBuilder();
				if ("S".equals(rs.getString(2))) {
					tipo.append("IMPORTACION");
				}
				if ("S".equals(rs.getString(3))) {
					tipo.append(tipo.length() > 0 ? " Y " : "").append("EXPORTACION");
				}
				ItemRegimenAduaneroValidacion regimen = new ItemRegimenAduaneroValidacion();
				regimen.setCodigo(rs.getString(1));
				regimen.setTipoRegimen(tipo.length() > 0 ? tipo.toString() : null);
				nuevos.regimenes.put(regimen.getCodigo(), regimen);
			}
			rs.close();
		} finally {
			sentencia.close();
		}
		nuevos.conceptosRetencion = new AdministradorCargaConceptosRetencionImpl(conexion);
		this.catalogos = nuevos;
	}

	/**
	 * Arma el secuencial de transaccion de la fila actual (columnas de SQL_SECUENCIALES).
	 */
	static SecuencialesTransacciones crearSecuencial(ResultSet rs) throws SQLException {
		SecuencialesTransacciones secuencial = new SecuencialesTransacciones();
		secuencial.setCodigoSecuencTrans(rs.getString(1));
		secuencial.setCodigoTipoTransaccion(rs.getString(2));
		secuencial.setCodigoIdentificacion(rs.getString(3));
		return secuencial;
	}

	private static void cargarTarifas(Statement sentencia, String sql, List<Tarifa> tarifas) throws SQLException {
		ResultSet rs = sentencia.executeQuery(sql);
		while (rs.next()) {
			tarifas.add(new Tarifa(rs.getDate(1), rs.getDate(2), rs.getBigDecimal(3).divide(CIEN)));
		}
		rs.close();
	}

	/**
	 * Tarifa de IVA del mes, como fraccion (0.12 para el 12 %); null si el mes no tiene tarifa.
	 */
	public BigDecimal obtenerPorcentajeIVA(int anio, int mes) {
		return buscarTarifa(catalogos.tarifasIva, new GregorianCalendar(anio, mes - 1, 1).getTime());
	}

	/**
	 * Porcentaje de compensacion de IVA vigente en la fecha, como fraccion.
	 */
	public Optional<BigDecimal> obtenerIvaCompensacion(Date fecha) {
		return Optional.fromNullable(buscarTarifa(catalogos.tarifasCompensacion, fecha));
	}

	public boolean existeTipoCompensacion(String tipoCompensacion, Date fecha) {
		return buscarDetalle(CAT_TIPOS_COMPENSACION, tipoCompensacion, fecha) != null;
	}

	/**
	 * Secuencial del tipo de identificacion dado dentro del tipo de transaccion dado; null si no existe.
	 */
	public SecuencialesTransacciones obtenerInfoTransaccion(String codigoTipoIdentificacion, String codigoTransaccion) {
		SecuencialesTransacciones secuencial = catalogos.secuenciales.get(codigoTipoIdentificacion);
		if (secuencial == null || !secuencial.getCodigoTipoTransaccion().equals(codigoTransaccion)) {
			return null;
		}
		return secuencial;
	}

	/**
	 * Sustento permitido para el comprobante y el tipo de identificacion del proveedor, vigente desde antes
	 * del fin del periodo; si hay varios, el de vigencia mas larga. El llamador revisa su fecha hasta.
	 * Devuelve null si la combinacion no esta permitida.
	 */
	public ItemSecuencialSustentoValidacion obtenerSustentoComprobanteEnRangoFecha(String codigoSustento,
			String tipoComprobante, String codigoTransaccion, String tipoIdProveedor, String anio, String mes) {
		if (obtenerTipoComprobante(tipoIdProveedor, tipoComprobante, codigoTransaccion) == null) {
			return null;
		}
		Calendar finPeriodo = new GregorianCalendar(Integer.parseInt(anio), Integer.parseInt(mes) - 1, 1);
		finPeriodo.add(Calendar.MONTH, 1);
		finPeriodo.add(Calendar.DAY_OF_MONTH, -1);
		ItemSecuencialSustentoValidacion encontrado = null;
		for (ItemSecuencialSustentoValidacion item : catalogos.sustentos) {
			if (item.getCodigoSustento().equals(codigoSustento) && item.getTipoComprobante().equals(tipoComprobante)
					&& vigente(item.getFechaDesde(), null, finPeriodo.getTime())
					&& (encontrado == null || (encontrado.getFechaHasta() != null
							&& (item.getFechaHasta() == null || item.getFechaHasta().after(encontrado.getFechaHasta()))))) {
				encontrado = item;
			}
		}
		return encontrado;
	}

	/**
	 * Indica si el tipo de comprobante esta permitido para el secuencial de transaccion dado.
	 */
	public boolean existeComprobanteCompra(String tipoComprobante, String codigoSecuencial) {
		Integer codigo = numero(tipoComprobante);
		return codigo != null && catalogos.comprobantesTransacciones.containsKey(clave(codigoSecuencial, codigo.intValue()));
	}

	public boolean existeSecuencialComprobante(String tipoComprobante) {
		return catalogos.tiposComprobantes.contains(tipoComprobante);
	}

	/**
	 * Tipo de comprobante permitido para el tipo de identificacion del cliente en la transaccion dada;
	 * null si no esta permitido.
	 */
	public ItemSecuencialComprobanteValidacion obtenerTipoComprobante(String tipoIdCliente, String tipoComprobante,
			String codigoTransaccion) {
		Integer codigo = numero(tipoComprobante);
		if (codigo == null || obtenerInfoTransaccion(tipoIdCliente, codigoTransaccion) == null) {
			return null;
		}
		return catalogos.comprobantesTransacciones.get(clave(tipoIdCliente, codigo.intValue()));
	}

	/**
	 * Tipo de comprobante activo con su fecha de validez; null si no existe.
	 */
	public ItemComprobantesValidacion obtenerComprobante(String tipoComprobante) {
		Integer codigo = numero(tipoComprobante);
		return codigo == null ? null : catalogos.documentos.get(codigo);
	}

	public boolean existeFormaPago(String formaPago, Date fecha) {
		return buscarDetalle(CAT_FORMAS_PAGO, formaPago, fecha) != null;
	}

	public boolean existeTipoEmisionComprobante(String tipoEmision, Date fecha) {
		return buscarDetalle(CAT_TIPOS_EMISION, tipoEmision, fecha) != null;
	}

	public boolean existeTipoPago(String tipoPago) {
		return buscarDetalle(CAT_TIPOS_PAGO, tipoPago, null) != null;
	}

	public boolean existePais(String codigoPais) {
		return catalogos.paises.contains(codigoPais);
	}

	/**
	 * Paraiso fiscal del codigo dado vigente en la fecha.
	 */
	public Optional<ParaisoFiscal> obtenerParaisoFiscalPorCodigo(LocalDate fecha, Long codigo) {
		for (ParaisoFiscal paraiso : catalogos.paraisosFiscales) {
			if (paraiso.getCodigo().equals(codigo) && vigente(paraiso.getFechaInicio(), paraiso.getFechaFin(), fecha.toDate())) {
				return Optional.of(paraiso);
			}
		}
		return Optional.absent();
	}

	public boolean existeTipoProveedor(String tipoProveedor) {
		return buscarDetalle(CAT_TIPOS_PROVEEDORES, tipoProveedor, null) != null;
	}

	public boolean existeTipoEstablecimiento(String tipoEstablecimiento) {
		return buscarDetalle(CAT_TIPOS_ESTABLECIMIENTO, tipoEstablecimiento, null) != null;
	}

	public boolean existeTipoIngresoDelExterior(String tipoIngreso) {
		return buscarDetalle(CAT_TIPOS_INGRESO_EXTERIOR, tipoIngreso, null) != null;
	}

	public boolean existeTipoExportacion(String exportacionDe) {
		return buscarDetalle(CAT_EXPORTACION_DE, exportacionDe, null) != null;
	}

	/**
	 * Indica si el tipo de comprobante esta permitido para algun tipo de identificacion de exportaciones.
	 */
	public boolean existeComprobanteExportacion(String tipoComprobante) {
		for (SecuencialesTransacciones secuencial : catalogos.secuenciales.values()) {
			if (TRANSACCION_EXPORTACIONES.equals(secuencial.getCodigoTipoTransaccion())
					&& existeComprobanteExportacion(tipoComprobante, secuencial.getCodigoSecuencTrans())) {
				return true;
			}
		}
		return false;
	}

	public boolean existeComprobanteExportacion(String tipoComprobante, String tipoIdClienteExterior) {
		return obtenerTipoComprobante(tipoIdClienteExterior, tipoComprobante, TRANSACCION_EXPORTACIONES) != null;
	}

	public boolean existeDistritoAduanero(String distritoAduanero) {
		return catalogos.distritosAduaneros.contains(distritoAduanero);
	}

	/**
	 * Regimen aduanero (lista ECUAPASS) con su tipo; null si no existe.
	 */
	public ItemRegimenAduaneroValidacion obtenerRegimenAduanero(String regimen) {
		return catalogos.regimenes.get(regimen);
	}

	/**
	 * Indica si el regimen existe en la lista ECUAPASS (ecuapass true) o en la lista SICE anterior.
	 */
	public boolean existeRegimenAdu(String regimen, boolean ecuapass) {
		if (ecuapass) {
			return catalogos.regimenes.containsKey(regimen);
		}
		return buscarDetalle(CAT_REGIMENES_SICE, regimen, null) != null;
	}

	/**
	 * Copia del concepto de retencion del codigo dado vigente en el mes; el llamador puede cambiarla.
	 *
	 * @throws GetObjetoException si el codigo no existe o no esta vigente en el mes
	 */
	public ItemConceptosRetencionValidacion obtenerRetencion(String codigo, String mes, String anio) throws GetObjetoException {
		AdministradorCargaConceptosRetencionImpl conceptos = catalogos.conceptosRetencion;
		if (conceptos == null) {
			throw new GetObjetoException("Los catalogos no se han cargado");
		}
		return conceptos.getObjetoConDatos(codigo, new Object[] { mes, anio });
	}

	/**
	 * Tramo de retencion de dividendos que contiene la base, vigente en la fecha; null si no hay.
	 */
	public ItemRetencionDividendos obtenerRetencionDividendosPorBaseImponible(BigDecimal baseImponible, Calendar fecha) {
		for (ItemRetencionDividendos tramo : catalogos.dividendos) {
			if (vigente(tramo.getFechaInicio(), tramo.getFechaFin(), fecha.getTime())
					&& tramo.getFraccionBasica().compareTo(baseImponible) <= 0
					&& (tramo.getFraccionExcedente() == null || tramo.getFraccionExcedente().compareTo(baseImponible) >= 0)) {
				return tramo;
			}
		}
		return null;
	}

	/**
	 * Tipo de fideicomiso (codigo sin ceros a la izquierda) vigente en la fecha; null si no existe.
	 */
	public RigDetalleCatalogo obtenerFideicomiso(String tipoFideicomiso, Date fecha) {
		return buscarDetalle(CAT_TIPOS_FIDEICOMISOS, tipoFideicomiso, fecha);
	}

	/**
	 * Detalle del catalogo general con el valor dado, vigente en la fecha; con fecha nula basta que exista.
	 */
	private RigDetalleCatalogo buscarDetalle(String catalogo, String valor, Date fecha) {
		List<RigDetalleCatalogo> lista = catalogos.detalles.get(catalogo);
		if (lista != null) {
			for (RigDetalleCatalogo detalle : lista) {
				if (detalle.getValorCatalogo().equals(valor)
						&& (fecha == null || vigente(detalle.getFechaInicio(), detalle.getFechaFin(), fecha))) {
					return detalle;
				}
			}
		}
		return null;
	}

	private static BigDecimal buscarTarifa(List<Tarifa> tarifas, Date fecha) {
		for (Tarifa tarifa : tarifas) {
			if (vigente(tarifa.inicio, tarifa.fin, fecha)) {
				return tarifa.fraccion;
			}
		}
		return null;
	}

	/**
	 * Compara solo el dia: inicio y fin cuentan dentro de la vigencia; extremos nulos no limitan.
	 */
	private static boolean vigente(Date inicio, Date fin, Date fecha) {
		LocalDate dia = LocalDate.fromDateFields(fecha);
		return (inicio == null || !LocalDate.fromDateFields(inicio).isAfter(dia))
				&& (fin == null || !LocalDate.fromDateFields(fin).isBefore(dia));
	}

	private static Integer numero(String codigo) {
		try {
			return codigo == null ? null : Integer.valueOf(codigo.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String clave(String codigoSecuencial, int tipoComprobante) {
		return codigoSecuencial + "|" + tipoComprobante;
	}

	/**
	 * Un juego completo de catalogos leidos de la base.
	 */
	private static final class Catalogos {
		private final Map<String, SecuencialesTransacciones> secuenciales = new HashMap<String, SecuencialesTransacciones>();
		private final Map<String, ItemSecuencialComprobanteValidacion> comprobantesTransacciones = new HashMap<String, ItemSecuencialComprobanteValidacion>();
		private final List<ItemSecuencialSustentoValidacion> sustentos = new ArrayList<ItemSecuencialSustentoValidacion>();
		private final Set<String> tiposComprobantes = new HashSet<String>();
		private final Map<Integer, ItemComprobantesValidacion> documentos = new HashMap<Integer, ItemComprobantesValidacion>();
		private final Map<String, List<RigDetalleCatalogo>> detalles = new HashMap<String, List<RigDetalleCatalogo>>();
		private final List<Tarifa> tarifasIva = new ArrayList<Tarifa>();
		private final List<Tarifa> tarifasCompensacion = new ArrayList<Tarifa>();
		private final Set<String> paises = new HashSet<String>();
		private final List<ParaisoFiscal> paraisosFiscales = new ArrayList<ParaisoFiscal>();
		private final List<ItemRetencionDividendos> dividendos = new ArrayList<ItemRetencionDividendos>();
		private final Set<String> distritosAduaneros = new HashSet<String>();
		private final Map<String, ItemRegimenAduaneroValidacion> regimenes = new HashMap<String, ItemRegimenAduaneroValidacion>();
		private AdministradorCargaConceptosRetencionImpl conceptosRetencion;
	}

	/**
	 * Porcentaje, como fraccion, con su vigencia.
	 */
	private static final class Tarifa {
		private final Date inicio;
		private final Date fin;
		private final BigDecimal fraccion;

		private Tarifa(Date inicio, Date fin, BigDecimal fraccion) {
			this.inicio = inicio;
			this.fin = fin;
			this.fraccion = fraccion;
		}
	}
}
