/*
 * Holds per-module tallies for one XML load as plain long fields with getters and setters. One
 * group counts records per module, and a matching group holds how many of each were persisted. The
 * class does no arithmetic of its own; callers read, change and write back each value, and
 * toString prints all of them for logging.
 */
package ec.gob.sri.anexo.ats.persistencia.carga.impl;

/**
 * Entidad de soporte que mantiene el contador del total de registros para cada
 * modulo de carga del XML, y los totales que se levantaron en la persistencia.
 * 
 */
public class RegistrosPorModulo {

	/**
	 * These eight contador fields start at zero and change only through their setters.
	 */
	private long contadorCompras = 0L;

	private long contadorVentas = 0L;

	private long contadorVentasEstablecimieto = 0L;

	private long contadorExportaciones = 0L;

	private long contadorRecaps = 0L;

	private long contadorFideicomisos = 0L;

	private long contadorAnulados = 0L;

	private long contadorRendimientos = 0L;

	/**
	 * Each total field has a contador partner for the same module, such as totalComprasPersistidas
	 * for contadorCompras. The two are stored independently, and nothing here keeps them equal or
	 * compares them.
	 */
	private long totalComprasPersistidas = 0L;

	private long totalVentasPersistidas = 0L;

	private long totalVentasEstablecimietoPersistidas = 0L;

	private long totalExportacionesPersistidas = 0L;

	private long totalRecapsPersistidos = 0L;

	private long totalFideicomisosPersistidos = 0L;

	private long totalAnuladosPersistidos = 0L;

	private long totalRendimientosPersistidos = 0L;

	public long getContadorCompras() {
		return contadorCompras;
	}

	/**
	 * Each setter overwrites the value and never adds to it, so counting one more record takes a
	 * read and a write, for example setContadorCompras(getContadorCompras() + 1).
	 */
	public void setContadorCompras(long contadorCompras) {
		this.contadorCompras = contadorCompras;
	}

	public long getContadorVentas() {
		return contadorVentas;
	}

	public void setContadorVentas(long contadorVentas) {
		this.contadorVentas = contadorVentas;
	}

	/**
	 * The getter and setter names keep the field's spelling, so bean property access must use
	 * "contadorVentasEstablecimieto" exactly as written.
	 */
	public long getContadorVentasEstablecimieto() {
		return contadorVentasEstablecimieto;
	}

	public void setContadorVentasEstablecimieto(long contadorVentasEstablecimieto) {
		this.contadorVentasEstablecimieto = contadorVentasEstablecimieto;
	}

	public long getContadorExportaciones() {
		return contadorExportaciones;
	}

	public void setContadorExportaciones(long contadorExportaciones) {
		this.contadorExportaciones = contadorExportaciones;
	}

	public long getContadorRecaps() {
		return contadorRecaps;
	}

	public void setContadorRecaps(long contadorRecaps) {
		this.contadorRecaps = contadorRecaps;
	}

	public long getContadorFideicomisos() {
		return contadorFideicomisos;
	}

	public void setContadorFideicomisos(long contadorFideicomisos) {
		this.contadorFideicomisos = contadorFideicomisos;
	}

	public long getContadorAnulados() {
		return contadorAnulados;
	}

	public void setContadorAnulados(long contadorAnulados) {
		this.contadorAnulados = contadorAnulados;
	}

	public long getContadorRendimientos() {
		return contadorRendimientos;
	}

	public void setContadorRendimientos(long contadorRendimientos) {
		this.contadorRendimientos = contadorRendimientos;
	}

	public long getTotalComprasPersistidas() {
		return totalComprasPersistidas;
	}

	public void setTotalComprasPersistidas(long totalComprasPersistidas) {
		this.totalComprasPersistidas = totalComprasPersistidas;
	}

	public long getTotalVentasPersistidas() {
		return totalVentasPersistidas;
	}

	public void setTotalVentasPersistidas(long totalVentasPersistidas) {
		this.totalVentasPersistidas = totalVentasPersistidas;
	}

	/**
	 * This follows the same spelling as its field, "totalVentasEstablecimietoPersistidas", which
	 * any property lookup by name must match.
	 */
	public long getTotalVentasEstablecimietoPersistidas() {
		return totalVentasEstablecimietoPersistidas;
	}

	public void setTotalVentasEstablecimietoPersistidas(long totalVentasEstablecimietoPersistidas) {
		this.totalVentasEstablecimietoPersistidas = totalVentasEstablecimietoPersistidas;
	}

	public long getTotalExportacionesPersistidas() {
		return totalExportacionesPersistidas;
	}

	public void setTotalExportacionesPersistidas(long totalExportacionesPersistidas) {
		this.totalExportacionesPersistidas = totalExportacionesPersistidas;
	}

	public long getTotalRecapsPersistidos() {
		return totalRecapsPersistidos;
	}

	public void setTotalRecapsPersistidos(long totalRecapsPersistidos) {
		this.totalRecapsPersistidos = totalRecapsPersistidos;
	}

	public long getTotalFideicomisosPersistidos() {
		return totalFideicomisosPersistidos;
	}

	public void setTotalFideicomisosPersistidos(long totalFideicomisosPersistidos) {
		this.totalFideicomisosPersistidos = totalFideicomisosPersistidos;
	}

	public long getTotalAnuladosPersistidos() {
		return totalAnuladosPersistidos;
	}

	public void setTotalAnuladosPersistidos(long totalAnuladosPersistidos) {
		this.totalAnuladosPersistidos = totalAnuladosPersistidos;
	}

	public long getTotalRendimientosPersistidos() {
		return totalRendimientosPersistidos;
	}

	public void setTotalRendimientosPersistidos(long totalRendimientosPersistidos) {
		this.totalRendimientosPersistidos = totalRendimientosPersistidos;
	}

	/**
	 * Prints all sixteen fields in a fixed order, the eight contador values first and then the
	 * eight totals, inside "RegistrosPorModulo -->> [...]". A missing entry in the log therefore
	 * means a field was left out of this chain.
	 */
	@Override
	public String toString() {
		return new StringBuilder("RegistrosPorModulo -->> [contadorCompras=").append(contadorCompras)
		        .append(", contadorVentas=").append(contadorVentas).append(", contadorVentasEstablecimieto=")
		        .append(contadorVentasEstablecimieto).append(", contadorExportaciones=").append(contadorExportaciones)
		        .append(", contadorRecaps=").append(contadorRecaps).append(", contadorFideicomisos=")
		        .append(contadorFideicomisos).append(", contadorAnulados=").append(contadorAnulados)
		        .append(", contadorRendimientos=").append(contadorRendimientos).append(", totalComprasPersistidas=")
		        .append(totalComprasPersistidas).append(", totalVentasPersistidas=").append(totalVentasPersistidas)
		        .append(", totalVentasEstablecimietoPersistidas=").append(totalVentasEstablecimietoPersistidas)
		        .append(", totalExportacionesPersistidas=").append(totalExportacionesPersistidas)
		        .append(", totalRecapsPersistidos=").append(totalRecapsPersistidos)
		        .append(", totalFideicomisosPersistidos=").append(totalFideicomisosPersistidos)
		        .append(", totalAnuladosPersistidos=").append(totalAnuladosPersistidos)
		        .append(", totalRendimientosPersistidos=").append(totalRendimientosPersistidos).append("]").toString();
	}

}
