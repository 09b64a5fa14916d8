/*
 * Immutable record of a customer's identification type, customer type and business name, together
 * with the identification type expected for it from TiposIdentificacionesProveedores. Equality and
 * hashing rely only on the three string fields, so the constructor's string arguments must be
 * non-null.
 */
package ec.gob.sri.anexo.ats.validacion;

public class ClienteInfo {
  /**
   * Available through its getter but left out of equals and hashCode, so two instances that differ
   * only here compare equal.
   */
  private final TiposIdentificacionesProveedores tipoIdClienteEsperado;
  private final String tipoIdCliente;
  private final String tipoCliente;
  private final String razonSocial;

  public ClienteInfo(TiposIdentificacionesProveedores tipoIdClienteEsperado,
                     String tipoIdCliente,
                     String tipoCliente,
                     String razonSocial) {
    this.tipoIdClienteEsperado = tipoIdClienteEsperado;
    this.tipoIdCliente = tipoIdCliente;
    this.tipoCliente = tipoCliente;
    this.razonSocial = razonSocial;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof ClienteInfo)) return false;

    ClienteInfo that = (ClienteInfo) other;

    if (tipoIdCliente.equals(that.tipoIdCliente)
        && tipoCliente.equals(that.tipoCliente)
        && razonSocial.equals(that.razonSocial)) {
      return true;
    }

    return false;
  }

  @Override
  public int hashCode() {
    // The hash combines the same three strings that equals compares, so equal objects always
    // produce equal hashes.
    int result = tipoIdCliente.hashCode();
    result = 31 * result + tipoCliente.hashCode();
    result = 31 * result + razonSocial.hashCode();
    return result;
  }

  public TiposIdentificacionesProveedores getTipoIdClienteEsperado() {
    return tipoIdClienteEsperado;
  }

  public String getTipoIdCliente() {
    return tipoIdCliente;
  }

  public String getTipoCliente() {
    return tipoCliente;
  }

  public String getRazonSocial() {
    return razonSocial;
  }
}
