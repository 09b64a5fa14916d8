/*
 * Builds an HTML summary of an ATS annex from its XML through ParserXMLTalonATS. The header is
 * read first and the catalogs come from the given JDBC connection. Then, section by section, the
 * code asks the parser which detail is open and gets back summary objects filled from that
 * section. Each summary is rendered as one or more tables. Row maps are built anew from the
 * catalogs for every section, so counts never carry over between sections. The receipt-code lists
 * switch at the March 2015 rule period. Text is HTML-escaped and amounts are shown with two
 * decimals.
 */
package ec.gob.sri.anexo.ats.persistencia.talon;

import ec.gob.sri.anexo.ats.persistencia.api.analisis.UnidadInformacion;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.FechaAnexo;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.NormativaPeriodos;
import ec.gob.sri.anexo.ats.persistencia.talon.modelo.FilaTalonResumenComprasVentas;
import ec.gob.sri.anexo.ats.persistencia.talon.modelo.FilaTalonResumenExportaciones;
import ec.gob.sri.anexo.ats.persistencia.talon.modelo.FilaTalonResumenFideicomiso;
import ec.gob.sri.anexo.ats.persistencia.talon.modelo.FilaTalonResumenRecaps;
import ec.gob.sri.anexo.ats.persistencia.talon.modelo.FilaTalonResumenRetencionAIR;
import ec.gob.sri.anexo.ats.persistencia.talon.modelo.ResumenRendimientosExentos;
import ec.gob.sri.anexo.ats.persistencia.talon.modelo.ResumenRetencion;
import ec.gob.sri.anexo.ats.persistencia.talon.modelo.ResumenTalonComprasVentas;
import ec.gob.sri.anexo.ats.persistencia.talon.modelo.ResumenTalonExportaciones;
import ec.gob.sri.anexo.ats.persistencia.talon.modelo.ResumenTalonFideicomisos;
import ec.gob.sri.anexo.ats.persistencia.talon.modelo.ResumenTalonRecaps;
import ec.gob.sri.anexo.ats.persistencia.talon.modelo.ResumenTalonRendimientos;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaConceptosRetencionImpl;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import com.google.common.html.HtmlEscapers;

/**
 * Genera el talon resumen de un anexo ATS como una pagina HTML: los datos del informante y del
 * periodo, y una tabla por cada seccion presente con sus filas y totales.
 *
 */
public class GeneradorTalonAnexoAts {

    /**
     * Used only to log which period and catalog source each generation uses.
     */
    private static final Logger logger = Logger.getLogger(GeneradorTalonAnexoAts.class);

    /**
     * Takes only the document types whose ACTIVO flag matches the parameter ("S" in generar),
     * ordered by code so table rows come out in code order.
     */
    private static final String SQL_TIPOS_COMPROBANTE = "SELECT CODIGO, DESCRIPCION FROM ADM_TIPOS_DOCUMENTOS "
            + "WHERE ACTIVO = ? ORDER BY CODIGO";
    /**
     * Joins each catalog detail to its catalog type and keeps the details of the named type,
     * ordered by detail code.
     */
    private static final String SQL_DETALLES_CATALOGO = "SELECT d.VALOR_CATALOGO, d.NOMBRE_DETALLE_CATALOGO "
            + "FROM RIG_DETALLE_CATALOGO d, RIG_CATALOGO_TIPO t "
            + "WHERE d.CODIGO_CATALOGO_TIPO = t.CODIGO_CATALOGO_TIPO AND t.NOMBRE_CATALOGO_TIPO = ? "
            + "ORDER BY d.CODIGO_DETALLE_CATALOGO";
    /**
     * Catalog type name whose details list the fideicomiso types.
     */
    private static final String CAT_TIPOS_FIDEICOMISOS = "TIPOFIDE";

    /*
     * Listas de tipos de comprobante de ventas, copiadas de las Constantes del modelo de escritorio
     * (003_util), que no es dependencia de este modulo: los que restan y los de reembolso, que no
     * entran en los totales de ventas.
     */
    private static final List<String> COMPROBANTES_RESTAN = Arrays.asList("04", "47", "51");
    /**
     * From March 2015 code 47 leaves the list of codes that subtract.
     */
    private static final List<String> COMPROBANTES_RESTAN_DESDE_MARZO_2015 = Arrays.asList("04", "51");
    private static final List<String> COMPROBANTES_REEMBOLSO = Arrays.asList("41");
    /**
     * From March 2015 codes 48 and 47 join 41 among the reimbursement codes left out of sales
     * totals.
     */
    private static final List<String> COMPROBANTES_REEMBOLSO_DESDE_MARZO_2015 = Arrays.asList("41", "48", "47");

