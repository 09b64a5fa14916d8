/*
 * Reads an ATS annex XML document in a single forward pass with a StAX cursor and turns its header
 * and each known section into summary objects for a receipt. The caller first runs
 * analizarCabecera, then verificarContenido, which moves to the next section start tag and raises
 * that section's tieneX flag; the caller then invokes the crear or pasar method for that section,
 * which consumes events up to the section's closing tag and clears the flags. That cycle repeats
 * until verificarContenido reaches the end of iva and clears every flag. All methods share the one
 * reader, so calls must follow the section order of the document, and terminarGeneracion releases
 * the reader and any file the File constructor opened.
 */
package ec.gob.sri.anexo.ats.persistencia.talon;

import ec.gob.sri.anexo.ats.persistencia.api.analisis.UnidadInformacion;
import ec.gob.sri.anexo.ats.persistencia.api.excepciones.AnalisisCabeceraRuntimeException;
import ec.gob.sri.anexo.ats.persistencia.api.excepciones.AnalisisDetallesRuntimeException;
import ec.gob.sri.anexo.ats.persistencia.api.excepciones.VerificacionContenidoRuntimeException;
import ec.gob.sri.anexo.ats.persistencia.talon.modelo.FilaTalonResumenComprasVentas;
import ec.gob.sri.anexo.ats.persistencia.talon.modelo.FilaTalonResumenExportaciones;
import ec.gob.sri.anexo.ats.persistencia.talon.modelo.FilaTalonResumenFideicomiso;
import ec.gob.sri.anexo.ats.persistencia.talon.modelo.FilaTalonResumenRecaps;
import ec.gob.sri.anexo.ats.persistencia.talon.modelo.FilaTalonResumenRetencionAIR;
import ec.gob.sri.anexo.ats.persistencia.talon.modelo.ResumenRetencion;
import ec.gob.sri.anexo.ats.persistencia.talon.modelo.ResumenTalonComprasVentas;
import ec.gob.sri.anexo.ats.persistencia.talon.modelo.ResumenTalonExportaciones;
import ec.gob.sri.anexo.ats.persistencia.talon.modelo.ResumenTalonFideicomisos;
import ec.gob.sri.anexo.ats.persistencia.talon.modelo.ResumenTalonRecaps;
import ec.gob.sri.anexo.ats.persistencia.talon.modelo.ResumenTalonRendimientos;
import ec.gob.sri.anexo.catalogo.api.excepciones.GetObjetoException;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaConceptosRetencionImpl;
import ec.gob.sri.anexo.catalogo.modelo.ItemConceptosRetencionValidacion;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.log4j.Logger;

/**
 * Clase que encapsula la logica de generar un talon del ATS.
 *
 */
public class ParserXMLTalonATS {

    private static final Logger logger = Logger.getLogger(ParserXMLTalonATS.class);
    /**
     * Single forward-only cursor shared by every method; each call resumes exactly where the
     * previous one stopped, so an element already consumed by one method can never be seen by
     * another.
     */
    private XMLStreamReader parser;
    //Archivo abierto por el constructor con File, que se cierra al terminar la generacion
    private InputStream archivoAbierto;
    /**
     * Set by analizarCabecera only once it reads codigoOperativo; while false, verificarContenido
     * refuses to run, and while true, a second analizarCabecera call returns null.
     */
    private boolean cabeceraAnalizada;
    //Bandera global para indicar al sistema que todavia no se acaba el documento
    private boolean tieneMasDetalles = true;
    /**
     * The section flags are raised by verificarContenido at a section start tag and cleared either
     * by the matching section method at its end tag or by verificarContenido at the close of iva;
     * the caller reads them through the isTiene getters to choose which method to run.
     */
    private boolean tieneCompras;
    private boolean tieneVentas;
    private boolean tieneVentasEstablecimiento;
    private boolean tieneExportaciones;
    private boolean tieneRecap;
    private boolean tieneFideicomisos;
    private boolean tieneAnulados;
    private boolean tieneRendimientos;

    /**
     * Opens the file itself and keeps the stream in archivoAbierto so that terminarGeneracion can
     * close it later; any failure, including a missing file or a reader that cannot be created,
     * closes what was opened and is rethrown as IllegalStateException with the cause attached.
     */
    public ParserXMLTalonATS(File archivoXML) throws IllegalStateException {
        try {
            archivoAbierto = new FileInputStream(archivoXML);
            parser = crearFabricaSegura()
                    .createXMLStreamReader(archivoAbierto);
        } catch (Exception e) {
            // At this point parser may still be null and archivoAbierto may be null too;
            // terminarGeneracion checks each field before closing it.
            terminarGeneracion();
            throw new IllegalStateException("Imposible inicializar el mecanismo de generacion de talon de ATS con un nombre de archivo", e);
        }
    }

    /**
     * The caller keeps ownership of streamXML: archivoAbierto stays null, so terminarGeneracion
     * closes only the reader, and closing an XMLStreamReader does not close the source beneath it.
     */
    public ParserXMLTalonATS(InputStream streamXML) throws IllegalStateException {
        try {
            parser = crearFabricaSegura()
                    .createXMLStreamReader(streamXML);
        } catch (Exception e) {
            throw new IllegalStateException("Imposible inicializar el mecanismo de generacion de talon de ATS usando un InputStream.", e);
        }
    }

    /**
     * Crea la fabrica de lectores XML sin soporte de DTD ni de entidades externas.
     */
    private static XMLInputFactory crearFabricaSegura() {
        // With SUPPORT_DTD and IS_SUPPORTING_EXTERNAL_ENTITIES turned off, the reader does not
        // process a DOCTYPE declaration and does not fetch or expand external entities named in
        // the document.
        XMLInputFactory fabrica = XMLInputFactory.newInstance();
        fabrica.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        fabrica.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        return fabrica;
    }

