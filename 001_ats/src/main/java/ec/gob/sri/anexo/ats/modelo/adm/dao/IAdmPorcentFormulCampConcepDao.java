/*
 * EJB local interface for reading, inserting and editing percentage rows tied to a form, a form
 * field and a concept, each row with a start and end date. sqlObtenerCodigoInsert returns a
 * BigDecimal, the same type as the key parameter of ingresarPorcentaje. editarPorcentaje
 * identifies its row by a Long instead.
 */
package ec.gob.sri.anexo.ats.modelo.adm.dao;

import ec.gob.sri.anexo.ats.modelo.adm.AdmPorcentFormulCampConcep;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.ejb.Local;

/**
 * Interfaz local de AdmPorcentFormulCampConcepDaoImpl: porcentajes vigentes de los campos de
 * formulario por concepto.
 */
@Local
public interface IAdmPorcentFormulCampConcepDao {

    Collection<AdmPorcentFormulCampConcep> obtenerPorcentajesCamposFormularios(String formulario,
            String codigoVersionFormulario, String codigoFormularioCampos);

    BigDecimal sqlObtenerCodigoInsert();

    int ingresarPorcentaje(BigDecimal codigoPorcentaje, String codigoConcepto, String codigoFormulario,
            String codigoFormularioGen, String numeroCampo, BigDecimal porcentaje,
            Date fechaInicio, Date fechaFin);

    List<AdmPorcentFormulCampConcep> buscarPorcentajes(String inNumeroCampo, Date dfechaInicio,
            Date dfechaFin, String formulario);

    int editarPorcentaje(Long codigoPorcentCampoFormul, String codigoConcepto,
            String codigoFormulario, String codigoFormularioGenerico, String numeroCampo,
            BigDecimal porcentaje, Date fechaInicio, Date fechaFin);
}
