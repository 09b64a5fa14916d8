package ec.gob.sri.anexo.ats.persistencia.api.analisis;

import java.util.HashMap;
import java.util.Map;

/**
 * Atributos que los validadores comparten durante todo el analisis de un anexo.
 *
 */
public class ContextoAnalizadorAts {

    private final Map<String, Object> atributos = new HashMap<String, Object>();

    /**
     * @return el valor guardado con la clave, o null si no existe.
     */
    public Object getAtributo(String clave) {
        return atributos.get(clave);
    }

    public void putAtributo(String clave, Object valor) {
        atributos.put(clave, valor);
    }
}