    /**
     * Este metodo determina que secciones tiene el archivo.
     * Es IMPERATIVO que se llame a este metodo al menos una vez ANTES de
     * generar o pasar cada una de las secciones.
     *
     * @throws VerificacionContenidoRuntimeException
     */
    public void verificarContenido() throws VerificacionContenidoRuntimeException {
        // The header has to be consumed first because section tags are searched from the cursor's
        // current position onward, and the header fields would otherwise be skipped over.
        if (!cabeceraAnalizada) {
            throw new VerificacionContenidoRuntimeException("Para generar las secciones, la cabecera debe haber sido analizada.");
        }
        try {
            // Scans forward, ignoring every other tag, until it meets one of the known section
            // start tags; it returns with the cursor just past that tag, so the section method
            // called next starts inside the section.
            while (parser.hasNext()) {
                int eventCode = parser.next();
                if (eventCode == XMLStreamConstants.START_ELEMENT) {
                    String etiqueta = parser.getLocalName();
                    //Se verifica que secciones vienen en el archivo
                    if ("compras".equals(etiqueta)) {
                        // Each branch raises its own section flag together with tieneMasDetalles,
                        // which the section method's loop requires, and returns at once without
                        // consuming any further event.
                        tieneCompras = true;
                        tieneMasDetalles = true;
                        return;
                    } else if ("ventas".equals(etiqueta)) {
                        tieneVentas = true;
                        tieneMasDetalles = true;
                        return;
                    } else if ("ventasEstablecimiento".equals(etiqueta)) {
                        tieneVentasEstablecimiento = true;
                        tieneMasDetalles = true;
                        return;
                    } else if ("exportaciones".equals(etiqueta)) {
                        tieneExportaciones = true;
                        tieneMasDetalles = true;
                        return;
                    } else if ("recap".equals(etiqueta)) {
                        tieneRecap = true;
                        tieneMasDetalles = true;
                        return;
                    } else if ("fideicomisos".equals(etiqueta)) {
                        tieneFideicomisos = true;
                        tieneMasDetalles = true;
                        return;
                    } else if ("anulados".equals(etiqueta)) {
                        tieneAnulados = true;
                        tieneMasDetalles = true;
                        return;
                    } else if ("rendFinancieros".equals(etiqueta)) {
                        tieneRendimientos = true;
                        tieneMasDetalles = true;
                        return;
                    }
                } else if (eventCode == XMLStreamConstants.END_ELEMENT) {//Se termino el documento
                    // Closing the root iva element means no section is left: every flag goes
                    // false, and since this branch does not return, the loop keeps reading until
                    // hasNext is false, leaving later section calls with nothing to read.
                    String etiqueta = parser.getLocalName();
                    if ("iva".equals(etiqueta)) {
                        tieneMasDetalles = false;
                        tieneCompras = false;
                        tieneVentas = false;
                        tieneVentasEstablecimiento = false;
                        tieneExportaciones = false;
                        tieneRecap = false;
                        tieneRendimientos = false;
                        tieneFideicomisos = false;
                        tieneAnulados = false;
                    }
                }
            }
        } catch (XMLStreamException e) {
            // Only XMLStreamException is wrapped here; other runtime errors leave the method
            // unchanged.
            throw new VerificacionContenidoRuntimeException("Error inesperado al tratar de verificar el contenido del anexo.", e);
        }
    }

    /**
     * Este metodo analiza la cabecera del anexo.
     *
     * @return unidad de informacion que guarda los datos de la cabecera.
     * @throws AnalisisCabeceraRuntimeException
     */
    public UnidadInformacion analizarCabecera() throws AnalisisCabeceraRuntimeException {
        // A repeated call logs an error and yields null rather than a header, since the cursor has
        // already moved past the header elements.
        if (cabeceraAnalizada) {
            logger.error("La cabecera del anexo ya ha sido analizada.");
            return null;
        }
        try {
            // enCabecera turns true at the iva start tag; from then on every start element is
            // taken as a header field until codigoOperativo ends the loop.
            boolean enCabecera = false;
            UnidadInformacion cabecera = new UnidadInformacion();
            while (!cabeceraAnalizada && parser.hasNext()) {
                int eventCode = parser.next();
                if (eventCode == XMLStreamConstants.START_ELEMENT) {
                    String etiqueta = parser.getLocalName();
                    if (enCabecera) {
                        // getElementText returns the text and moves the cursor to that element's
                        // end tag, and it throws for an element with nested children, which the
                        // catch below turns into AnalisisCabeceraRuntimeException. Values are
                        // trimmed, so ' 12 ' is stored as '12' under the element's local name.
                        cabecera.getDatosIndividuales().put(etiqueta, procesarValor(parser.getElementText()));
                        // codigoOperativo is treated as the last header field: reading it stops
                        // the loop with the cursor before the first section. If it never appears,
                        // the loop runs to the end of the document and returns whatever was
                        // gathered, with cabeceraAnalizada still false.
                        if ("codigoOperativo".equals(etiqueta)) {
                            cabeceraAnalizada = true;
                        }
                    } else if ("iva".equals(etiqueta)) {
                        enCabecera = true;
                    }
                }
            }
            return cabecera;
        } catch (Exception e) {
            // Catches Exception, so stream errors and runtime failures such as a missing text
            // value are wrapped alike.
            throw new AnalisisCabeceraRuntimeException("Error inesperado al analizar la cabecera de ATS.", e);
        }
    }

