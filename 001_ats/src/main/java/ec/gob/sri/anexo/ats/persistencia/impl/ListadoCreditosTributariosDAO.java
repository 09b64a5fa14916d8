/*
 * Queries tax-credit catalog entries through named JPA queries on the inherited EntityManager: it
 * can list them all, match them by a description fragment, read one by code, or fetch the next key
 * as text.
 */
package ec.gob.sri.anexo.ats.persistencia.impl;

import ec.gob.sri.anexo.ats.modelo.IvaCreditosTributario;
import ec.gob.sri.anexo.ats.persistencia.dao.IListadoCreditosTributariosDAO;

import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.Query;

import org.jboss.ejb3.annotation.LocalBinding;

@Stateless
@LocalBinding(jndiBinding = "ListadoCreditosTributariosDAO/local")
public class ListadoCreditosTributariosDAO extends GenericDAOAts<IvaCreditosTributario, String> implements IListadoCreditosTributariosDAO{
    
    @Override
    public List<IvaCreditosTributario> buscarTodasListado() {
        Query consulta = this.em.createNamedQuery("IvaCreditosTributario.findAll");
        return consulta.getResultList();
    }   
    
    @Override
    public List<IvaCreditosTributario> buscarListadoPorDescripcion(final String descripcion) {        
        Query consulta = this.em.createNamedQuery("IvaCreditosTributario.buscarPorDescripcion");  
        // Wraps the upper-cased input in wildcards, so "abc" becomes %ABC%; an empty string gives
        // %%, and null throws NullPointerException.
        consulta.setParameter("descripcion", new StringBuilder("%").append(descripcion.toUpperCase()).append("%").toString());
        return consulta.getResultList();
    }
    @Override
    public String buscarPkSiguiente(){
        Query consulta = this.em.createNamedQuery("IvaCreditosTributario.buscarPkSiguiente");
        return consulta.getSingleResult().toString();
    }
    
    @Override
    public IvaCreditosTributario buscarListadoPorCodigo(final String codigoCreditoTributario) {
        Query consulta = this.em.createNamedQuery("IvaCreditosTributario.findByCodigo");
        consulta.setParameter("codigo", codigoCreditoTributario.toUpperCase());
        // The code is upper-cased first; getSingleResult throws when no row or several rows match,
        // rather than returning null.
        return (IvaCreditosTributario)consulta.getSingleResult();
    }    
}
