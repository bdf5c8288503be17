package tlcl.incorporacion.util.regexp;

import java.util.regex.Pattern;

/**
 * TLCLSvRegExpPerl5. Expresion regular con la sintaxis de Perl 5 (la de java.util.regex), compilada
 * una vez. Las opciones son una mascara de los modificadores de Perl: 1 i (sin distinguir
 * mayusculas), 8 m (multilinea), 16 s (el punto incluye el fin de linea), 32 x (extendida).
 */
public class TLCLSvRegExpPerl5 {

	private static final int SIN_MAYUSCULAS = 1;
	private static final int MULTILINEA = 8;
	public static final int LINEA_UNICA = 16;
	private static final int EXTENDIDA = 32;

	private final Pattern patron;

	public TLCLSvRegExpPerl5(String expresion, int opciones) {
		// Bits outside 1, 8, 16 and 32 are ignored. For example, 9 (1 + 8) gives CASE_INSENSITIVE
		// and MULTILINE.
		int flags = 0;
		if ((opciones & SIN_MAYUSCULAS) != 0) {
			flags |= Pattern.CASE_INSENSITIVE;
		}
		if ((opciones & MULTILINEA) != 0) {
			flags |= Pattern.MULTILINE;
		}
		if ((opciones & LINEA_UNICA) != 0) {
			flags |= Pattern.DOTALL;
		}
		if ((opciones & EXTENDIDA) != 0) {
			flags |= Pattern.COMMENTS;
		}
		// Compiled once here, so an invalid expression throws PatternSyntaxException from the
		// constructor.
		patron = Pattern.compile(expresion, flags);
	}

	/** true si el valor entero cumple la expresion. */
	public boolean matchs(String valor) {
		// matches() needs the whole value to match, not just a part of it.
		return patron.matcher(valor).matches();
	}
}
