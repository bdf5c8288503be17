package tlcl.utilidades;

import tlcl.logs.TLCLSvLog;

/**
 * TLCLTrace. Traza de la aplicacion: nivel 8 de error, 2 de informacion, 32 de detalle.
 */
public class TLCLTrace {

	public static void trace(int nivel, String clase, String metodo, String mensaje, Exception e) {
		String texto = metodo + ": " + mensaje + (e == null ? "" : " - " + e);
		// Only level 8 logs as error. Any other level below 32 logs as info, and 32 or above logs
		// as debug.
		if (nivel == 8) {
			TLCLSvLog.getLog(clase).error(texto);
		} else if (nivel < 32) {
			TLCLSvLog.getLog(clase).info(texto);
		} else {
			TLCLSvLog.getLog(clase).debug(texto);
		}
	}
}
