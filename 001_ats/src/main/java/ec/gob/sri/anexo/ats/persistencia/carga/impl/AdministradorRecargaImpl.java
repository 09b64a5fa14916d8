package ec.gob.sri.anexo.ats.persistencia.carga.impl;

import ec.gob.sri.anexo.ats.persistencia.api.modelo.AtsCabecera;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Compensacion;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Compra;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.ComprobanteAnulado;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.ComprobanteRetencion;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.DebitoCredito;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Exportacion;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Fideicomiso;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.MontoRendimiento;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Pago;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Recap;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Reembolso;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Rendimiento;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.RetencionOtro;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.ValorFideicomiso;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.Venta;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.VentaEstablecimiento;
import ec.gob.sri.anexo.ats.persistencia.carga.AdministradorCarga;
import ec.gob.sri.anexo.ats.persistencia.carga.AdministradorRecarga;
import ec.gob.sri.anexo.ats.persistencia.dao.CabeceraDao;
import ec.gob.sri.anexo.ats.persistencia.modelo.AdministradorModelo;
import ec.gob.sri.anexo.texto.util.StringUtil;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.apache.log4j.Logger;
import org.jboss.ejb3.annotation.LocalBinding;

/**
 * Carga un anexo sustitutivo sobre la carga del anexo anterior. El anexo nuevo se lee y se guarda
 * como en la carga (AdministradorCarga); luego cada detalle nuevo cuyo hash ya esta vigente en la
 * carga anterior, bajo el mismo padre, se deja de lado y se conserva el registro anterior, cuyo
 * historial suma el anexo nuevo. Los hijos de un detalle conservado quedan bajo el registro
 * conservado. Los detalles de la carga anterior que el anexo nuevo ya no tiene quedan no vigentes.
 */
@Stateless
@LocalBinding(jndiBinding = "AdministradorRecarga/local")
public class AdministradorRecargaImpl implements AdministradorRecarga
{
	private static final Logger logger = Logger.getLogger(AdministradorRecargaImpl.class);

	private static final String[] HASH = { "hashRegistroDetalle" };

	private static final String[] SIN_PADRE = {};

	/**
	 * Entidades de los detalles, los padres antes que sus hijos.
	 */
	private static final Conciliacion[] CONCILIACIONES = {
		new Conciliacion(Compra.class, "hashCompras", true, HASH, SIN_PADRE),
		new Conciliacion(Venta.class, "hashVentas", true, HASH, SIN_PADRE),
		new Conciliacion(VentaEstablecimiento.class, null, true, HASH, SIN_PADRE),
		new Conciliacion(Exportacion.class, "hashExportaciones", true, HASH, SIN_PADRE),
		new Conciliacion(Recap.class, "hashRecaps", true, HASH, SIN_PADRE),
		new Conciliacion(Fideicomiso.class, "hashFideicomiso", true, HASH, SIN_PADRE),
		new Conciliacion(ComprobanteAnulado.class, null, true, HASH, SIN_PADRE),
		new Conciliacion(Rendimiento.class, "hashRendimiento", true, HASH, SIN_PADRE),
		new Conciliacion(ValorFideicomiso.class, "hashValorFideicomiso", true, HASH, new String[] { "hashFideicomiso" }),
		new Conciliacion(ComprobanteRetencion.class, "codigoComprobantesRetencion", false, HASH, new String[] { "codigoIrfRendimientos" }),
		// los montos de ahorroPN y ctaExenta llevan el hash del rendimiento y se distinguen por su tipo
		new Conciliacion(MontoRendimiento.class, "codigoMontosRendimiento", false, new String[] { "hashRegistroDetalle", "tipoRendimiento" },
						 new String[] { "codigoIrfRendimientos", "comprobanteRetencion" }),
		new Conciliacion(DebitoCredito.class, null, false, HASH, new String[] { "codigoOrigen" }),
		new Conciliacion(Pago.class, null, false, HASH, new String[] { "codigoOrigen" }),
		new Conciliacion(Reembolso.class, null, true, HASH, new String[] { "hashCompras" }),
		new Conciliacion(RetencionOtro.class, null, true, HASH, new String[] { "hashOrigen" }),
		// las compensaciones no tienen hash: las identifica su tipo y su monto
		new Conciliacion(Compensacion.class, null, false, new String[] { "tipo", "monto" }, new String[] { "hashOrigen" })
	};

