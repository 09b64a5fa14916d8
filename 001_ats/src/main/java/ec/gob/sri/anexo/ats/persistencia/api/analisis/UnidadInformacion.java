package ec.gob.sri.anexo.ats.persistencia.api.analisis;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unidad de informacion de un anexo: un detalle (o la cabecera) con sus valores simples, por
 * nombre de etiqueta, y sus listas de unidades hijas, por nombre del contenedor.
 *
 */
public class UnidadInformacion {

    private final Map<String, String> datosIndividuales = new HashMap<String, String>();
    private final Map<String, List<UnidadInformacion>> listasDatos = new HashMap<String, List<UnidadInformacion>>();

    /**
     * @return mapa modificable: nombre de la etiqueta -> texto sin espacios al inicio ni al final.
     */
    public Map<String, String> getDatosIndividuales() {
        return datosIndividuales;
    }

    /**
     * @return el valor de la etiqueta, o null si no vino en el detalle.
     */
    public Object getValorIndividual(String nombre) {
        return datosIndividuales.get(nombre);
    }

    public boolean hayValorIndividual(String nombre) {
        return datosIndividuales.get(nombre) != null;
    }

    /**
     * @return la lista de unidades del contenedor, o null si el contenedor no vino en el detalle.
     */
    public List<UnidadInformacion> getListaDatos(String nombre) {
        return listasDatos.get(nombre);
    }

    Map<String, List<UnidadInformacion>> getListasDatos() {
        return listasDatos;
    }
}