    /**
     * Este metodo se efectua la generacion de la seccion de compras.
     *
     * @param mapaInicialFilas mapa con las filas correspondientes a los tipos
     * de
     * comprobante. El identificador de cada fila debe corresponder a
     * un
     * tipo de comprobante.
     * @param mapaInicialRetenciones mapa con los datos de las retenciones. El
     * identificador de cada fila debe corresponder a un nemonico.
     * @param adminConceptosRetencion administrador con la informacion de los
     * conceptos
     * de las retenciones.
     * @param mes mes al que pertenece el ATS. Este mes se usa para buscar los
     * códigos de retención en el catálogo.
     * @param anio año al que pertenece el ATS. Este año se usa para buscar los
     * códigos de retención en el catálogo.
     * @param codigosRestar códigos que se deben restar al calcular los totales.
     * @return objeto con los datos de la sección de compras.
     * @throws AnalisisDetallesRuntimeException
     */
    public ResumenTalonComprasVentas crearTalonCompras(Map<Integer, FilaTalonResumenComprasVentas> mapaInicialFilas,
            Map<String, ResumenRetencion> mapaInicialRetenciones,
            AdministradorCargaConceptosRetencionImpl adminConceptosRetencion,
            String mes,
            String anio,
            List<String> codigosRestar)
            throws AnalisisDetallesRuntimeException {
        try {
            // Three nesting flags record where the cursor is: inside a detalleCompras, inside its
            // air block, and inside one detalleAir entry; a tag is summed only when all the flags
            // its branch tests are set.
            boolean enDetalleCompra = false, enAir = false, enDetalleAir = false;
            // The rows of mapaInicialFilas and the entries of mapaInicialRetenciones are changed
            // in place as details are read; both maps are handed to the summary before reading
            // starts.
            ResumenTalonComprasVentas resumen = new ResumenTalonComprasVentas(codigosRestar);
            FilaTalonResumenComprasVentas filaComprobanteActual = null;
            resumen.setMapaFilasTalon(mapaInicialFilas);
            resumen.setMapaResumenRetenciones(mapaInicialRetenciones);
            // AIR rows are created on demand, one per retention code; the skip-list map keeps them
            // sorted by the code's string order, so '303' comes before '310'.
            Map<String, FilaTalonResumenRetencionAIR> mapaRetencionesAIR = new ConcurrentSkipListMap();
            FilaTalonResumenRetencionAIR filaRetencionAirActual = null;
            resumen.setMapaRetencionesAIR(mapaRetencionesAIR);
            // Stops once the compras end tag clears tieneMasDetalles or when the document runs
            // out; in the latter case calcularTotales is never reached.
            while (tieneMasDetalles && parser.hasNext()) {
                int eventCode = parser.next();
                switch (eventCode) {
                    case XMLStreamConstants.START_ELEMENT:
                        String etiqueta = parser.getLocalName();
                        // The detalleCompras tag itself is tested only after this block, so just
                        // its child elements reach these branches.
                        if (enDetalleCompra) {
                            if (enAir && enDetalleAir) {
                                if ("codRetAir".equals(etiqueta)) {
                                    //Solo se forma la llave con el codigo de retencion
                                    String codigoRetencion = procesarValor(parser.getElementText());
                                    // The first time a code appears, its concept is looked up in
                                    // the catalog for mes and anio and the new row is tagged with
                                    // the comprobante type of the detail being read; later details
                                    // with the same code reuse that row whatever their type. A
                                    // failed lookup raises GetObjetoException, wrapped below.
                                    if (mapaRetencionesAIR.containsKey(codigoRetencion)) {
                                        filaRetencionAirActual = mapaRetencionesAIR.get(codigoRetencion);
                                    } else {
                                        ItemConceptosRetencionValidacion item = adminConceptosRetencion.getObjetoConDatos(codigoRetencion, new Object[]{mes, anio});
                                        filaRetencionAirActual = new FilaTalonResumenRetencionAIR(codigoRetencion, item.getNombreCampo(), filaComprobanteActual.getCodigoTipoComprobante());
                                        mapaRetencionesAIR.put(codigoRetencion, filaRetencionAirActual);
                                    }
                                }
                                // baseImpAir and valRetAir add to the row chosen by the latest
                                // codRetAir, so that tag has to come first in each detalleAir;
                                // bases 100.00 and 50.00 under code 312 leave 150.00 on that row.
                                if ("baseImpAir".equals(etiqueta)) {
                                    BigDecimal valor = new BigDecimal(procesarValor(parser.getElementText()));
                                    filaRetencionAirActual.setBaseImponible(filaRetencionAirActual.getBaseImponible().add(valor));
                                } else if ("valRetAir".equals(etiqueta)) {
                                    BigDecimal valor = new BigDecimal(procesarValor(parser.getElementText()));
                                    filaRetencionAirActual.setValorRetenido(filaRetencionAirActual.getValorRetenido().add(valor));
                                }
                            } else if (enAir && "detalleAir".equals(etiqueta)) {
                                enDetalleAir = true;
                            } else if ("tipoComprobante".equals(etiqueta)) {
                                // tipoComprobante selects the row the following amounts add to, so
                                // it has to precede them in each detail. The text is parsed as an
                                // Integer, so '01' finds the row keyed 1, while non-numeric text
                                // throws NumberFormatException, which leaves the method unwrapped.
                                String tipoComprobante = procesarValor(parser.getElementText());
                                filaComprobanteActual = mapaInicialFilas.get(Integer.valueOf(tipoComprobante));
                            } else if ("baseNoGraIva".equals(etiqueta)) {
                                // Each amount is summed onto the selected row with BigDecimal,
                                // keeping the scale of the input; baseImpGrav values 100.00 and
                                // 25.50 in two details of type 1 leave 125.50 on that row.
                                BigDecimal valor = new BigDecimal(procesarValor(parser.getElementText()));
                                filaComprobanteActual.setBaseImponibleNoGravada(filaComprobanteActual.getBaseImponibleNoGravada().add(valor));
                            } else if ("baseImponible".equals(etiqueta)) {
                                BigDecimal valor = new BigDecimal(procesarValor(parser.getElementText()));
                                filaComprobanteActual.setBaseImponibleTarifaCero(filaComprobanteActual.getBaseImponibleTarifaCero().add(valor));
                            } else if ("baseImpGrav".equals(etiqueta)) {
                                BigDecimal valor = new BigDecimal(procesarValor(parser.getElementText()));
                                filaComprobanteActual.setBaseImponibleGravada(filaComprobanteActual.getBaseImponibleGravada().add(valor));
                            } else if ("montoIva".equals(etiqueta)) {
                                BigDecimal valor = new BigDecimal(procesarValor(parser.getElementText()));
                                filaComprobanteActual.setValorIva(filaComprobanteActual.getValorIva().add(valor));
                            } else if ("valRetServ20".equals(etiqueta)) {
                                // Retention amounts are keyed by the tag name itself, so
                                // mapaInicialRetenciones needs an entry for each of these six
                                // nemonics before the section is read.
                                procesarRetencionBienesServicios("valRetServ20", mapaInicialRetenciones, parser.getElementText(), filaComprobanteActual.getCodigoTipoComprobante());
                            } else if ("valRetBien10".equals(etiqueta)) {
                                procesarRetencionBienesServicios("valRetBien10", mapaInicialRetenciones, parser.getElementText(), filaComprobanteActual.getCodigoTipoComprobante());
                            } else if ("valorRetBienes".equals(etiqueta)) {
                                procesarRetencionBienesServicios("valorRetBienes", mapaInicialRetenciones, parser.getElementText(), filaComprobanteActual.getCodigoTipoComprobante());
                            } else if ("valRetServ50".equals(etiqueta)) {
                                procesarRetencionBienesServicios("valRetServ50", mapaInicialRetenciones, parser.getElementText(), filaComprobanteActual.getCodigoTipoComprobante());
                            } else if ("valorRetServicios".equals(etiqueta)) {
                                procesarRetencionBienesServicios("valorRetServicios", mapaInicialRetenciones, parser.getElementText(), filaComprobanteActual.getCodigoTipoComprobante());
                            } else if ("valRetServ100".equals(etiqueta)) {
                                procesarRetencionBienesServicios("valRetServ100", mapaInicialRetenciones, parser.getElementText(), filaComprobanteActual.getCodigoTipoComprobante());
                            } else if ("air".equals(etiqueta)) {
                                enAir = true;
                            }
                        }
                        if ("detalleCompras".equals(etiqueta)) {
                            enDetalleCompra = true;
                        }
                        break;
                    case XMLStreamConstants.END_ELEMENT:
                        String etiqueta2 = parser.getLocalName();
                        // Closing a detalleAir counts one entry for the AIR row of its code; three
                        // entries carrying code 303 leave numeroRegistros at 3.
                        if ("detalleAir".equals(etiqueta2)) {
                            long numRegistros = filaRetencionAirActual.getNumeroRegistros();
                            filaRetencionAirActual.setNumeroRegistros(++numRegistros);
                            enDetalleAir = false;
                        } else if ("air".equals(etiqueta2)) {
                            enAir = false;
                        } else if ("detalleCompras".equals(etiqueta2)) {
                            // Each closed detalleCompras counts one record for the row picked by
                            // its tipoComprobante, independent of how many amount tags it held.
                            long numRegistros = filaComprobanteActual.getNumeroRegistros();
                            filaComprobanteActual.setNumeroRegistros(++numRegistros);
                            enDetalleCompra = false;
                        } else if ("compras".equals(etiqueta2)) {
                            tieneMasDetalles = false;
                            tieneCompras = false;
                            resumen.calcularTotales();
                        }
                        break;
                }
            }
            return resumen;
        } catch (XMLStreamException e) {
            throw new AnalisisDetallesRuntimeException("Error inesperado al generar la seccion de compras de ATS.", e);
        } catch (GetObjetoException e) {
            // Raised by the catalog lookup for an AIR code; the message names the purchase
            // retention concept.
            throw new AnalisisDetallesRuntimeException("Error inesperado al obtener el concepto de la retencion de la compra", e);
        }
    }

