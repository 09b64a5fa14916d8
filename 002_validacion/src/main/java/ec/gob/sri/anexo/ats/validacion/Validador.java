package ec.gob.sri.anexo.ats.validacion;

import com.google.common.base.Optional;

import ec.gob.sri.anexo.ats.persistencia.api.analisis.ContextoAnalizadorAts;
import ec.gob.sri.anexo.ats.persistencia.api.analisis.UnidadInformacion;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.FechaAnexo;
import ec.gob.sri.anexo.ats.validacion.util.AyudanteMensajes;

/**
 * Forma parte del patron CR: Clase Abstracta que define la interfaz que debe implementar un validador, que es el invocado desde el contexto del anexo de simplificados
 * Define otros valores e implementaciones necesarios para la cadena de validacion
 * 
 */
public abstract class Validador {

  /**
   * Siguiente eslabón de la cadena de responsabilidad
   */
  protected final Validador sucesor;
  /**
   * Acumula permanentemente las entidades de Analisis en un flujo para facilitar la validación multiples entidades y el encapsulamiento,
   * a mas de otros datos propios del flujo del anexo transaccional
   */
  protected final ContextoAnalizadorAts contexto;

  /**
   * Without a successor this validator ends the chain. The first two constructors leave contexto
   * null, so subclasses built through them cannot use it.
   */
  protected Validador(){
    this(null, null);
  }
  protected Validador(Validador sucesor){
    this(sucesor, null);
  }

  protected Validador(Validador sucesor, ContextoAnalizadorAts contexto){
    this.sucesor = sucesor;
    this.contexto = contexto;
  }

  /**
   * Each link validates one unit for the declaration date and returns its messages inside a Guava
   * Optional.
   */
  public abstract Optional<AyudanteMensajes> validar(FechaAnexo fechaDeclaracion,  UnidadInformacion unidadInformacion);
}
