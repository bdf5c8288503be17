package tlcl.incorporacion.validadores.sintacticos;

import java.util.Vector;

/**
 * TLCLSvExpresionFactory. Construye la expresion de comparacion de un campo.
 */
public class TLCLSvExpresionFactory {

	/**
	 * @param tipoDato tipo de dato con que se compara (1 numerico, 2 fecha, otro texto)
	 * @param datos valores con que se compara el campo
	 */
	public static TLCLOnExpresion getExpresion(int tipoDato, Vector datos) {
		// Makes a new expression on each call, holding the given Vector itself rather than a copy.
		return new TLCLOnExpresion(tipoDato, datos);
	}
}