    /**
     * Este metodo se efectua la generacion de la seccion de ventas.
     *
     * @param mapaInicialFilas mapa con las filas correspondientes a los tipos
     * de
     * comprobante. El identificador de cada fila debe corresponder a
     * un tipo de comprobante.
     * @param mapaInicialRetenciones mapa con los datos de las retenciones. El
     * identificador de cada fila debe corresponder a un nemonico.
     * @param codigosRestar códigos que se deben restar al calcular los totales.
     * @param codigosOmitir códigos de tipo de comprobante que no se deben
     * incluir
     * a la hora de resumir los totales de ventas.
     * @return objeto con los datos de la sección de ventas.
     * @throws AnalisisDetallesRuntimeException
     */
    public ResumenTalonComprasVentas crearTalonVentas(Map<Integer, FilaTalonResumenComprasVentas> mapaInicialFilas,
            Map<String, ResumenRetencion> mapaInicialRetenciones, List<String> codigosRestar, List<String> codigosOmitir)
            throws AnalisisDetallesRuntimeException {
        try {
            // Besides the codes to subtract, the summary also receives codigosOmitir, the
            // comprobante types kept out of the ventas totals.
            ResumenTalonComprasVentas resumen = new ResumenTalonComprasVentas(codigosRestar, codigosOmitir);
            FilaTalonResumenComprasVentas filaComprobanteActual = null;
            resumen.setMapaFilasTalon(mapaInicialFilas);
            resumen.setMapaResumenRetenciones(mapaInicialRetenciones);
            boolean enDetalleVenta = false;
            // esComprobanteFisico starts true and is reassigned by each tipoEmision; only emission
            // type exactly 'F' lets amounts and retentions be added. This text is not trimmed, so
            // ' F' counts as not physical.
            boolean esComprobanteFisico = true;
            while (tieneMasDetalles && parser.hasNext()) {
                int eventCode = parser.next();
                switch (eventCode) {
                    case XMLStreamConstants.START_ELEMENT:
                        String etiqueta = parser.getLocalName();
                        if (enDetalleVenta) {
                            if ("tipoComprobante".equals(etiqueta)) {
                                String tipoComprobante = procesarValor(parser.getElementText());
                                // As in compras, '01' is parsed to the Integer key 1; the amounts
                                // that follow add to this row until the next tipoComprobante.
                                filaComprobanteActual = mapaInicialFilas.get(Integer.valueOf(tipoComprobante));
                            } else if ("tipoEmision".equals(etiqueta)) {
                                String tipoEmision = parser.getElementText();
                                esComprobanteFisico = "F".equals(tipoEmision);
                            } else if ("baseNoGraIva".equals(etiqueta) && esComprobanteFisico) {
                                BigDecimal valor = new BigDecimal(procesarValor(parser.getElementText()));
                                filaComprobanteActual.setBaseImponibleNoGravada(filaComprobanteActual.getBaseImponibleNoGravada().add(valor));
                            } else if ("baseImponible".equals(etiqueta) && esComprobanteFisico) {
                                BigDecimal valor = new BigDecimal(procesarValor(parser.getElementText()));
                                filaComprobanteActual.setBaseImponibleTarifaCero(filaComprobanteActual.getBaseImponibleTarifaCero().add(valor));
                            } else if ("baseImpGrav".equals(etiqueta) && esComprobanteFisico) {
                                BigDecimal valor = new BigDecimal(procesarValor(parser.getElementText()));
                                filaComprobanteActual.setBaseImponibleGravada(filaComprobanteActual.getBaseImponibleGravada().add(valor));
                            } else if ("montoIva".equals(etiqueta) && esComprobanteFisico) {
                                BigDecimal valor = new BigDecimal(procesarValor(parser.getElementText()));
                                filaComprobanteActual.setValorIva(filaComprobanteActual.getValorIva().add(valor));
                            } else if ("valorRetIva".equals(etiqueta) && esComprobanteFisico) {
                                // valorRetIva and valorRetRenta are summed through the same
                                // nemonic map as the compras retentions, keyed by the tag name.
                                procesarRetencionBienesServicios("valorRetIva", mapaInicialRetenciones, parser.getElementText(), filaComprobanteActual.getCodigoTipoComprobante());
                            } else if ("valorRetRenta".equals(etiqueta) && esComprobanteFisico) {
                                procesarRetencionBienesServicios("valorRetRenta", mapaInicialRetenciones, parser.getElementText(), filaComprobanteActual.getCodigoTipoComprobante());
                            }
                        }
                        if ("detalleVentas".equals(etiqueta)) {
                            enDetalleVenta = true;
                        }
                        break;
                    case XMLStreamConstants.END_ELEMENT:
                        String etiqueta2 = parser.getLocalName();
                        // The record count is raised only for physical comprobantes, so counts and
                        // sums cover the same details.
                        if ("detalleVentas".equals(etiqueta2) && esComprobanteFisico) {
                            long numRegistros = filaComprobanteActual.getNumeroRegistros();
                            filaComprobanteActual.setNumeroRegistros(++numRegistros);
                            enDetalleVenta = false;
                        } else if ("ventas".equals(etiqueta2)) {
                            resumen.calcularTotales();
                            tieneMasDetalles = false;
                            tieneVentas = false;
                        }
                        break;
                }
            }
            return resumen;
        } catch (XMLStreamException e) {
            throw new AnalisisDetallesRuntimeException("Error inesperado al generar la seccion de ventas de ATS.", e);
        }
    }

    /**
     * Método que termina de procesar la sección de ventas por establecimiento.
     *
     * @throws AnalisisDetallesRuntimeException
     */
    public void pasarVentasEstablecimiento() throws AnalisisDetallesRuntimeException {
        try {
            // Nothing in this section is summed: events are discarded until its end tag, which
            // leaves the cursor ready for the next verificarContenido call.
            while (tieneMasDetalles && parser.hasNext()) {
                int eventCode = parser.next();
                switch (eventCode) {
                    case XMLStreamConstants.END_ELEMENT:
                        String etiqueta = parser.getLocalName();
                        if ("ventasEstablecimiento".equals(etiqueta)) {
                            tieneMasDetalles = false;
                            tieneVentasEstablecimiento = false;
                        }
                        break;
                }
            }
        } catch (XMLStreamException e) {
            throw new AnalisisDetallesRuntimeException("Error inesperado al pasar la seccion de ventas por establecimiento de ATS.", e);
        }
    }

