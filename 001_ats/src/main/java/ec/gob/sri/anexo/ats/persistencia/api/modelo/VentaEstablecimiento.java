/*
 * Maps one row of RIG_ATS_VENTAS_ESTABLECIMIENTO, a sales total per establishment for one load
 * header, with a key the database sequence supplies. The class only holds and exposes columns. The
 * named query selects a header's rows by the inherited detail hash and load state.
 */
package ec.gob.sri.anexo.ats.persistencia.api.modelo;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Ventas por establecimiento (tabla RIG_ATS_VENTAS_ESTABLECIMIENTO).
 */
@Entity
@Table(name = "RIG_ATS_VENTAS_ESTABLECIMIENTO")
@NamedQueries({
	@NamedQuery(name = "VentaEstablecimiento.ObtenerPorHashEstado",
			query = "SELECT v FROM VentaEstablecimiento v WHERE v.codigoCabecera = :codigoCabecera AND v.hashRegistroDetalle = :hash AND v.estadoCarga = :estadoCarga")
})
public class VentaEstablecimiento extends DetalleAnexo
{
	private static final long serialVersionUID = 1L;

	// With allocationSize 1, each insert takes one value from RIG_SEQ_ATS_VENTAS_ESTAB. The Long
	// stays null on a new object until persist.
	@Id
	@SequenceGenerator(name = "secVentaEstablecimiento", sequenceName = "RIG_SEQ_ATS_VENTAS_ESTAB", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "secVentaEstablecimiento")
	@Column(name = "CODIGO_VENTAS_ESTABLECIMIENTO")
	private Long codigoVentasEstablecimiento;

	// In a recarga, a kept row gets this set to the substitute anexo's header. No key is recorded
	// for this entity there, since no child points to it.
	@Column(name = "CODIGO_RIG_ATS_CABECERA")
	private long codigoCabecera;

	@Column(name = "CODIGO_ESTABLECIMIENTO")
	private long codigoEstablecimiento;

	@Column(name = "TOTAL_VENTAS")
	private BigDecimal totalVentas;

	// The field is montoIvaCompensacion though the column is MONTO_IVA_COMPENSADO, and JPQL must
	// use the field name.
	@Column(name = "MONTO_IVA_COMPENSADO")
	private BigDecimal montoIvaCompensacion;

	public Long getCodigoVentasEstablecimiento()
	{
		return codigoVentasEstablecimiento;
	}

	public void setCodigoVentasEstablecimiento(Long codigoVentasEstablecimiento)
	{
		this.codigoVentasEstablecimiento = codigoVentasEstablecimiento;
	}

	public long getCodigoCabecera()
	{
		return codigoCabecera;
	}

	public void setCodigoCabecera(long codigoCabecera)
	{
		this.codigoCabecera = codigoCabecera;
	}

	public long getCodigoEstablecimiento()
	{
		return codigoEstablecimiento;
	}

	public void setCodigoEstablecimiento(long codigoEstablecimiento)
	{
		this.codigoEstablecimiento = codigoEstablecimiento;
	}

	public BigDecimal getTotalVentas()
	{
		return totalVentas;
	}

	public void setTotalVentas(BigDecimal totalVentas)
	{
		this.totalVentas = totalVentas;
	}

	public BigDecimal getMontoIvaCompensacion()
	{
		return montoIvaCompensacion;
	}

	public void setMontoIvaCompensacion(BigDecimal montoIvaCompensacion)
	{
		this.montoIvaCompensacion = montoIvaCompensacion;
	}
}
