package ec.gob.sri.anexo.ats.persistencia.api.analisis;

import ec.gob.sri.anexo.ats.persistencia.api.excepciones.AnalisisCabeceraRuntimeException;
import ec.gob.sri.anexo.ats.persistencia.api.excepciones.AnalisisDetallesRuntimeException;
import ec.gob.sri.anexo.ats.persistencia.api.excepciones.VerificacionContenidoRuntimeException;
import ec.gob.sri.anexo.ats.persistencia.api.util.TipoDetalleATS;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Analizador del anexo transaccional en una sola pasada hacia adelante (StAX).
 * Se llama primero a analizarCabecera, luego a verificarContenido, y por cada seccion encontrada
 * al metodo analizar de la seccion mientras haya mas detalles, y otra vez a verificarContenido.
 *
 */
public class AnalizadorATS {

    /**
     * Etiquetas de las secciones, en el orden de TipoDetalleATS.
     */
    private static final String[] SECCIONES = {"compras", "ventas", "ventasEstablecimiento", "exportaciones",
        "recap", "fideicomisos", "anulados", "rendFinancieros"};
    /**
     * Contenedores que se convierten en una lista con una unidad por cada hijo.
     */
    private static final Set<String> CONTENEDORES = new HashSet<String>(Arrays.asList("formasDePago", "air",
            "reembolsos", "compensaciones", "fValor", "retenciones", "airRend"));
    /**
     * Grupos cuyos hijos se guardan en el detalle con el nombre del grupo como prefijo.
     */
    private static final Set<String> GRUPOS_CON_PREFIJO = new HashSet<String>(Arrays.asList("ahorroPN", "ctaExenta"));
    /**
     * El pago al exterior se aplana en el detalle, salvo dentro de una retencion de rendimientos,
     * donde es una lista.
     */
    private static final String PAGO_EXTERIOR = "pagoExterior";
    private static final String RETENCION_RENDIMIENTOS = "detRet";

    private final XMLStreamReader parser;
    /**
     * Stream abierto por el propio analizador (constructor con archivo); se cierra al terminar.
     */
    private final InputStream streamPropio;
    private final ContextoAnalizadorAts contexto = new ContextoAnalizadorAts();
    private boolean cabeceraAnalizada;
    /**
     * Seccion en la que esta el lector, o null fuera de las secciones; mientras no sea null
     * quedan detalles por leer.
     */
    private TipoDetalleATS seccionActual;
    /**
     * True cuando el lector esta en la etiqueta de apertura de un detalle aun no leido.
     */
    private boolean enDetalle;
    /**
     * Detalles de la seccion actual ya recorridos (devueltos u omitidos).
     */
    private long detallesRecorridos;

    /**
     * El archivo lo abre el analizador y lo cierra terminarAnalisis.
     */
    public AnalizadorATS(File archivoXML) {
        this(abrirArchivo(archivoXML), true);
    }

    /**
     * El stream sigue siendo del llamador, que debe cerrarlo.
     */
    public AnalizadorATS(InputStream streamXML) {
        this(streamXML, false);
    }

    private AnalizadorATS(InputStream streamXML, boolean esPropio) {
        // Lector sin soporte de DTD ni de entidades externas.
        XMLInputFactory fabrica = XMLInputFactory.newInstance();
        fabrica.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        fabrica.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        try {
            parser = fabrica.createXMLStreamReader(streamXML);
        } catch (XMLStreamException e) {
            throw new IllegalStateException("Imposible inicializar el analizador del ATS.", e);
        }
        streamPropio = esPropio ? streamXML : null;
    }

    private static InputStream abrirArchivo(File archivoXML) {
        try {
            return new FileInputStream(archivoXML);
        } catch (FileNotFoundException e) {
            throw new IllegalStateException("No se encuentra el archivo del anexo " + archivoXML, e);
        }
    }

