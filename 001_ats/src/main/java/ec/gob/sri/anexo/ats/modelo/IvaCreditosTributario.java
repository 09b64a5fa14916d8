/*
 * JPA entity for a tax credit code and its description, keyed by text. findAll and
 * buscarPorDescripcion both order by that text key, so "10" sorts before "2". buscarPkSiguiente
 * instead casts the keys to integers and returns the numeric maximum plus one, or NULL when the
 * table is empty.
 */
package ec.gob.sri.anexo.ats.modelo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedNativeQuery;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * Credito tributario (sustento) de IVA_CREDITOS_TRIBUTARIOS.
 */
@Entity
@Table(name = "IVA_CREDITOS_TRIBUTARIOS")
@NamedQueries({
    // In buscarPorDescripcion only the column is upper-cased. The caller must therefore pass an
    // upper-case pattern with its own wildcards, such as %RENTA%, for letters to match.
    @NamedQuery(name = "IvaCreditosTributario.findAll", query = "SELECT i FROM IvaCreditosTributario i ORDER BY i.codigoCreditoTributario"),
    @NamedQuery(name = "IvaCreditosTributario.findByCodigo", query = "SELECT i FROM IvaCreditosTributario i WHERE i.codigoCreditoTributario = :codigo"),
    @NamedQuery(name = "IvaCreditosTributario.buscarPorDescripcion", query = "SELECT i FROM IvaCreditosTributario i WHERE UPPER(i.descripcion) LIKE :descripcion ORDER BY i.codigoCreditoTributario")})
@NamedNativeQuery(name = "IvaCreditosTributario.buscarPkSiguiente", query = "SELECT MAX(CAST(CODIGO_CREDITO_TRIBUTARIO AS INTEGER)) + 1 FROM IVA_CREDITOS_TRIBUTARIOS")
public class IvaCreditosTributario implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Column(name = "CODIGO_CREDITO_TRIBUTARIO", nullable = false)
    private String codigoCreditoTributario;
    @Column(name = "DESCRIPCION")
    private String descripcion;

    public IvaCreditosTributario() {
    }

    public String getCodigoCreditoTributario() {
        return codigoCreditoTributario;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
