package tlcl.incorporacion.validadores.sintacticos;

import java.math.BigDecimal;
import java.util.Vector;

import tlcl.incorporacion.cfg.lectura.TLCLOnCfgItemsLectura;
import tlcl.utilidades.TLCLGnFecha;

/**
 * TLCLOnExpresion. Comparacion del valor leido de un campo con uno o varios valores (los datos de
 * la expresion). El operador es el parametro del campo que la define, uno de LISTA_EXPRESIONES:
 * "igual" se cumple si el valor es igual a alguno de los datos, "distinto" si no es igual a ninguno
 * y los demas si se cumplen con todos. Se compara segun el tipo de dato: numerico (1) por su valor,
 * fecha (2) por el dia (formatos de TLCLGnFecha) y el resto como texto.
 */
public class TLCLOnExpresion {

	/** Nombres de los parametros de un campo que definen una expresion, que son su operador. */
	public static final String[] LISTA_EXPRESIONES = {
		"igual", "distinto", "mayor", "mayorigual", "menor", "menorigual"
	};

	private final int tipoDato;
	private final Vector datos;

	public TLCLOnExpresion(int tipoDato, Vector datos) {
		this.tipoDato = tipoDato;
		this.datos = datos;
	}

	/**
	 * Comprueba el valor leido del campo con el operador LISTA_EXPRESIONES[operador].
	 * @return true si se cumple
	 */
	public boolean checkExpresion(TLCLOnCfgItemsLectura itemLectura, int operador) {
		// operador must be 0 to 5. Any other value throws ArrayIndexOutOfBoundsException.
		String nombre = LISTA_EXPRESIONES[operador];
		// A null value read throws NullPointerException when it is trimmed.
		String valor = itemLectura.getValorLeido();
		for (int cont = 0; cont < datos.size(); cont++) {
			int comparacion = comparar(valor, (String) datos.get(cont));
			// Example: for value 5 with data 3 and 7, "igual" is false, "distinto" is true and
			// "mayor" fails at 7.
			if (nombre.equals("igual")) {
				if (comparacion == 0) {
					return true;
				}
			} else if (!cumple(nombre, comparacion)) {
				return false;
			}
		}
		// With no data the loop never runs, so "igual" fails and every other operator passes.
		return !nombre.equals("igual");
	}

	private static boolean cumple(String operador, int comparacion) {
		if (operador.equals("distinto")) {
			return comparacion != 0;
		} else if (operador.equals("mayor")) {
			return comparacion > 0;
		} else if (operador.equals("mayorigual")) {
			return comparacion >= 0;
		} else if (operador.equals("menor")) {
			return comparacion < 0;
		}
		// Reached only for "menorigual", the one operator left.
		return comparacion <= 0;
	}

	/** Signo de valor menos dato. */
	private int comparar(String valor, String dato) {
		switch (tipoDato) {
			case 1:
				// BigDecimal compares by value, so "1.0" equals "1". Non-numeric text throws
				// NumberFormatException.
				return new BigDecimal(valor.trim()).compareTo(new BigDecimal(dato.trim()));
			case 2:
				// signum reduces the day difference to -1, 0 or 1.
				return Long.signum(new TLCLGnFecha().diasDif(dato.trim(), valor.trim()));
			default:
				// Trimmed text is compared by character code, so "B" sorts before "a".
				return valor.trim().compareTo(dato.trim());
		}
	}
}
