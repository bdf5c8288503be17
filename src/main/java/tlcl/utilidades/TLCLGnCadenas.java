package tlcl.utilidades;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * TLCLGnCadenas. Utilidades de cadenas.
 */
public class TLCLGnCadenas {

	/** Rellena por la izquierda con el caracter dado hasta la longitud dada. */
	public static String rellenarIzq(int longitud, String cadena, char relleno) {
		StringBuffer sb = new StringBuffer();
		// rellenarIzq(5, "42", '0') gives "00042". A string already at or over the length is
		// returned unchanged, never cut.
		for (int i = cadena.length(); i < longitud; i++) {
			sb.append(relleno);
		}
		return sb.append(cadena).toString();
	}

	/** Quita los blancos de la derecha; null se devuelve tal cual. */
	public static String trimDerecha(String cadena) {
		if (cadena == null) {
			return null;
		}
		int fin = cadena.length();
		// Only the space character is trimmed; tabs and other whitespace stay.
		while (fin > 0 && cadena.charAt(fin - 1) == ' ') {
			fin--;
		}
		return cadena.substring(0, fin);
	}

	/** Quita los blancos de la derecha de cada campo String publico del objeto. */
	public static Object tratarCadenasObjeto(Object objeto) throws IllegalAccessException {
		// getFields returns public fields only, inherited ones included.
		for (Field campo : objeto.getClass().getFields()) {
			if (campo.getType() == String.class && !Modifier.isStatic(campo.getModifiers())) {
				// Static fields are skipped, and a null value stays null.
				campo.set(objeto, trimDerecha((String) campo.get(objeto)));
			}
		}
		return objeto;
	}
}