    /**
     * Nemonicos de las retenciones de IVA (y de renta en ventas) de cada seccion, con su etiqueta.
     */
    private static final String[][] RETENCIONES_COMPRAS = {
        {"valRetBien10", "Retencion IVA 10% bienes"},
        {"valRetServ20", "Retencion IVA 20% servicios"},
        {"valorRetBienes", "Retencion IVA 30% bienes"},
        {"valRetServ50", "Retencion IVA 50% servicios"},
        {"valorRetServicios", "Retencion IVA 70% servicios"},
        {"valRetServ100", "Retencion IVA 100%"}};
    /**
     * Pair order is the order of rows in the retention table, since crearRetenciones keeps
     * insertion order.
     */
    private static final String[][] RETENCIONES_VENTAS = {
        {"valorRetIva", "Valor de IVA retenido"},
        {"valorRetRenta", "Valor de renta retenido"}};
    /**
     * Same as purchases without the 50% services entry.
     */
    private static final String[][] RETENCIONES_RECAP = {
        {"valRetBien10", "Retencion IVA 10% bienes"},
        {"valRetServ20", "Retencion IVA 20% servicios"},
        {"valorRetBienes", "Retencion IVA 30% bienes"},
        {"valorRetServicios", "Retencion IVA 70% servicios"},
        {"valRetServ100", "Retencion IVA 100%"}};

    /**
     * Shared column titles for every income-tax retention table: purchases, recap and
     * rendimientos.
     */
    private static final String[] TITULOS_AIR = {"Codigo", "Concepto", "No. registros", "Base imponible", "Valor retenido"};

    /**
     * Holds the reading position in the XML; generar calls terminarGeneracion on it in its finally
     * block.
     */
    private final ParserXMLTalonATS parser;

    /**
     * El stream sigue siendo del llamador, que debe cerrarlo.
     */
    public GeneradorTalonAnexoAts(InputStream streamXML) {
        // Parser state starts at the beginning of the given stream.
        parser = new ParserXMLTalonATS(streamXML);
    }

