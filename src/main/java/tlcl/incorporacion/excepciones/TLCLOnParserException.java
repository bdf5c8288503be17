package tlcl.incorporacion.excepciones;

/**
 * TLCLOnParserException. Error de los datos del fichero en una linea (-1 para el fichero entero),
 * con el nombre del contador, la operacion o el campo cuando lo hay.
 */
public class TLCLOnParserException extends TLCLOnIncorporacionException {

	public TLCLOnParserException(String codigo, String mensaje, long linea) {
		super(codigo, mensaje, linea, null);
	}

	/**
	 * The argument order differs from the superclass: here the name comes before the line.
	 */
	public TLCLOnParserException(String codigo, String mensaje, String nombre, long linea) {
		super(codigo, mensaje, linea, nombre);
	}
}
