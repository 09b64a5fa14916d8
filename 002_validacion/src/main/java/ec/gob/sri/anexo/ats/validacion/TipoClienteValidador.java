package ec.gob.sri.anexo.ats.validacion;

import com.google.common.base.Optional;

import ec.gob.sri.anexo.ats.persistencia.api.modelo.FechaAnexo;
import ec.gob.sri.anexo.ats.persistencia.api.modelo.NormativaPeriodos;
import ec.gob.sri.anexo.ats.persistencia.catalogo.UtilCatalogos;
import ec.gob.sri.anexo.ats.validacion.util.AyudanteMensajes;
import ec.gob.sri.anexo.texto.util.StringUtil;

import java.util.Map;

/**
 * Validador del tipo de cliente y su razon social. Desde MAYO_2016 ambos son obligatorios cuando el
 * cliente se identifica con el tipo esperado (pasaporte o identificacion tributaria del exterior);
 * en cualquier otro caso deben ir vacios.
 */
public class TipoClienteValidador {

	private final UtilCatalogos catalogo = UtilCatalogos.crearInstancia();

	/**
	 * Con un mapa de resultados (no nulo) no se repite la validacion de un cliente ya validado;
	 * ClienteInfo necesita entonces sus tres textos no nulos.
	 */
	public Optional<AyudanteMensajes> validar(FechaAnexo fechaAnexo, ClienteInfo clienteInfo,
			Map<ClienteInfo, Optional<AyudanteMensajes>> resultados) {
		if (resultados != null && resultados.containsKey(clienteInfo)) {
			return resultados.get(clienteInfo);
		}
		Optional<AyudanteMensajes> resultado = validar(fechaAnexo, clienteInfo);
		if (resultados != null) {
			resultados.put(clienteInfo, resultado);
		}
		return resultado;
	}

	private Optional<AyudanteMensajes> validar(FechaAnexo fechaAnexo, ClienteInfo clienteInfo) {
		String tipoIdEsperado = clienteInfo.getTipoIdClienteEsperado().getCodigo();

		if (tipoIdEsperado.equals(clienteInfo.getTipoIdCliente()) &&
			fechaAnexo.perteneceAlPeriodo(NormativaPeriodos.MAYO_2016)) {

			if (StringUtil.isNullOrEmpty(clienteInfo.getTipoCliente())) {
				return generarError("A partir de %1$tB-%1$tY debe indicar el tipo de cliente", NormativaPeriodos.MAYO_2016.getFechaInicio().toDate());
			}

			if (!catalogo.existeTipoProveedor(clienteInfo.getTipoCliente())) {
				return generarError("El tipo de cliente %s es inválido", clienteInfo.getTipoCliente());
			}

			if (StringUtil.isNullOrEmpty(clienteInfo.getRazonSocial())) {
				return generarError("A partir de %1$tB-%1$tY debe indicar la razón social del cliente", NormativaPeriodos.MAYO_2016.getFechaInicio().toDate());
			}
		} else {
			if (!StringUtil.isNullOrEmpty(clienteInfo.getTipoCliente())) {
				return generarError(
						"El tipo de cliente debe ser indicado a partir del periodo %1$tB-%1$tY solamente cuando el tipo de identificación del cliente es %2$s",
						NormativaPeriodos.MAYO_2016.getFechaInicio().toDate(),
						tipoIdEsperado
				);
			}

			if (!StringUtil.isNullOrEmpty(clienteInfo.getRazonSocial())) {
				return generarError(
						"La razón social del cliente debe ser indicada a partir del periodo %1$tB-%1$tY solamente cuando el tipo de identificación del cliente es %2$s",
						NormativaPeriodos.MAYO_2016.getFechaInicio().toDate(),
						tipoIdEsperado
				);
			}
		}

		return Optional.absent();
	}

	private Optional<AyudanteMensajes> generarError(String mensaje, Object... argumentos) {
		AyudanteMensajes errores = new AyudanteMensajes();
		errores.error(mensaje, argumentos);

		return Optional.of(errores);
	}
}
