package ec.gob.sri.anexo.ats.persistencia.talon.modelo;

/**
 * Fila de una tabla del talon: el codigo que la identifica, su descripcion y los registros del
 * anexo que acumula.
 *
 */
public abstract class FilaTalonResumen {

    private final String codigo;
    private final String descripcion;
    private long numeroRegistros;

    protected FilaTalonResumen(String codigo, String descripcion) {
        this.codigo = codigo;
        this.descripcion = descripcion;
    }

    /**
     * Suma a esta fila los registros de otra.
     */
    protected void sumarRegistros(FilaTalonResumen fila) {
        numeroRegistros += fila.numeroRegistros;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public long getNumeroRegistros() {
        return numeroRegistros;
    }

    public void setNumeroRegistros(long numeroRegistros) {
        this.numeroRegistros = numeroRegistros;
    }
}