    /**
     * Este metodo se efectua la generacion de la seccion de exportaciones.
     *
     * @param mapaInicialFilas mapa con las filas correspondientes a los tipos
     * de
     * comprobante. El identificador de cada fila debe corresponder a
     * un
     * tipo de comprobante.
     * @param codigosRestar códigos que se deben restar al calcular los totales.
     * @return objeto con los datos de la sección de exportaciones.
     * @throws AnalisisDetallesRuntimeException
     */
    public ResumenTalonExportaciones crearTalonExportaciones(Map<String, FilaTalonResumenExportaciones> mapaInicialFilas, List<String> codigosRestar)
            throws AnalisisDetallesRuntimeException {
        try {
            // Only one nesting flag is needed here, since an exportation detail has no inner
            // retention block.
            boolean enDetalleExportacion = false;
            ResumenTalonExportaciones resumen = new ResumenTalonExportaciones(codigosRestar);
            FilaTalonResumenExportaciones filaComprobanteActual = null;
            resumen.setMapaFilasTalon(mapaInicialFilas);
            while (tieneMasDetalles && parser.hasNext()) {
                int eventCode = parser.next();
                switch (eventCode) {
                    case XMLStreamConstants.START_ELEMENT:
                        String etiqueta = parser.getLocalName();
                        if (enDetalleExportacion) {
                            if ("tipoComprobante".equals(etiqueta)) {
                                String tipoComprobante = procesarValor(parser.getElementText());
                                // Here the map key is the trimmed text itself rather than an
                                // Integer, so '01' matches only a key written '01', not '1'.
                                filaComprobanteActual = mapaInicialFilas.get(tipoComprobante);
                            } else if ("valorFOBComprobante".equals(etiqueta)) {
                                BigDecimal valor = new BigDecimal(procesarValor(parser.getElementText()));
                                // FOB values accumulate per comprobante type; 1000.00 and 250.00
                                // in two details of the same type leave 1250.00.
                                filaComprobanteActual.setValorFOBComprobante(filaComprobanteActual.getValorFOBComprobante().add(valor));
                            }
                        }
                        if ("detalleExportaciones".equals(etiqueta)) {
                            enDetalleExportacion = true;
                        }
                        break;
                    case XMLStreamConstants.END_ELEMENT:
                        String etiqueta2 = parser.getLocalName();
                        if ("detalleExportaciones".equals(etiqueta2)) {
                            // One record is counted per closed detalleExportaciones for the row
                            // chosen by its tipoComprobante.
                            long numRegistros = filaComprobanteActual.getNumeroRegistros();
                            filaComprobanteActual.setNumeroRegistros(++numRegistros);
                            enDetalleExportacion = false;
                        } else if ("exportaciones".equals(etiqueta2)) {
                            // The section end stops the loop and computes the totals from the
                            // filled rows.
                            tieneMasDetalles = false;
                            tieneExportaciones = false;
                            resumen.calcularTotales();
                        }
                        break;
                }
            }
            return resumen;
        } catch (XMLStreamException e) {
            throw new AnalisisDetallesRuntimeException("Error inesperado al generar la seccion de exportaciones de ATS.", e);
        }
    }

    /**
     * Este metodo se efectua la generacion de la seccion de recaps.
     *
     * @param mapaInicialFilas mapa con las filas correspondientes a los tipos
     * de comprobante. El identificador de cada fila debe corresponder a un
     * tipo de comprobante.
     * @param mapaInicialRetenciones mapa con los datos de las retenciones. El
     * identificador de cada fila debe corresponder a un nemónico.
     * @param adminConceptosRetencion administrador con la información de los
     * conceptos
     * de las retenciones.
     * @param mes mes al que pertenece el ATS. Este mes se usa para buscar los
     * códigos de retención en el catálogo.
     * @param anio año al que pertenece el ATS. Este año se usa para buscar los
     * códigos de retención en el catálogo.
     * @param codigosRestar códigos que se deben restar al calcular los totales.
     * @return objeto con los datos de la sección de recaps.
     * @throws AnalisisDetallesRuntimeException
     */
    public ResumenTalonRecaps crearTalonRecaps(Map<String, FilaTalonResumenRecaps> mapaInicialFilas,
            Map<String, ResumenRetencion> mapaInicialRetenciones,
            AdministradorCargaConceptosRetencionImpl adminConceptosRetencion,
            String mes, String anio, List<String> codigosRestar)
            throws AnalisisDetallesRuntimeException {
        try {
            boolean enDetalleRecap = false;
            ResumenTalonRecaps resumen = new ResumenTalonRecaps(codigosRestar);
            FilaTalonResumenRecaps filaComprobanteActual = null;
            resumen.setMapaFilasTalon(mapaInicialFilas);
            resumen.setMapaRetenciones(mapaInicialRetenciones);
            // Unlike compras and rendimientos, the AIR rows go into a ConcurrentHashMap, which
            // keeps no key order.
            Map<String, FilaTalonResumenRetencionAIR> mapaRetencionesAIR = new ConcurrentHashMap<>();
            FilaTalonResumenRetencionAIR filaRetencionAirActual = null;
            resumen.setMapaRetencionesAIR(mapaRetencionesAIR);
            boolean enAir = false, enDetalleAir = false;
            while (tieneMasDetalles && parser.hasNext()) {
                int eventCode = parser.next();
                switch (eventCode) {
                    case XMLStreamConstants.START_ELEMENT:
                        String etiqueta = parser.getLocalName();
                        if (enDetalleRecap) {
                            // Tags inside the air block also pass through the comprobante chain
                            // below; that chain acts only on the names it lists.
                            if (enAir) {
                                if (enDetalleAir) {
                                    if ("codRetAir".equals(etiqueta)) {
                                        String codigoRetencion = procesarValor(parser.getElementText());
                                        // Same lookup as in compras: the first occurrence of a
                                        // code reads the catalog for mes and anio and tags the row
                                        // with the current recap's comprobante type; repeats reuse
                                        // it.
                                        if (mapaRetencionesAIR.containsKey(codigoRetencion)) {
                                            filaRetencionAirActual = mapaRetencionesAIR.get(codigoRetencion);
                                        } else {
                                            ItemConceptosRetencionValidacion item = adminConceptosRetencion.getObjetoConDatos(codigoRetencion, new Object[]{mes, anio});
                                            filaRetencionAirActual = new FilaTalonResumenRetencionAIR(codigoRetencion, item.getNombreCampo(), filaComprobanteActual.getCodigoTipoComprobante());
                                            mapaRetencionesAIR.put(codigoRetencion, filaRetencionAirActual);
                                        }
                                    }
                                    // These sums go to the row of the latest codRetAir, which
                                    // therefore has to open each detalleAir entry.
                                    if ("baseImpAir".equals(etiqueta)) {
                                        BigDecimal valor = new BigDecimal(procesarValor(parser.getElementText()));
                                        filaRetencionAirActual.setBaseImponible(filaRetencionAirActual.getBaseImponible().add(valor));
                                    } else if ("valRetAir".equals(etiqueta)) {
                                        BigDecimal valor = new BigDecimal(procesarValor(parser.getElementText()));
                                        filaRetencionAirActual.setValorRetenido(filaRetencionAirActual.getValorRetenido().add(valor));
                                    }
                                }
                                // detalleAir is recognised anywhere inside air, while the amount
                                // tags above also need enDetalleAir to be set.
                                if ("detalleAir".equals(etiqueta)) {
                                    enDetalleAir = true;
                                }
                            }
                            if ("tipoComprobante".equals(etiqueta)) {
                                String tipoComprobante = procesarValor(parser.getElementText());
                                // The key is the trimmed text without numeric conversion, as in
                                // exportaciones.
                                filaComprobanteActual = mapaInicialFilas.get(tipoComprobante);
                            } else if ("totalConsumo".equals(etiqueta)) {
                                BigDecimal valor = new BigDecimal(procesarValor(parser.getElementText()));
                                // totalConsumo and montoIva accumulate on the recap row;
                                // consumptions 40.00 and 60.00 leave 100.00.
                                filaComprobanteActual.setTotalConsumo(filaComprobanteActual.getTotalConsumo().add(valor));
                            } else if ("montoIva".equals(etiqueta)) {
                                BigDecimal valor = new BigDecimal(procesarValor(parser.getElementText()));
                                filaComprobanteActual.setValorIva(filaComprobanteActual.getValorIva().add(valor));
                            } else if ("valorRetBienes".equals(etiqueta)) {
                                // Five retention nemonics are handled here, keyed by tag name in
                                // mapaInicialRetenciones.
                                procesarRetencionBienesServicios("valorRetBienes", mapaInicialRetenciones, parser.getElementText(), filaComprobanteActual.getCodigoTipoComprobante());
                            } else if ("valorRetServicios".equals(etiqueta)) {
                                procesarRetencionBienesServicios("valorRetServicios", mapaInicialRetenciones, parser.getElementText(), filaComprobanteActual.getCodigoTipoComprobante());
                            } else if ("valRetBien10".equals(etiqueta)) {
                                procesarRetencionBienesServicios("valRetBien10", mapaInicialRetenciones, parser.getElementText(), filaComprobanteActual.getCodigoTipoComprobante());
                            } else if ("valRetServ20".equals(etiqueta)) {
                                procesarRetencionBienesServicios("valRetServ20", mapaInicialRetenciones, parser.getElementText(), filaComprobanteActual.getCodigoTipoComprobante());
                            } else if ("valRetServ100".equals(etiqueta)) {
                                procesarRetencionBienesServicios("valRetServ100", mapaInicialRetenciones, parser.getElementText(), filaComprobanteActual.getCodigoTipoComprobante());
                            } else if ("air".equals(etiqueta)) {
                                enAir = true;
                            }
                        }
                        if ("detalleRecap".equals(etiqueta)) {
                            enDetalleRecap = true;
                        }
                        break;
                    case XMLStreamConstants.END_ELEMENT:
                        String etiqueta2 = parser.getLocalName();
                        if ("detalleAir".equals(etiqueta2)) {
                            // One AIR entry is counted per closed detalleAir under the row of its
                            // code.
                            long numRegistros = filaRetencionAirActual.getNumeroRegistros();
                            filaRetencionAirActual.setNumeroRegistros(++numRegistros);
                            enDetalleAir = false;
                        } else if ("air".equals(etiqueta2)) {
                            enAir = false;
                        } else if ("detalleRecap".equals(etiqueta2)) {
                            // Each closed detalleRecap counts one record on the row of its
                            // comprobante type.
                            long numRegistros = filaComprobanteActual.getNumeroRegistros();
                            filaComprobanteActual.setNumeroRegistros(++numRegistros);
                            enDetalleRecap = false;
                        } else if ("recap".equals(etiqueta2)) {
                            // The recap end clears the flags and computes the section totals.
                            tieneMasDetalles = false;
                            tieneRecap = false;
                            resumen.calcularTotales();
                        }
                        break;
                }
            }
            return resumen;
        } catch (XMLStreamException e) {
            throw new AnalisisDetallesRuntimeException("Error inesperado al generar la seccion de recaps de ATS.", e);
        } catch (GetObjetoException e) {
            throw new AnalisisDetallesRuntimeException("Error inesperado al obtener el concepto de la retencion de la operacion con tarjeta de credito", e);
        }
    }