    /**
     * Lee los hijos de texto de iva hasta codigoOperativo.
     *
     * @return unidad de informacion con los datos de la cabecera.
     * @throws AnalisisCabeceraRuntimeException
     */
    public UnidadInformacion analizarCabecera() throws AnalisisCabeceraRuntimeException {
        try {
            boolean enCabecera = false;
            UnidadInformacion cabecera = new UnidadInformacion();
            while (!cabeceraAnalizada && parser.hasNext()) {
                if (parser.next() == XMLStreamConstants.START_ELEMENT) {
                    String etiqueta = parser.getLocalName();
                    if (enCabecera) {
                        cabecera.getDatosIndividuales().put(etiqueta, parser.getElementText().trim());
                        cabeceraAnalizada = "codigoOperativo".equals(etiqueta);
                    } else {
                        enCabecera = "iva".equals(etiqueta);
                    }
                }
            }
            if (!cabeceraAnalizada) {
                throw new AnalisisCabeceraRuntimeException("El anexo no tiene la cabecera completa hasta codigoOperativo.");
            }
            return cabecera;
        } catch (XMLStreamException e) {
            throw new AnalisisCabeceraRuntimeException("Error inesperado al analizar la cabecera de ATS.", e);
        }
    }

    /**
     * Avanza hasta la siguiente seccion y la marca como actual, con mas detalles por leer.
     * Al llegar al cierre de iva no queda seccion ni detalles.
     *
     * @throws VerificacionContenidoRuntimeException
     */
    public void verificarContenido() throws VerificacionContenidoRuntimeException {
        if (!cabeceraAnalizada) {
            throw new VerificacionContenidoRuntimeException("Para analizar las secciones, la cabecera debe haber sido analizada.");
        }
        seccionActual = null;
        enDetalle = false;
        detallesRecorridos = 0;
        try {
            while (parser.hasNext()) {
                int evento = parser.next();
                if (evento == XMLStreamConstants.START_ELEMENT) {
                    int indice = Arrays.asList(SECCIONES).indexOf(parser.getLocalName());
                    if (indice >= 0) {
                        seccionActual = TipoDetalleATS.values()[indice];
                        return;
                    }
                } else if (evento == XMLStreamConstants.END_ELEMENT && "iva".equals(parser.getLocalName())) {
                    return;
                }
            }
        } catch (XMLStreamException e) {
            throw new VerificacionContenidoRuntimeException("Error inesperado al tratar de verificar el contenido del anexo.", e);
        }
    }

    /**
     * Igual que verificarContenido cuando se indica continuar; si no, no hace nada.
     */
    public void verificarContenidoPersistencia(boolean continuar) {
        if (continuar) {
            verificarContenido();
        }
    }

    /**
     * Termina el analisis del archivo en esta pasada: ya no hay seccion ni detalles.
     */
    public void finalizarAnalisisArchivo() {
        seccionActual = null;
    }

    /**
     * Cierra el lector (y el archivo si lo abrio el analizador).
     *
     * @throws AnalisisDetallesRuntimeException
     */
    public void terminarAnalisis() throws AnalisisDetallesRuntimeException {
        try {
            parser.close();
            if (streamPropio != null) {
                streamPropio.close();
            }
        } catch (XMLStreamException e) {
            throw new AnalisisDetallesRuntimeException("Error al terminar el analisis del anexo.", e);
        } catch (IOException e) {
            throw new AnalisisDetallesRuntimeException("Error al cerrar el archivo del anexo.", e);
        }
    }

    public List<UnidadInformacion> analizarCompras(int bloque) {
        return analizarDetalles(false, bloque, 0);
    }

    public List<UnidadInformacion> analizarCompras(boolean seccionCompleta, int bloque, long yaPersistidos) {
        return analizarDetalles(seccionCompleta, bloque, yaPersistidos);
    }

    public List<UnidadInformacion> analizarVentas(int bloque) {
        return analizarDetalles(false, bloque, 0);
    }

    public List<UnidadInformacion> analizarVentas(boolean seccionCompleta, int bloque, long yaPersistidos) {
        return analizarDetalles(seccionCompleta, bloque, yaPersistidos);
    }

    public List<UnidadInformacion> analizarVentasEstablecimiento(int bloque) {
        return analizarDetalles(false, bloque, 0);
    }

    public List<UnidadInformacion> analizarVentasEstablecimiento(boolean seccionCompleta, int bloque, long yaPersistidos) {
        return analizarDetalles(seccionCompleta, bloque, yaPersistidos);
    }

