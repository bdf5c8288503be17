package tlcl.incorporacion.excepciones;

/**
 * TLCLOnIncorporacionException. Error de la incorporacion de un fichero: un codigo, un mensaje y,
 * cuando se conocen, la linea del fichero y el campo (o contador u operacion) que lo producen. El
 * texto de la excepcion los dice en ese orden, p. ej. "50005 linea 3 campo importe".
 */
public class TLCLOnIncorporacionException extends Exception {

	/** Linea desconocida o error a nivel de fichero. */
	public static final long SIN_LINEA = -1L;

	public TLCLOnIncorporacionException(String codigo, String mensaje, long linea, String campo) {
		super(texto(codigo, mensaje, linea, campo));
	}

	private static String texto(String codigo, String mensaje, long linea, String campo) {
		// String.valueOf writes a null code as the text "null" instead of failing.
		StringBuffer texto = new StringBuffer(String.valueOf(codigo));
		// A negative line such as SIN_LINEA is left out, but 0 is still printed.
		if (linea >= 0) {
			texto.append(" linea ").append(linea);
		}
		if (campo != null) {
			texto.append(" campo ").append(campo);
		}
		if (mensaje != null && mensaje.length() > 0) {
			texto.append(": ").append(mensaje);
		}
		return texto.toString();
	}
}