    /**
     * Este metodo se efectua la generacion de la seccion de fideicomisos.
     *
     * @param mapaInicialFilas mapa con las filas correspondientes a los
     * fideocomisos.
     * El identificador de cada fila debe corresponder a un tipo de
     * fideicomiso.
     * @return objeto con los datos de la sección de fideicomisos.
     * @throws AnalisisDetallesRuntimeException
     */
    public ResumenTalonFideicomisos crearTalonFideicomisos(Map<String, FilaTalonResumenFideicomiso> mapaInicialFilas)
            throws AnalisisDetallesRuntimeException {
        try {
            boolean enDetalleFideicomiso = false;
            ResumenTalonFideicomisos resumen = new ResumenTalonFideicomisos();
            FilaTalonResumenFideicomiso filaFideicomisoActual = null;
            resumen.setMapaFilasTalon(mapaInicialFilas);
            // Values live three levels deep: detalleFideicomisos, then fValor, then detallefValor,
            // and each flag is set by the start tag of its level and cleared by its end tag.
            boolean enValores = false,
                    enDetalleValor = false;
            while (tieneMasDetalles && parser.hasNext()) {
                int eventCode = parser.next();
                switch (eventCode) {
                    case XMLStreamConstants.START_ELEMENT:
                        String etiqueta = parser.getLocalName();
                        if (enDetalleFideicomiso) {
                            if (enValores) {
                                if (enDetalleValor) {
                                    if ("tipoFideicomiso".equals(etiqueta)) {
                                        String tipoFideicomiso = procesarValor(parser.getElementText());
                                        //Esto le saca cualquier cero que este a la izquierda al tipo de fideicomiso
                                        tipoFideicomiso = String.valueOf(Integer.parseInt(tipoFideicomiso));
                                        filaFideicomisoActual = mapaInicialFilas.get(tipoFideicomiso);
                                    } else if ("individualF".equals(etiqueta)) {
                                        BigDecimal valor = new BigDecimal(procesarValor(parser.getElementText()));
                                        // individualF and valorRetF add to the row of the latest
                                        // tipoFideicomiso, so that tag has to come first in each
                                        // detallefValor.
                                        filaFideicomisoActual.setTotalBeneficioIndividual(filaFideicomisoActual.getTotalBeneficioIndividual().add(valor));
                                    } else if ("valorRetF".equals(etiqueta)) {
                                        BigDecimal valor = new BigDecimal(procesarValor(parser.getElementText()));
                                        filaFideicomisoActual.setValorRetenido(filaFideicomisoActual.getValorRetenido().add(valor));
                                    }
                                }
                                if ("detallefValor".equals(etiqueta)) {
                                    enDetalleValor = true;
                                }
                            }
                            if ("fValor".equals(etiqueta)) {
                                enValores = true;
                            }
                        }
                        if ("detalleFideicomisos".equals(etiqueta)) {
                            enDetalleFideicomiso = true;
                        }
                        break;
                    case XMLStreamConstants.END_ELEMENT:
                        String etiqueta2 = parser.getLocalName();
                        // Records are counted per detallefValor, not per detalleFideicomisos, so a
                        // trust with three value entries adds 3.
                        if ("detallefValor".equals(etiqueta2)) {
                            long numRegistros = filaFideicomisoActual.getNumeroRegistros();
                            filaFideicomisoActual.setNumeroRegistros(++numRegistros);
                            enDetalleValor = false;
                        } else if ("fValor".equals(etiqueta2)) {
                            enValores = false;
                        } else if ("detalleFideicomisos".equals(etiqueta2)) {
                            enDetalleFideicomiso = false;
                        } else if ("fideicomisos".equals(etiqueta2)) {
                            // The fideicomisos end stops the loop and computes the totals.
                            tieneMasDetalles = false;
                            tieneFideicomisos = false;
                            resumen.calcularTotales();
                        }
                        break;
                }
            }
            return resumen;
        } catch (XMLStreamException e) {
            throw new AnalisisDetallesRuntimeException("Error inesperado al generar la seccion de fideicomisos de ATS.", e);
        }
    }

