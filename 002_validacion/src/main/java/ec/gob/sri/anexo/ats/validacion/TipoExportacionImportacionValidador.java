/*
 * Checks the foreign-income fields of an export record, tipIngExt, ingExtGravOtroPais and
 * impuestoOtroPais, against its exportacionDe code. For code "03" it first reports the first
 * required field that is null, then checks the values: the income type against the catalog, the
 * taxed flag as "SI" or "NO", and a tax value given exactly when the flag is "SI". For any other
 * code all three fields must be null or empty. Each failure returns a new AyudanteMensajes holding
 * one message, and success returns Optional.absent().
 */
package ec.gob.sri.anexo.ats.validacion;

import com.google.common.base.Optional;

import ec.gob.sri.anexo.ats.persistencia.api.analisis.UnidadInformacion;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.FechaAnexo;
import ec.gob.sri.anexo.ats.persistencia.catalogo.UtilCatalogos;
import ec.gob.sri.anexo.ats.validacion.util.AyudanteMensajes;
import ec.gob.sri.anexo.texto.util.StringUtil;

import java.util.Arrays;
import java.util.List;

public class TipoExportacionImportacionValidador extends Validador {

	private static final String OPCION_SI = "SI";
	
	public static final String EL_CAMPO_S_NO_ES_VALIDO_PORQUE_ESTA_VACIO_Y_ES_OBIGATORIO = "El campo %s no es válido porque esta vacío y es obigatorio para exportaciones de servicios";
	
	/**
	 * Export code "03" is the only value of exportacionDe that allows or requires the three
	 * foreign-income fields.
	 */
	private static final String EXPORTACIONES_DE_SERVICIOS_U_OTROS_INGRESOS_DEL_EXTERIOR = "03";
	/**
	 * The taxed flag must be exactly "SI" or "NO", so a lowercase "si" fails at the list check in
	 * validarExportacionDeServicios.
	 */
	private static final List<String> OPCIONES_SI_NO = Arrays.asList(OPCION_SI,"NO");
	private final UtilCatalogos catalogo = UtilCatalogos.crearInstancia();
	/**
	 * Shared instance state, written on each mandatory-field check by both tag lookups; it holds
	 * the first missing tag name of the latest check, or null.
	 */
	private String tagNulo;
	
	@Override
	public Optional<AyudanteMensajes> validar(FechaAnexo fechaAnexo, UnidadInformacion informacion) {
		
		// Each field is read as a String, or null when it is absent.
		String exportacionDe = retornarValor(informacion, "exportacionDe");
		String tipoIngresoDelExterior = retornarValor(informacion, "tipIngExt");
		String fueGravado = retornarValor(informacion, "ingExtGravOtroPais");
		String valorGravado = retornarValor(informacion, "impuestoOtroPais");
		
		if(EXPORTACIONES_DE_SERVICIOS_U_OTROS_INGRESOS_DEL_EXTERIOR.equals(exportacionDe)){
			Optional<AyudanteMensajes> errores = validarObligatoriedadDeCampos(tipoIngresoDelExterior, fueGravado,valorGravado);
			// Missing fields are reported before the value rules run, so each record yields at
			// most one message.
			if(errores.isPresent()) return errores;
			return validarExportacionDeServicios(tipoIngresoDelExterior, fueGravado, valorGravado);
		}else {
		return validarOtrasExportaciones(tipoIngresoDelExterior, fueGravado, valorGravado);
		}
	}

	private String retornarValor(UnidadInformacion informacion, String nombreCampo) {
		return informacion.getValorIndividual(nombreCampo) == null ? null : (String) informacion.getValorIndividual(nombreCampo);
	}

	private Optional<AyudanteMensajes> validarObligatoriedadDeCampos(String tipoIngreso, String fueGravado,
			String valorGravado) {
		// The local variable hides the field, but both lookups still write the field as they run.
		String tagNulo = obtenerTagsNulos(tipoIngreso, fueGravado, valorGravado);
		if (tagNulo != null) return generarError(EL_CAMPO_S_NO_ES_VALIDO_PORQUE_ESTA_VACIO_Y_ES_OBIGATORIO, tagNulo);
		return Optional.absent();
	}

	private String obtenerTagsNulos(String tipoIngreso, String fueGravado, String valorGravado) {
		// Fields are checked in tipIngExt, ingExtGravOtroPais, impuestoOtroPais order, so only the
		// first missing one is named.
		if(tipoIngreso == null) { tagNulo = "tipIngExt";
		} else { tagNulo = obtenerOtrosTagsNulos(fueGravado, valorGravado);}
		return tagNulo;
	}

	/**
	 * impuestoOtroPais counts as missing only when the flag is "SI"; a flag "NO" with no value
	 * gives null and lets validation continue.
	 */
	private String obtenerOtrosTagsNulos(String fueGravado, String valorGravado) {
		if (fueGravado == null) {tagNulo = "ingExtGravOtroPais";
		}
		else if(valorGravado == null && OPCION_SI.equals(fueGravado)) tagNulo = "impuestoOtroPais";
		else tagNulo = null;
		return tagNulo;
	}

	private Optional<AyudanteMensajes> validarExportacionDeServicios(String tipoIngresoDelExterior, String fueGravado,
			String valorGravado) {
		if(!catalogo.existeTipoIngresoDelExterior(tipoIngresoDelExterior))
			return generarError("El tipo de ingresos del exterior %s no es válido", tipoIngresoDelExterior);
		// Here an empty but non-null flag fails, because the mandatory check only looked for null.
		if(!OPCIONES_SI_NO.contains(fueGravado))
			return generarError("Debe indicar si el ingreso del exterior fue gravado en otro pais");
		// A tax value is required when the flag is "SI" and forbidden otherwise; for example, "NO"
		// with "12.50" fails.
		if(OPCION_SI.equals(fueGravado)){
			if(StringUtil.isNullOrEmpty(valorGravado))
				return generarError("Debe indicar el valor del impuesto gravado en otro país");
		}else if(!StringUtil.isNullOrEmpty(valorGravado)){
			return generarError("El ingreso no fue gravado en otro país, por lo tanto no debe indicar ningún valor de impuesto");
		}
		return Optional.absent();
	}

	private Optional<AyudanteMensajes> validarOtrasExportaciones(String tipoIngreso, String fueGravado,
			String valorGravado) {
		// Checked in field order, and only the first field that has a value is reported.
		if(!StringUtil.isNullOrEmpty(tipoIngreso))
			return generarError("El tipo de ingresos del exterior solamente es requerido "
					+ "para exportaciones de servicios u otros ingresos del exterior (incluye activos intagibles)");
		if(!StringUtil.isNullOrEmpty(fueGravado))
			return generarError("Indicar si el ingreso fue gravado es necesario solamente "
					+ "para exportaciones de servicios u otros ingresos del exterior (incluye activos intagibles)");
		if(!StringUtil.isNullOrEmpty(valorGravado))
			return generarError("Indicar el valor gravado en otro país es necesario solamente "
					+ "para exportaciones de servicios u otros ingresos del exterior (incluye activos intagibles)");
		return Optional.absent();
	}
		
	/**
	 * Each error gets a fresh AyudanteMensajes, so the result never carries messages from an
	 * earlier call.
	 */
	private Optional<AyudanteMensajes> generarError(String mensaje,String... argumentos) {
		AyudanteMensajes errores = new AyudanteMensajes();
		errores.error(mensaje, argumentos);
		return Optional.of(errores);
	}
}