    public List<UnidadInformacion> analizarExportaciones(int bloque) {
        return analizarDetalles(false, bloque, 0);
    }

    public List<UnidadInformacion> analizarExportaciones(boolean seccionCompleta, int bloque, long yaPersistidos) {
        return analizarDetalles(seccionCompleta, bloque, yaPersistidos);
    }

    public List<UnidadInformacion> analizarRecaps(int bloque) {
        return analizarDetalles(false, bloque, 0);
    }

    public List<UnidadInformacion> analizarRecaps(boolean seccionCompleta, int bloque, long yaPersistidos) {
        return analizarDetalles(seccionCompleta, bloque, yaPersistidos);
    }

    public List<UnidadInformacion> analizarFideicomisos(int bloque) {
        return analizarDetalles(false, bloque, 0);
    }

    public List<UnidadInformacion> analizarFideicomisos(boolean seccionCompleta, int bloque, long yaPersistidos) {
        return analizarDetalles(seccionCompleta, bloque, yaPersistidos);
    }

    public List<UnidadInformacion> analizarAnulados(int bloque) {
        return analizarDetalles(false, bloque, 0);
    }

    public List<UnidadInformacion> analizarAnulados(boolean seccionCompleta, int bloque, long yaPersistidos) {
        return analizarDetalles(seccionCompleta, bloque, yaPersistidos);
    }

    public List<UnidadInformacion> analizarRendimientos(int bloque) {
        return analizarDetalles(false, bloque, 0);
    }

    public List<UnidadInformacion> analizarRendimientos(boolean seccionCompleta, int bloque, long yaPersistidos) {
        return analizarDetalles(seccionCompleta, bloque, yaPersistidos);
    }

    /**
     * Devuelve los siguientes detalles (hasta bloque) de la seccion actual, omitiendo los primeros
     * yaPersistidos de la seccion. Con seccionCompleta recorre la seccion entera sin devolver nada.
     * Al llegar al cierre de la seccion ya no quedan detalles.
     *
     * @throws AnalisisDetallesRuntimeException
     */
    private List<UnidadInformacion> analizarDetalles(boolean seccionCompleta, int bloque, long yaPersistidos)
            throws AnalisisDetallesRuntimeException {
        List<UnidadInformacion> detalles = new ArrayList<UnidadInformacion>();
        try {
            if (isTieneMasDetalles() && !enDetalle) {
                avanzarAlSiguienteDetalle();
            }
            while (isTieneMasDetalles() && (seccionCompleta || detalles.size() < bloque)) {
                if (seccionCompleta || detallesRecorridos < yaPersistidos) {
                    saltarElemento();
                } else {
                    UnidadInformacion detalle = new UnidadInformacion();
                    leerElemento(detalle, parser.getLocalName(), "");
                    detalles.add(detalle);
                }
                detallesRecorridos++;
                avanzarAlSiguienteDetalle();
            }
            return detalles;
        } catch (XMLStreamException e) {
            throw new AnalisisDetallesRuntimeException("Error inesperado al analizar los detalles de " + seccionActual + " del ATS.", e);
        }
    }

    /**
     * Deja el lector en la apertura del siguiente detalle, o cierra la seccion si viene su fin.
     */
    private void avanzarAlSiguienteDetalle() throws XMLStreamException {
        while (parser.hasNext()) {
            int evento = parser.next();
            if (evento == XMLStreamConstants.START_ELEMENT) {
                enDetalle = true;
                return;
            } else if (evento == XMLStreamConstants.END_ELEMENT) {
                break;
            }
        }
        enDetalle = false;
        seccionActual = null;
    }

    /**
     * Avanza hasta el cierre del elemento actual sin guardar nada.
     */
    private void saltarElemento() throws XMLStreamException {
        int profundidad = 1;
        while (profundidad > 0) {
            int evento = parser.next();
            if (evento == XMLStreamConstants.START_ELEMENT) {
                profundidad++;
            } else if (evento == XMLStreamConstants.END_ELEMENT) {
                profundidad--;
            }
        }
    }