    /**
     * Este metodo se efectua la generacion de la seccion de anulados.
     *
     * @return numero de comprobantes anulados.
     * @throws AnalisisDetallesRuntimeException
     */
    public long crearTalonAnulados() throws AnalisisDetallesRuntimeException {
        try {
            boolean enDetalleAnulado = false;
            // Each detalleAnulados holds one inclusive range of sequence numbers; the ends are
            // summed across ranges and contador counts the ranges.
            long totalSecuencialInicio = 0,
                    totalSecuencialFin = 0,
                    contador = 0;
            while (tieneMasDetalles && parser.hasNext()) {
                int eventCode = parser.next();
                switch (eventCode) {
                    case XMLStreamConstants.START_ELEMENT:
                        String etiqueta = parser.getLocalName();
                        if (enDetalleAnulado) {
                            if ("secuencialInicio".equals(etiqueta)) {
                                // Long.parseLong rejects non-numeric or blank text with
                                // NumberFormatException, which this method does not catch.
                                totalSecuencialInicio += Long.parseLong(procesarValor(parser.getElementText()));
                            } else if ("secuencialFin".equals(etiqueta)) {
                                totalSecuencialFin += Long.parseLong(procesarValor(parser.getElementText()));
                            }
                        }
                        if ("detalleAnulados".equals(etiqueta)) {
                            enDetalleAnulado = true;
                        }
                        break;
                    case XMLStreamConstants.END_ELEMENT:
                        String etiqueta2 = parser.getLocalName();
                        if ("detalleAnulados".equals(etiqueta2)) {
                            contador++;
                            enDetalleAnulado = false;
                        } else if ("anulados".equals(etiqueta2)) {
                            // This section builds no summary object; its end tag only clears the
                            // flags.
                            tieneMasDetalles = false;
                            tieneAnulados = false;
                        }
                        break;
                }
            }
            // One per range plus the difference of the summed ends gives the number of voided
            // comprobantes: ranges 5–9 and 20–20 give 2 + 29 − 25 = 6, that is 5 plus 1.
            return contador + totalSecuencialFin - totalSecuencialInicio;
        } catch (XMLStreamException e) {
            throw new AnalisisDetallesRuntimeException("Error inesperado al generar la seccion de comprobantes anulados de ATS.", e);
        }
    }

