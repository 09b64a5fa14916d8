/*
 * Reemplazo de la clase del mismo nombre del marco externo de anexos, que ningun registro publica.
 */
package ec.gob.sri.anexo.validacion.reglas;

import ec.gob.sri.anexo.texto.util.StringUtil;

/**
 * Reglas publicas de los numeros de identificacion del Ecuador (cedula y RUC, con sus digitos
 * verificadores).
 */
public final class ValidacionesGlobales {

	/**
	 * Identificacion de consumidor final.
	 */
	private static final String CONSUMIDOR_FINAL = "9999999999999";

	private static final int[] COEFICIENTES_SOCIEDAD_PRIVADA = { 4, 3, 2, 7, 6, 5, 4, 3, 2 };
	private static final int[] COEFICIENTES_SOCIEDAD_PUBLICA = { 3, 2, 7, 6, 5, 4, 3, 2 };

	private ValidacionesGlobales() {
	}

	/**
	 * Valida la identificacion segun su tipo: R RUC, C cedula, P pasaporte o identificacion del
	 * exterior, F consumidor final, L placa. Para pasaporte y placa no hay regla publica y basta que
	 * no este vacia. Un tipo desconocido no es valido.
	 */
	public static boolean validaIdentificacion(char tipo, String identificacion) {
		switch (tipo) {
		case 'R':
			return validaRuc(identificacion);
		case 'C':
			return validaCedula(identificacion);
		case 'F':
			return CONSUMIDOR_FINAL.equals(identificacion);
		case 'P':
		case 'L':
			return !StringUtil.isNullOrEmpty(identificacion);
		default:
			return false;
		}
	}

	/**
	 * RUC: 13 digitos con provincia valida. El tercer digito da el tipo: menor a 6 persona natural
	 * (cedula valida mas establecimiento), 6 entidad publica (modulo 11 sobre 8 digitos, verificador
	 * en la posicion 9, establecimiento de 4 digitos), 9 sociedad privada (modulo 11 sobre 9
	 * digitos, verificador en la posicion 10, establecimiento de 3 digitos). El establecimiento no
	 * puede ser cero.
	 */
	public static boolean validaRuc(String ruc) {
		if (!sonDigitos(ruc, 13) || !provinciaValida(ruc)) {
			return false;
		}
		int tercerDigito = digito(ruc, 2);
		if (tercerDigito < 6) {
			return validaCedula(ruc.substring(0, 10)) && !"000".equals(ruc.substring(10));
		}
		if (tercerDigito == 6) {
			return verificadorModulo11(ruc, COEFICIENTES_SOCIEDAD_PUBLICA) && !"0000".equals(ruc.substring(9));
		}
		if (tercerDigito == 9) {
			return verificadorModulo11(ruc, COEFICIENTES_SOCIEDAD_PRIVADA) && !"000".equals(ruc.substring(10));
		}
		return false;
	}

	/**
	 * Cedula: 10 digitos, provincia valida, tercer digito menor a 6 y verificador modulo 10 con
	 * coeficientes 2,1,2,1... (los productos mayores a 9 restan 9).
	 */
	private static boolean validaCedula(String cedula) {
		if (!sonDigitos(cedula, 10) || !provinciaValida(cedula) || digito(cedula, 2) >= 6) {
			return false;
		}
		int suma = 0;
		for (int i = 0; i < 9; i++) {
			int producto = digito(cedula, i) * (i % 2 == 0 ? 2 : 1);
			suma += producto > 9 ? producto - 9 : producto;
		}
		int verificador = (10 - suma % 10) % 10;
		return verificador == digito(cedula, 9);
	}

	/**
	 * El verificador sigue a los digitos ponderados: 11 menos el residuo, 0 cuando el residuo es
	 * 0; un resultado de 10 no es valido.
	 */
	private static boolean verificadorModulo11(String numero, int[] coeficientes) {
		int suma = 0;
		for (int i = 0; i < coeficientes.length; i++) {
			suma += digito(numero, i) * coeficientes[i];
		}
		int residuo = suma % 11;
		int verificador = residuo == 0 ? 0 : 11 - residuo;
		return verificador != 10 && verificador == digito(numero, coeficientes.length);
	}

	/**
	 * Provincias 01 a 24, y 30 para los ecuatorianos registrados en el exterior.
	 */
	private static boolean provinciaValida(String numero) {
		int provincia = Integer.parseInt(numero.substring(0, 2));
		return (provincia >= 1 && provincia <= 24) || provincia == 30;
	}

	private static boolean sonDigitos(String numero, int longitud) {
		if (numero == null || numero.length() != longitud) {
			return false;
		}
		for (int i = 0; i < longitud; i++) {
			if (numero.charAt(i) < '0' || numero.charAt(i) > '9') {
				return false;
			}
		}
		return true;
	}

	private static int digito(String numero, int posicion) {
		return numero.charAt(posicion) - '0';
	}
}