    /**
     * Lee el elemento actual hasta su cierre. Si solo tiene texto se guarda en destino con la
     * clave indicada; si tiene hijos, cada hijo se guarda en destino segun su tipo: contenedor
     * (lista), grupo con prefijo, pago al exterior de una retencion de rendimientos (lista) o
     * elemento comun (valor, o sus hijos aplanados).
     */
    private void leerElemento(UnidadInformacion destino, String clave, String prefijo) throws XMLStreamException {
        String etiqueta = parser.getLocalName();
        StringBuilder texto = new StringBuilder();
        boolean tieneHijos = false;
        while (true) {
            int evento = parser.next();
            if (evento == XMLStreamConstants.START_ELEMENT) {
                tieneHijos = true;
                String hijo = parser.getLocalName();
                if (CONTENEDORES.contains(hijo)) {
                    leerLista(obtenerLista(destino, hijo));
                } else if (PAGO_EXTERIOR.equals(hijo) && RETENCION_RENDIMIENTOS.equals(etiqueta)) {
                    UnidadInformacion pago = new UnidadInformacion();
                    leerElemento(pago, hijo, "");
                    obtenerLista(destino, hijo).add(pago);
                } else if (GRUPOS_CON_PREFIJO.contains(hijo)) {
                    leerElemento(destino, prefijo + hijo, hijo);
                } else {
                    leerElemento(destino, prefijo + hijo, prefijo);
                }
            } else if (evento == XMLStreamConstants.CHARACTERS || evento == XMLStreamConstants.CDATA) {
                texto.append(parser.getText());
            } else if (evento == XMLStreamConstants.END_ELEMENT) {
                if (!tieneHijos) {
                    destino.getDatosIndividuales().put(clave, texto.toString().trim());
                }
                return;
            }
        }
    }

    /**
     * Lee los hijos del contenedor actual, una unidad por hijo.
     */
    private void leerLista(List<UnidadInformacion> lista) throws XMLStreamException {
        while (true) {
            int evento = parser.next();
            if (evento == XMLStreamConstants.START_ELEMENT) {
                UnidadInformacion item = new UnidadInformacion();
                leerElemento(item, parser.getLocalName(), "");
                lista.add(item);
            } else if (evento == XMLStreamConstants.END_ELEMENT) {
                return;
            }
        }
    }

    private static List<UnidadInformacion> obtenerLista(UnidadInformacion unidad, String nombre) {
        List<UnidadInformacion> lista = unidad.getListasDatos().get(nombre);
        if (lista == null) {
            lista = new ArrayList<UnidadInformacion>();
            unidad.getListasDatos().put(nombre, lista);
        }
        return lista;
    }

    /**
     * @return la seccion en la que esta el lector, o null.
     */
    TipoDetalleATS getSeccionActual() {
        return seccionActual;
    }

    /**
     * Recorre el resto de la seccion actual sin guardar nada.
     *
     * @return los detalles que tiene la seccion.
     */
    long contarDetallesSeccion() {
        analizarDetalles(true, 0, 0);
        return detallesRecorridos;
    }

    public ContextoAnalizadorAts getContexto() {
        return contexto;
    }

    public boolean isTieneMasDetalles() {
        return seccionActual != null;
    }

    public boolean isTieneCompras() {
        return seccionActual == TipoDetalleATS.COMPRAS;
    }

    public boolean isTieneVentas() {
        return seccionActual == TipoDetalleATS.VENTAS;
    }

    public boolean isTieneVentasEstablecimiento() {
        return seccionActual == TipoDetalleATS.VENTAS_ESTABLECIMIENTO;
    }

    public boolean isTieneExportaciones() {
        return seccionActual == TipoDetalleATS.EXPORTACIONES;
    }

    public boolean isTieneRecap() {
        return seccionActual == TipoDetalleATS.RECAPS;
    }

    public boolean isTieneFideicomisos() {
        return seccionActual == TipoDetalleATS.FIDEICOMISOS;
    }

    public boolean isTieneAnulados() {
        return seccionActual == TipoDetalleATS.ANULADOS;
    }

    public boolean isTieneRendimientos() {
        return seccionActual == TipoDetalleATS.RENDIMIENTOS_FINANCIEROS;
    }
}
