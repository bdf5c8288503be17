package tlcl.incorporacion.util.lang;

import tlcl.incorporacion.excepciones.TLCLOnProcesoException;
import tlcl.logs.TLCLSvLog;

/**
 * TLCLOnLangUtil. Utilidades del lenguaje para el motor de incorporacion.
 */
public class TLCLOnLangUtil {

	/**
	 * Instancia, con su constructor sin argumentos, la clase de nombre dado, que debe ser del tipo
	 * esperado.
	 * @param nomClase nombre completo de la clase
	 * @param tipoEsperado clase o interfaz que debe extender o implementar
	 * @param gravedad gravedad del error si no se puede instanciar
	 * @param log log donde se deja el error
	 * @return la instancia
	 * @throws TLCLOnProcesoException si la clase no existe, no es del tipo o no se puede instanciar
	 */
	public static Object instanciaClase(String nomClase, Class tipoEsperado, int gravedad, TLCLSvLog log)
			throws TLCLOnProcesoException {
		try {
			Class clase = Class.forName(nomClase);
			// The type is checked before construction, so a class of the wrong type is never
			// instantiated. The ClassCastException is caught below like any other failure.
			if (!tipoEsperado.isAssignableFrom(clase)) {
				throw new ClassCastException(nomClase + " no es " + tipoEsperado.getName());
			}
			// Needs an accessible no-argument constructor. Otherwise reflection throws and the
			// catch reports it.
			return clase.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			// Every failure becomes code "00000" with the given severity and is logged before it
			// is thrown.
			TLCLOnProcesoException error = new TLCLOnProcesoException(gravedad, "00000",
					"clase: " + nomClase + " " + e);
			log.error(error.toString());
			throw error;
		}
	}
}