    /**
     * Recorre el anexo y arma el talon.
     *
     * @param conexion conexion a la base con los catalogos; sigue siendo del llamador.
     * @param fuente descripcion de la fuente de los catalogos (servidor o escritorio).
     * @return el talon como pagina HTML.
     * @throws SQLException si no se pueden leer los catalogos.
     */
    public String generar(Connection conexion, String fuente) throws SQLException {
        // try/finally so terminarGeneracion runs even when a SQL or parse error escapes.
        try {
            // The header is read before any detail flag is tested.
            UnidadInformacion cabecera = parser.analizarCabecera();
            // Mes and Anio are parsed with Integer.parseInt further down, so a missing or
            // non-numeric value throws there.
            String mes = cabecera.getDatosIndividuales().get("Mes");
            String anio = cabecera.getDatosIndividuales().get("Anio");
            logger.info("Generando el talon del ATS " + mes + "/" + anio + " con los catalogos de " + fuente);

            // One concepts loader over the caller's connection, shared by the purchase, recap and
            // rendimiento summaries.
            AdministradorCargaConceptosRetencionImpl adminConceptos = new AdministradorCargaConceptosRetencionImpl(conexion);
            // "S" fills the ACTIVO placeholder, so only active receipt types become rows.
            List<String[]> tiposComprobante = consultarCatalogo(conexion, SQL_TIPOS_COMPROBANTE, "S");
            List<String[]> tiposFideicomiso = consultarCatalogo(conexion, SQL_DETALLES_CATALOGO, CAT_TIPOS_FIDEICOMISOS);
            // Example: anio "2015" and mes "03" build FechaAnexo(2015, 3), which is then tested
            // against the MARZO_2015 period.
            boolean desdeMarzo2015 = new FechaAnexo(Integer.parseInt(anio), Integer.parseInt(mes))
                    .perteneceAlPeriodo(NormativaPeriodos.MARZO_2015);
            // Before the rule, 04, 47 and 51 subtract and only 41 is left out; after it, 04 and 51
            // subtract and 41, 48 and 47 are left out.
            List<String> codigosRestar = desdeMarzo2015 ? COMPROBANTES_RESTAN_DESDE_MARZO_2015 : COMPROBANTES_RESTAN;
            List<String> codigosOmitir = desdeMarzo2015 ? COMPROBANTES_REEMBOLSO_DESDE_MARZO_2015 : COMPROBANTES_REEMBOLSO;

            StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"/>"
                    + "<title>Talon resumen del anexo transaccional</title></head><body>");
            html.append("<h1>Talon resumen del anexo transaccional simplificado</h1>");
            // Untitled header table with no total row; missing header values show as empty cells.
            agregarTabla(html, null, new String[]{"Identificacion del informante", "Razon social", "Periodo"},
                    filas(new String[]{cabecera.getDatosIndividuales().get("IdInformante"),
                        cabecera.getDatosIndividuales().get("razonSocial"), mes + "/" + anio}), null);

            // The loop calls this before every isTieneMasDetalles test, here for the first one and
            // at its end for the rest.
            parser.verificarContenido();
            while (parser.isTieneMasDetalles()) {
                // One section per pass, and the first flag that matches wins, so the order of
                // these tests sets the priority.
                if (parser.isTieneCompras()) {
                    // Purchases also get income-tax retentions per concept for the period, unlike
                    // sales.
                    agregarComprasVentas(html, "Compras", parser.crearTalonCompras(crearFilasComprasVentas(tiposComprobante),
                            crearRetenciones(RETENCIONES_COMPRAS), adminConceptos, mes, anio, codigosRestar));
                } else if (parser.isTieneVentas()) {
                    // Sales use both code lists: one to subtract and one to omit from totals.
                    agregarComprasVentas(html, "Ventas", parser.crearTalonVentas(crearFilasComprasVentas(tiposComprobante),
                            crearRetenciones(RETENCIONES_VENTAS), codigosRestar, codigosOmitir));
                } else if (parser.isTieneVentasEstablecimiento()) {
                    // Establishment sales are stepped over and produce no table.
                    parser.pasarVentasEstablecimiento();
                } else if (parser.isTieneExportaciones()) {
                    // Export rows use the same receipt catalog, keyed by two-digit code.
                    agregarExportaciones(html, parser.crearTalonExportaciones(crearFilasExportaciones(tiposComprobante), codigosRestar));
                } else if (parser.isTieneRecap()) {
                    // Recap gets both IVA retentions and income-tax retentions.
                    agregarRecaps(html, parser.crearTalonRecaps(crearFilasRecaps(tiposComprobante),
                            crearRetenciones(RETENCIONES_RECAP), adminConceptos, mes, anio, codigosRestar));
                } else if (parser.isTieneFideicomisos()) {
                    // Fideicomiso rows come from the fideicomiso catalog, not the receipt types.
                    agregarFideicomisos(html, parser.crearTalonFideicomisos(crearFilasFideicomisos(tiposFideicomiso)));
                } else if (parser.isTieneAnulados()) {
                    // Anulled receipts show as a one-cell table holding only their count.
                    agregarTabla(html, "Comprobantes anulados", new String[]{"Total de comprobantes anulados"},
                            filas(new String[]{String.valueOf(parser.crearTalonAnulados())}), null);
                } else if (parser.isTieneRendimientos()) {
                    // Rendimientos need the concepts loader and the period but no receipt catalog.
                    agregarRendimientos(html, parser.crearTalonRendimientos(adminConceptos, mes, anio));
                } else {
                    // Sin seccion abierta (documento sin cierre de iva): no queda nada que leer.
                    break;
                }
                // Prepares the parser for the next loop test.
                parser.verificarContenido();
            }
            // Closes the body only after every section has been appended.
            return html.append("</body></html>").toString();
        } finally {
            // Runs on every exit, including the break and any exception.
            parser.terminarGeneracion();
        }
    }

    /**
     * @return codigo y descripcion de cada fila del catalogo.
     */
    private static List<String[]> consultarCatalogo(Connection conexion, String sql, String parametro) throws SQLException {
        // Each row becomes a two-element array: code first, description second.
        List<String[]> catalogo = new ArrayList<String[]>();
        // The statement takes one String parameter, so both catalog queries use a single
        // placeholder.
        PreparedStatement sentencia = conexion.prepareStatement(sql);
        try {
            sentencia.setString(1, parametro);
            ResultSet resultado = sentencia.executeQuery();
            while (resultado.next()) {
                // The code is trimmed because Integer.valueOf and parseInt reject padding, for
                // example " 4"; a null code throws here.
                catalogo.add(new String[]{resultado.getString(1).trim(), resultado.getString(2)});
            }
            // The result set is closed before the statement closes in the finally block.
            resultado.close();
        } finally {
            // The statement is always closed; the connection stays open and belongs to the caller.
            sentencia.close();
        }
        return catalogo;
    }

    /**
     * Tipo de comprobante con dos digitos, el formato del anexo y de las listas de codigos.
     */
    private static String codigoComprobante(String[] tipo) {
        // Example: "4" or "04" both give "04"; a non-numeric code throws NumberFormatException.
        return String.format("%02d", Integer.valueOf(tipo[0]));
    }

    private static Map<Integer, FilaTalonResumenComprasVentas> crearFilasComprasVentas(List<String[]> tipos) {
        // Keyed by the integer code, so "04" and "4" land on the same key 4, while the export and
        // recap maps key by two-digit text.
        Map<Integer, FilaTalonResumenComprasVentas> mapa = new LinkedHashMap<Integer, FilaTalonResumenComprasVentas>();
        for (String[] tipo : tipos) {
            // Each row carries the two-digit code and the catalog description.
            mapa.put(Integer.valueOf(tipo[0]), new FilaTalonResumenComprasVentas(codigoComprobante(tipo), tipo[1]));
        }
        return mapa;
    }

    private static Map<String, FilaTalonResumenExportaciones> crearFilasExportaciones(List<String[]> tipos) {
        // Keyed by the two-digit code built by codigoComprobante, for example "04".
        Map<String, FilaTalonResumenExportaciones> mapa = new LinkedHashMap<String, FilaTalonResumenExportaciones>();
        for (String[] tipo : tipos) {
            mapa.put(codigoComprobante(tipo), new FilaTalonResumenExportaciones(codigoComprobante(tipo), tipo[1]));
        }
        return mapa;
    }

    private static Map<String, FilaTalonResumenRecaps> crearFilasRecaps(List<String[]> tipos) {
        // Same keying as exports: two-digit code text.
        Map<String, FilaTalonResumenRecaps> mapa = new LinkedHashMap<String, FilaTalonResumenRecaps>();
        for (String[] tipo : tipos) {
            mapa.put(codigoComprobante(tipo), new FilaTalonResumenRecaps(codigoComprobante(tipo), tipo[1]));
        }
        return mapa;
    }

    /**
     * Las filas de fideicomisos van por el tipo sin ceros a la izquierda, como las busca el parser.
     */
    private static Map<String, FilaTalonResumenFideicomiso> crearFilasFideicomisos(List<String[]> tipos) {
        Map<String, FilaTalonResumenFideicomiso> mapa = new LinkedHashMap<String, FilaTalonResumenFideicomiso>();
        for (String[] tipo : tipos) {
            // Example: "01" becomes "1".
            String codigo = String.valueOf(Integer.parseInt(tipo[0]));
            mapa.put(codigo, new FilaTalonResumenFideicomiso(codigo, tipo[1]));
        }
        return mapa;
    }

    private static Map<String, ResumenRetencion> crearRetenciones(String[][] nemonicos) {
        // One empty summary per mnemonic, keyed by the mnemonic, with the label as description.
        Map<String, ResumenRetencion> mapa = new LinkedHashMap<String, ResumenRetencion>();
        for (String[] nemonico : nemonicos) {
            mapa.put(nemonico[0], new ResumenRetencion(nemonico[1]));
        }
        return mapa;
    }

    private void agregarComprasVentas(StringBuilder html, String seccion, ResumenTalonComprasVentas resumen) {
        List<String[]> filas = new ArrayList<String[]>();
        for (FilaTalonResumenComprasVentas fila : resumen.getMapaFilasTalon().values()) {
            // Only types with at least one record get a row; the total row is always shown.
            if (fila.getNumeroRegistros() > 0) {
                filas.add(valoresComprasVentas(fila.getCodigoTipoComprobante(), fila.getDescripcion(), fila));
            }
        }
        // Columns follow valoresComprasVentas, with the totals row built from the summary's totals
        // object.
        agregarTabla(html, seccion, new String[]{"Codigo", "Tipo de comprobante", "No. registros", "BI tarifa 0%",
            "BI tarifa diferente de 0%", "BI no objeto de IVA", "Valor IVA"}, filas,
                valoresComprasVentas("", "TOTAL", resumen.getTotales()));
        // The IVA retention table is always added for purchases and sales.
        agregarRetenciones(html, seccion, resumen.getMapaResumenRetenciones().values(), resumen.getTotalRetenciones());
        // A null AIR map means the section has no income-tax retention table.
        if (resumen.getMapaRetencionesAIR() != null) {
            agregarRetencionesAIR(html, seccion, resumen.getMapaRetencionesAIR().values(), resumen.getTotalRetencionesAIR());
        }
    }

    private static String[] valoresComprasVentas(String codigo, String descripcion, FilaTalonResumenComprasVentas fila) {
        // Code and description are passed separately so the total row can use "" and "TOTAL" with
        // the same columns.
        return new String[]{codigo, descripcion, String.valueOf(fila.getNumeroRegistros()),
            monto(fila.getBaseImponibleTarifaCero()), monto(fila.getBaseImponibleGravada()),
            monto(fila.getBaseImponibleNoGravada()), monto(fila.getValorIva())};
    }

    private void agregarExportaciones(StringBuilder html, ResumenTalonExportaciones resumen) {
        List<String[]> filas = new ArrayList<String[]>();
        for (FilaTalonResumenExportaciones fila : resumen.getMapaFilasTalon().values()) {
            // Hides export types with no records.
            if (fila.getNumeroRegistros() > 0) {
                filas.add(new String[]{fila.getCodigoTipoComprobante(), fila.getDescripcion(),
                    String.valueOf(fila.getNumeroRegistros()), monto(fila.getValorFOBComprobante())});
            }
        }
        FilaTalonResumenExportaciones total = resumen.getTotales();
        // Total row has an empty code cell and "TOTAL" in the description column.
        agregarTabla(html, "Exportaciones", new String[]{"Codigo", "Tipo de comprobante", "No. registros", "Valor FOB"}, filas,
                new String[]{"", "TOTAL", String.valueOf(total.getNumeroRegistros()), monto(total.getValorFOBComprobante())});
    }

    private void agregarRecaps(StringBuilder html, ResumenTalonRecaps resumen) {
        List<String[]> filas = new ArrayList<String[]>();
        for (FilaTalonResumenRecaps fila : resumen.getMapaFilasTalon().values()) {
            // Hides recap types with no records.
            if (fila.getNumeroRegistros() > 0) {
                filas.add(new String[]{fila.getCodigoTipoComprobante(), fila.getDescripcion(),
                    String.valueOf(fila.getNumeroRegistros()), monto(fila.getTotalConsumo()), monto(fila.getValorIva())});
            }
        }
        FilaTalonResumenRecaps total = resumen.getTotales();
        agregarTabla(html, "Recap", new String[]{"Codigo", "Tipo de comprobante", "No. registros", "Total consumo", "Valor IVA"},
                filas, new String[]{"", "TOTAL", String.valueOf(total.getNumeroRegistros()), monto(total.getTotalConsumo()),
                    monto(total.getValorIva())});
        // Recap shows IVA retentions followed by income-tax retentions.
        agregarRetenciones(html, "Recap", resumen.getMapaRetenciones().values(), resumen.getTotalRetenciones());
        agregarRetencionesAIR(html, "Recap", resumen.getMapaRetencionesAIR().values(), resumen.getTotalRetencionesAIR());
    }

    private void agregarFideicomisos(StringBuilder html, ResumenTalonFideicomisos resumen) {
        List<String[]> filas = new ArrayList<String[]>();
        for (FilaTalonResumenFideicomiso fila : resumen.getMapaFilasTalon().values()) {
            // Hides fideicomiso types with no records.
            if (fila.getNumeroRegistros() > 0) {
                filas.add(new String[]{fila.getCodigo(), fila.getDescripcion(), String.valueOf(fila.getNumeroRegistros()),
                    monto(fila.getTotalBeneficioIndividual()), monto(fila.getValorRetenido())});
            }
        }
        FilaTalonResumenFideicomiso total = resumen.getTotales();
        agregarTabla(html, "Fideicomisos", new String[]{"Codigo", "Tipo de fideicomiso", "No. registros",
            "Beneficio individual", "Valor retenido"}, filas, new String[]{"", "TOTAL", String.valueOf(total.getNumeroRegistros()),
                monto(total.getTotalBeneficioIndividual()), monto(total.getValorRetenido())});
    }

    private void agregarRendimientos(StringBuilder html, ResumenTalonRendimientos resumen) {
        // Rendimientos are shown only as an income-tax retention table, plus the exempt values
        // below if present.
        agregarRetencionesAIR(html, "Rendimientos financieros", resumen.getMapaRendimientos().values(), resumen.getTotalRetencionesAIR());
        ResumenRendimientosExentos exentos = resumen.getRedimientosExentos();
        // Without exempt data there is no exempt table.
        if (exentos != null) {
            agregarTabla(html, "Rendimientos financieros - valores exentos", new String[]{"Concepto", "Total depositos",
                "Rendimientos generados"}, filas(
                    new String[]{"Ahorro de personas naturales", monto(exentos.getAhorroPNtotalDep()), monto(exentos.getAhorroPNrendGen())},
                    new String[]{"Cuentas exentas", monto(exentos.getCtaExentaTotalDep()), monto(exentos.getCtaExentaRendGen())}), null);
        }
    }

    private void agregarRetenciones(StringBuilder html, String seccion, Collection<ResumenRetencion> retenciones, BigDecimal total) {
        List<String[]> filas = new ArrayList<String[]>();
        for (ResumenRetencion retencion : retenciones) {
            // Every retention gets a row, even when its value is zero.
            filas.add(new String[]{retencion.getDescripcion(), monto(retencion.getValorRetenido())});
        }
        // Section title gets a suffix, for example "Compras - retenciones".
        agregarTabla(html, seccion + " - retenciones", new String[]{"Retencion", "Valor retenido"}, filas,
                new String[]{"TOTAL", monto(total)});
    }

    private void agregarRetencionesAIR(StringBuilder html, String seccion, Collection<FilaTalonResumenRetencionAIR> retenciones,
            FilaTalonResumenRetencionAIR total) {
        List<String[]> filas = new ArrayList<String[]>();
        for (FilaTalonResumenRetencionAIR fila : retenciones) {
            // Every AIR concept given gets a row; none are filtered here.
            filas.add(new String[]{fila.getCodigo(), fila.getDescripcion(), String.valueOf(fila.getNumeroRegistros()),
                monto(fila.getBaseImponible()), monto(fila.getValorRetenido())});
        }
        // The total is read directly, so callers must pass a non-null total.
        agregarTabla(html, seccion + " - retenciones en la fuente del impuesto a la renta", TITULOS_AIR, filas,
                new String[]{"", "TOTAL", String.valueOf(total.getNumeroRegistros()), monto(total.getBaseImponible()),
                    monto(total.getValorRetenido())});
    }

    private static List<String[]> filas(String[]... filas) {
        // Returns a fixed-size list, which agregarTabla copies before adding a total.
        return Arrays.asList(filas);
    }

    /**
     * Agrega una tabla con titulo (opcional), encabezados, filas y fila de total (opcional).
     */
    private static void agregarTabla(StringBuilder html, String titulo, String[] encabezados, List<String[]> filas, String[] total) {
        // A null title leaves out the heading, as for the informant table.
        if (titulo != null) {
            html.append("<h2>").append(escapar(titulo)).append("</h2>");
        }
        html.append("<table border=\"1\"><tr>");
        for (String encabezado : encabezados) {
            html.append("<th>").append(escapar(encabezado)).append("</th>");
        }
        html.append("</tr>");
        // Copied because the given list may be fixed-size, and adding the total to it would throw
        // UnsupportedOperationException.
        List<String[]> todas = new ArrayList<String[]>(filas);
        if (total != null) {
            todas.add(total);
        }
        // The total, when given, is always the last row.
        for (String[] fila : todas) {
            html.append("<tr>");
            for (String valor : fila) {
                html.append("<td>").append(escapar(valor)).append("</td>");
            }
            html.append("</tr>");
        }
        html.append("</table>");
    }

    private static String monto(BigDecimal valor) {
        // Rounds half up to two decimals: 12.345 gives "12.35" and 2.5 gives "2.50"; a null amount
        // throws NullPointerException.
        return valor.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String escapar(String texto) {
        // Null becomes an empty cell; other text has its HTML special characters escaped, so data
        // can't add markup.
        return texto == null ? "" : HtmlEscapers.htmlEscaper().escape(texto);
    }
}