	@EJB(mappedName = "AdministradorCarga/local")
	private AdministradorCarga adminCarga;

	@EJB(mappedName = "CabeceraDao/local")
	private CabeceraDao daoCabecera;

	@PersistenceContext(unitName = "anexosAts")
	private EntityManager em;

	@Override
	public void persistirRecarga(Long codigoAnexo, Long codigoAnexoAnterior, long codigoCabecera, long codigoCabeceraAnterior,
								 String codigoOperativo) 
	throws IllegalAccessException, 
		   InvocationTargetException
	{
		logger.info(new StringBuilder("persistirRecarga() --> ").append(codigoAnexo).append(" sobre ").append(codigoAnexoAnterior).toString());

		adminCarga.persistir(codigoAnexo, codigoCabecera, codigoOperativo);
		AtsCabecera cabecera = daoCabecera.obtenerPorCodigoAnexo(codigoAnexo);

		String historialNuevo = String.valueOf(codigoAnexo);
		String historialAnterior = String.valueOf(codigoAnexoAnterior);
		// clave de cada detalle nuevo dejado de lado -> clave del registro conservado, para sus hijos
		Map<Object, Object> clavesConservadas = new HashMap<Object, Object>();
		List<Object> repetidos = new ArrayList<Object>();
		for(Conciliacion conciliacion : CONCILIACIONES)
		{
			Query consulta = em.createQuery(new StringBuilder("SELECT e FROM ").append(conciliacion.clase.getSimpleName())
											.append(" e WHERE e.historialRegistroAnexo = :historial").toString());
			for(Object nuevo : consulta.setParameter("historial", historialNuevo).getResultList())
			{
				traducirReferencias(conciliacion, nuevo, clavesConservadas);
				Object conservado = buscarEnCargaAnterior(conciliacion, nuevo, historialAnterior, codigoCabeceraAnterior);
				if(conservado != null)
				{
					if(conciliacion.clave != null)
					{
						clavesConservadas.put(leer(nuevo, conciliacion.clave), leer(conservado, conciliacion.clave));
					}
					escribir(conservado, "historialRegistroAnexo", leer(conservado, "historialRegistroAnexo") + ";" + historialNuevo);
					if(conciliacion.deCabecera)
					{
						escribir(conservado, "codigoCabecera", cabecera.getCodigoCabecera());
					}
					repetidos.add(nuevo);
				}
			}
		}
		for(Object repetido : repetidos)
		{
			em.remove(repetido);
		}
		em.flush();

		// Un anexo gigante se carga por bloques: la carga anterior solo se deja sin efecto cuando el
		// anexo nuevo ya esta completo.
		if(StringUtil.isNullOrEmpty(cabecera.getRegistrosPorModulo()) || cabecera.getRegistrosPorModulo().equals(cabecera.getRegistrosPersistidos()))
		{
			for(Conciliacion conciliacion : CONCILIACIONES)
			{
				Query actualizacion = em.createQuery(new StringBuilder("UPDATE ").append(conciliacion.clase.getSimpleName())
						.append(" e SET e.estadoCarga = :noVigente WHERE e.estadoCarga = :vigente")
						.append(" AND (e.historialRegistroAnexo = :anterior OR e.historialRegistroAnexo LIKE :ultimoAnterior)").toString());
				actualizacion.setParameter("noVigente", AdministradorModelo.ESTADO_CARGA_NO_VIGENTE);
				actualizacion.setParameter("vigente", AdministradorModelo.ESTADO_CARGA_VIGENTE);
				actualizacion.setParameter("anterior", historialAnterior);
				actualizacion.setParameter("ultimoAnterior", "%;" + historialAnterior);
				actualizacion.executeUpdate();
			}
		}
		logger.info(new StringBuilder("persistirRecarga() --> detalles conservados de la carga anterior: ").append(repetidos.size()).toString());
	}

