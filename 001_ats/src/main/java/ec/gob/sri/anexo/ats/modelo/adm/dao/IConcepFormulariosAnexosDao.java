package ec.gob.sri.anexo.ats.modelo.adm.dao;

import ec.gob.sri.anexo.ats.modelo.adm.AdmConcepFormulariosAnexos;

import java.util.Date;
import java.util.List;

import javax.ejb.Local;

/**
 * Interfaz local de ConcepFormulariosAnexosDaoImpl: conceptos de los formularios usados en los
 * anexos.
 */
@Local
public interface IConcepFormulariosAnexosDao {

    List<AdmConcepFormulariosAnexos> buscarTodos();

    List<AdmConcepFormulariosAnexos> buscarConceptosFormularios(String inNumeroCampo,
            String inNumeroCampoAnexo, String inOpcionMarca, Date inFechaInicio, Date inFechaFin,
            String inVersionFormulario);
}
