/*
 * Immutable value describing where, and under which tax regime, a foreign payment goes: regime
 * type, general-regime country, tax-haven country, denomination and destination country. Instances
 * are made directly or through the nested Builder. Its chained setters fill any subset of the
 * fields before build passes them to the constructor, and fields never set stay null. Equality and
 * hashing cover all five fields and accept nulls.
 */
package ec.gob.sri.anexo.ats.validacion;

public class FiscalidadInternacional {
  private final String tipoRegimen;
  private final String paisRegimenGeneral;
  private final String paraisoFiscal;
  private final String denominacion;
  private final String paisDestinoPago;

  public FiscalidadInternacional(String tipoRegimen,
                                 String paisRegimenGeneral,
                                 String paraisoFiscal,
                                 String denominacion,
                                 String paisDestinoPago) {
    this.tipoRegimen = tipoRegimen;
    this.paisRegimenGeneral = paisRegimenGeneral;
    this.paraisoFiscal = paraisoFiscal;
    this.denominacion = denominacion;
    this.paisDestinoPago = paisDestinoPago;
  }

  public String getTipoRegimen() {
    return tipoRegimen;
  }

  public String getPaisRegimenGeneral() {
    return paisRegimenGeneral;
  }

  public String getParaisoFiscal() {
    return paraisoFiscal;
  }

  public String getDenominacion() {
    return denominacion;
  }

  public String getPaisDestinoPago() {
    return paisDestinoPago;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof FiscalidadInternacional)) return false;

    FiscalidadInternacional that = (FiscalidadInternacional) other;

    // Each field matches when both sides are null or both hold equal strings, so objects built
    // from the same partial data compare equal.
    if ((tipoRegimen != null ? tipoRegimen.equals(that.tipoRegimen) : that.tipoRegimen == null) &&
        (paisRegimenGeneral != null ? paisRegimenGeneral.equals(that.paisRegimenGeneral)
            : that.paisRegimenGeneral == null) &&
        (paraisoFiscal != null ? paraisoFiscal.equals(that.paraisoFiscal)
            : that.paraisoFiscal == null) &&
        (denominacion != null ? denominacion.equals(that.denominacion) : that.denominacion == null) &&
        (paisDestinoPago != null ? paisDestinoPago.equals(that.paisDestinoPago)
            : that.paisDestinoPago == null)) {
      return true;
    }

    return false;
  }

  @Override
  public int hashCode() {
    // A null field contributes 0, consistent with equals treating two nulls as a match.
    int result = tipoRegimen != null ? tipoRegimen.hashCode() : 0;
    result = 31 * result + (paisRegimenGeneral != null ? paisRegimenGeneral.hashCode() : 0);
    result = 31 * result + (paraisoFiscal != null ? paraisoFiscal.hashCode() : 0);
    result = 31 * result + (denominacion != null ? denominacion.hashCode() : 0);
    result = 31 * result + (paisDestinoPago != null ? paisDestinoPago.hashCode() : 0);
    return result;
  }

  /**
   * The builder is mutable and reusable: each build returns a new object holding the values set so
   * far.
   */
  public static class Builder {

    private String tipoRegimen;
    private String paisRegimenGeneral;
    /**
     * Holds what becomes paraisoFiscal; the builder uses a different name from the target field.
     */
    private String paisParaisoFiscal;
    private String denominacion;
    /**
     * Holds what becomes paisDestinoPago.
     */
    private String paisPago;

    public Builder conTipoRegimen(String tipoRegimen) {
      this.tipoRegimen = tipoRegimen;
      return this;
    }

    public Builder conPaisRegimenGeneral(String paisRegimenGeneral) {
      this.paisRegimenGeneral = paisRegimenGeneral;
      return this;
    }

    public Builder conParaisoFiscal(String paisParaisoFiscal) {
      this.paisParaisoFiscal = paisParaisoFiscal;
      return this;
    }

    public Builder conDenominacion(String denominacion) {
      this.denominacion = denominacion;
      return this;
    }

    public Builder conPaisDestinoPago(String paisPago) {
      this.paisPago = paisPago;
      return this;
    }

    /**
     * The argument order must follow the constructor, which takes five strings of one type, so a
     * swap would compile without complaint.
     */
    public FiscalidadInternacional build() {
      return new FiscalidadInternacional(tipoRegimen, paisRegimenGeneral,
          paisParaisoFiscal,
          denominacion,
          paisPago);
    }
  }
}