	/**
	 * Un hijo cuyo padre nuevo se dejo de lado pasa a apuntar al padre conservado.
	 */
	private void traducirReferencias(Conciliacion conciliacion, Object nuevo, Map<Object, Object> clavesConservadas) 
	throws IllegalAccessException, 
		   InvocationTargetException
	{
		for(String referencia : conciliacion.referencias)
		{
			Object valor = leer(nuevo, referencia);
			if(valor instanceof ComprobanteRetencion)
			{
				Object codigo = clavesConservadas.get(((ComprobanteRetencion) valor).getCodigoComprobantesRetencion());
				if(codigo != null)
				{
					escribir(nuevo, referencia, em.find(ComprobanteRetencion.class, codigo));
				}
			}
			else if(clavesConservadas.containsKey(valor))
			{
				escribir(nuevo, referencia, clavesConservadas.get(valor));
			}
		}
	}

	/**
	 * El registro vigente de la carga anterior (su historial termina en el anexo anterior) con la
	 * misma identidad y el mismo padre que el detalle nuevo, o null.
	 */
	private Object buscarEnCargaAnterior(Conciliacion conciliacion, Object nuevo, String historialAnterior, long codigoCabeceraAnterior) 
	throws IllegalAccessException, 
		   InvocationTargetException
	{
		StringBuilder jpql = new StringBuilder("SELECT e FROM ").append(conciliacion.clase.getSimpleName())
				.append(" e WHERE e.estadoCarga = :vigente")
				.append(" AND (e.historialRegistroAnexo = :anterior OR e.historialRegistroAnexo LIKE :ultimoAnterior)");
		Map<String, Object> parametros = new HashMap<String, Object>();
		List<String> propiedades = new ArrayList<String>();
		for(String propiedad : conciliacion.identidad)
		{
			propiedades.add(propiedad);
		}
		for(String propiedad : conciliacion.referencias)
		{
			propiedades.add(propiedad);
		}
		for(String propiedad : propiedades)
		{
			Object valor = leer(nuevo, propiedad);
			if(valor == null)
			{
				jpql.append(" AND e.").append(propiedad).append(" IS NULL");
			}
			else
			{
				jpql.append(" AND e.").append(propiedad).append(" = :").append(propiedad);
				parametros.put(propiedad, valor);
			}
		}
		if(conciliacion.deCabecera)
		{
			jpql.append(" AND e.codigoCabecera = :codigoCabecera");
			parametros.put("codigoCabecera", codigoCabeceraAnterior);
		}
		Query consulta = em.createQuery(jpql.toString());
		consulta.setParameter("vigente", AdministradorModelo.ESTADO_CARGA_VIGENTE);
		consulta.setParameter("anterior", historialAnterior);
		consulta.setParameter("ultimoAnterior", "%;" + historialAnterior);
		for(Map.Entry<String, Object> parametro : parametros.entrySet())
		{
			consulta.setParameter(parametro.getKey(), parametro.getValue());
		}
		List<?> encontrados = consulta.getResultList();
		return encontrados.isEmpty() ? null : encontrados.get(0);
	}

	private Object leer(Object entidad, String propiedad) throws IllegalAccessException, InvocationTargetException
	{
		return descriptor(entidad, propiedad).getReadMethod().invoke(entidad);
	}

	private void escribir(Object entidad, String propiedad, Object valor) throws IllegalAccessException, InvocationTargetException
	{
		descriptor(entidad, propiedad).getWriteMethod().invoke(entidad, valor);
	}

	private PropertyDescriptor descriptor(Object entidad, String propiedad)
	{
		try
		{
			return new PropertyDescriptor(propiedad, entidad.getClass());
		}
		catch (IntrospectionException e)
		{
			throw new IllegalArgumentException(new StringBuilder("Propiedad inexistente: ").append(propiedad).toString(), e);
		}
	}

	/**
	 * Como se concilia una entidad: la propiedad de su clave (a la que apuntan sus hijos), si lleva
	 * la cabecera, las propiedades que la identifican y las que apuntan a su padre.
	 */
	private static final class Conciliacion
	{
		private final Class<?> clase;
		private final String clave;
		private final boolean deCabecera;
		private final String[] identidad;
		private final String[] referencias;

		private Conciliacion(Class<?> clase, String clave, boolean deCabecera, String[] identidad, String[] referencias)
		{
			this.clase = clase;
			this.clave = clave;
			this.deCabecera = deCabecera;
			this.identidad = identidad;
			this.referencias = referencias;
		}
	}
}