    /**
     * Este metodo se efectua la generacion de la seccion de rendimientos
     * financieros.
     *
     * @param adminConceptosRetencion administrador con la información de los
     * conceptos
     * de las retenciones.
     * @param mes mes al que pertenece el ATS. Este mes se usa para buscar los
     * códigos de retención en el catálogo.
     * @param anio año al que pertenece el ATS. Este año se usa para buscar los
     * códigos de retención en el catálogo.
     * @return objeto con los datos de la sección de rendimientos financieros.
     * @throws AnalisisDetallesRuntimeException
     */
    public ResumenTalonRendimientos crearTalonRendimientos(AdministradorCargaConceptosRetencionImpl adminConceptosRetencion, String mes, String anio)
            throws AnalisisDetallesRuntimeException {
        try {
            // The flags trace two paths inside detalleRendFinancieros: the exempt blocks ahorroPN
            // and ctaExenta, and the retention chain retenciones, detRet, airRend, detalleAirRen.
            boolean enDetalleRendimiento = false,
                    enRetenciones = false,
                    enDetalleRetencion = false,
                    enRetencionAir = false,
                    enRetencionDetalleAir = false,
                    enAhorroPN = false,
                    enCtaExenta = false;
            // Rows are keyed by retention code only and kept in the code's string order by the
            // skip-list map.
            Map<String, FilaTalonResumenRetencionAIR> mapaRendimientos = new ConcurrentSkipListMap();
            FilaTalonResumenRetencionAIR filaRetencionActual = null;
            ResumenTalonRendimientos resumen = new ResumenTalonRendimientos();
            resumen.setMapaRendimientos(mapaRendimientos);
            while (tieneMasDetalles && parser.hasNext()) {
                int eventCode = parser.next();
                switch (eventCode) {
                    case XMLStreamConstants.START_ELEMENT:
                        String etiqueta = parser.getLocalName();
                        if (enDetalleRendimiento) {
                            // totalDep and rendGen are summed into the exempt totals of whichever
                            // block, ahorroPN or ctaExenta, encloses them at this moment.
                            if ("totalDep".equals(etiqueta)) {
                                if (enAhorroPN) {
                                    BigDecimal ahorroPN = resumen.getRedimientosExentos().getAhorroPNtotalDep();
                                    resumen.getRedimientosExentos().setAhorroPNtotalDep(ahorroPN.add(new BigDecimal(procesarValor(parser.getElementText()))));
                                }
                                if (enCtaExenta) {
                                    BigDecimal ctaExenta = resumen.getRedimientosExentos().getCtaExentaTotalDep();
                                    resumen.getRedimientosExentos().setCtaExentaTotalDep(ctaExenta.add(new BigDecimal(procesarValor(parser.getElementText()))));
                                }
                            }
                            if ("rendGen".equals(etiqueta)) {
                                if (enAhorroPN) {
                                    BigDecimal rendGen = resumen.getRedimientosExentos().getAhorroPNrendGen();
                                    resumen.getRedimientosExentos().setAhorroPNrendGen(rendGen.add(new BigDecimal(procesarValor(parser.getElementText()))));
                                }
                                if (enCtaExenta) {
                                    BigDecimal rendGen = resumen.getRedimientosExentos().getCtaExentaRendGen();
                                    resumen.getRedimientosExentos().setCtaExentaRendGen(rendGen.add(new BigDecimal(procesarValor(parser.getElementText()))));
                                }
                            }

                            // The codes are read only at the deepest level, so a codRetAir outside
                            // detalleAirRen is ignored.
                            if (enRetenciones) {
                                if (enDetalleRetencion) {
                                    if (enRetencionAir) {
                                        if (enRetencionDetalleAir) {
                                            if ("codRetAir".equals(etiqueta)) {
                                                //Solo se forma la llave con el codigo de retencion
                                                String codigoRetencion = procesarValor(parser.getElementText());
                                                if (mapaRendimientos.containsKey(codigoRetencion)) {
                                                    filaRetencionActual = mapaRendimientos.get(codigoRetencion);
                                                } else {
                                                    ItemConceptosRetencionValidacion item = adminConceptosRetencion.getObjetoConDatos(codigoRetencion, new Object[]{mes, anio});
                                                    // Rows built here carry no comprobante type, unlike
                                                    // the ones built in compras and recaps.
                                                    filaRetencionActual = new FilaTalonResumenRetencionAIR(codigoRetencion, item.getNombreCampo());
                                                    mapaRendimientos.put(codigoRetencion, filaRetencionActual);
                                                }
                                            }
                                            // As elsewhere, the amounts go to the row of the
                                            // latest codRetAir, which must open each
                                            // detalleAirRen.
                                            if ("baseImpAir".equals(etiqueta)) {
                                                BigDecimal valor = new BigDecimal(procesarValor(parser.getElementText()));
                                                filaRetencionActual.setBaseImponible(filaRetencionActual.getBaseImponible().add(valor));
                                            } else if ("valRetAir".equals(etiqueta)) {
                                                BigDecimal valor = new BigDecimal(procesarValor(parser.getElementText()));
                                                filaRetencionActual.setValorRetenido(filaRetencionActual.getValorRetenido().add(valor));
                                            }
                                        }
                                        if ("detalleAirRen".equals(etiqueta)) {
                                            enRetencionDetalleAir = true;
                                        }
                                    }
                                    if ("airRend".equals(etiqueta)) {
                                        enRetencionAir = true;
                                    }
                                }
                                if ("detRet".equals(etiqueta)) {
                                    enDetalleRetencion = true;
                                }

                            }
                            if ("retenciones".equals(etiqueta)) {
                                enRetenciones = true;
                            }
                            // crearExcentos runs at each ahorroPN or ctaExenta start tag, before
                            // any totalDep or rendGen inside that block is summed.
                            if ("ahorroPN".equals(etiqueta)) {
                                enAhorroPN = true;
                                resumen.crearExcentos();
                            }
                            if ("ctaExenta".equals(etiqueta)) {
                                enCtaExenta = true;
                                resumen.crearExcentos();
                            }
                        }
                        if ("detalleRendFinancieros".equals(etiqueta)) {
                            enDetalleRendimiento = true;
                        }
                        break;
                    case XMLStreamConstants.END_ELEMENT:
                        String etiqueta2 = parser.getLocalName();
                        if ("detalleAirRen".equals(etiqueta2)) {
                            // One retention entry is counted per closed detalleAirRen on the row
                            // of its code.
                            long numRegistros = filaRetencionActual.getNumeroRegistros();
                            filaRetencionActual.setNumeroRegistros(++numRegistros);
                            enRetencionDetalleAir = false;
                        } else if ("airRend".equals(etiqueta2)) {
                            enRetencionAir = false;
                        } else if ("detRet".equals(etiqueta2)) {
                            enDetalleRetencion = false;
                        } else if ("retenciones".equals(etiqueta2)) {
                            enRetenciones = false;
                        } else if ("detalleRendFinancieros".equals(etiqueta2)) {
                            enDetalleRendimiento = false;
                        } else if ("rendFinancieros".equals(etiqueta2)) {
                            // The rendFinancieros end stops the loop and computes the totals; the
                            // exempt blocks' flags are reset by their own end tags below.
                            tieneMasDetalles = false;
                            tieneRendimientos = false;
                            resumen.calcularTotales();
                        } else if ("ahorroPN".equals(etiqueta2)) {
                            enAhorroPN = false;
                        } else if ("ctaExenta".equals(etiqueta2)) {
                            enCtaExenta = false;
                        }
                        break;
                }
            }
            return resumen;

        } catch (XMLStreamException e) {
            throw new AnalisisDetallesRuntimeException("Error inesperado al generar la seccion de rendimientos financieros de ATS.", e);
        } catch (GetObjetoException e) {
            throw new AnalisisDetallesRuntimeException("Error inesperado al obtener el concepto de la retencion del rendimiento financiero", e);
        }
    }

    /**
     * Este metodo termina la generacion del talon cerrando el parser y el archivo que abrio el constructor con File.
     */
    public void terminarGeneracion() {
        // Closes the reader first and then the file; closing the reader does not close the stream
        // under it, hence the second close. Both fields may be null after a failed File
        // constructor.
        try {
            if (parser != null) {
                parser.close();
            }
            if (archivoAbierto != null) {
                archivoAbierto.close();
            }
        } catch (Exception ex) {
            // Any failure while closing is rethrown as an unchecked exception.
            throw new RuntimeException("Error inesperado al cerrar el parser.", ex);
        }
    }

    public boolean isCabeceraAnalizada() {
        return cabeceraAnalizada;
    }

    /**
     * True from the moment verificarContenido finds a section until that section's end tag is
     * read.
     */
    public boolean isTieneMasDetalles() {
        return tieneMasDetalles;
    }

    /**
     * After each verificarContenido call the caller checks these getters to decide which section
     * method to run next.
     */
    public boolean isTieneCompras() {
        return tieneCompras;
    }

    public boolean isTieneVentas() {
        return tieneVentas;
    }

    public boolean isTieneVentasEstablecimiento() {
        return tieneVentasEstablecimiento;
    }

    public boolean isTieneExportaciones() {
        return tieneExportaciones;
    }

    public boolean isTieneRecap() {
        return tieneRecap;
    }

    public boolean isTieneFideicomisos() {
        return tieneFideicomisos;
    }

    public boolean isTieneAnulados() {
        return tieneAnulados;
    }

    public boolean isTieneRendimientos() {
        return tieneRendimientos;
    }

    /**
     * Trims surrounding whitespace so ' 12.50 ' parses as 12.50; null stays null, and empty text
     * stays empty, making the later BigDecimal or parse call throw NumberFormatException.
     */
    private String procesarValor(String valor) {
        return valor == null ? null : valor.trim();
    }

    /**
     * Adds one retention amount to the entry keyed by the nemonic and overwrites its comprobante
     * type, so the entry keeps the type of the last detail that touched it; '10.00' then ' 5.50'
     * leave 15.50. mapaInicialRetenciones must already hold an entry for the nemonic.
     */
    private void procesarRetencionBienesServicios(String nemonico, Map<String, ResumenRetencion> mapaInicialRetenciones, String valorString, String tipoComprobante) {
        ResumenRetencion retencion = mapaInicialRetenciones.get(nemonico);
        BigDecimal valor = new BigDecimal(procesarValor(valorString));
        retencion.setValorRetenido(retencion.getValorRetenido().add(valor));
        retencion.setTipoComprobante(tipoComprobante);
    }

}
