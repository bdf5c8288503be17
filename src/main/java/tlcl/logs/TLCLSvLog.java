/*
 * Wraps a java.util.logging Logger named by a string or a class, mapping debug to FINE, info to
 * INFO, warn to WARNING and error to SEVERE.
 */
package tlcl.logs;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * TLCLSvLog. Log de la aplicacion por clase, sobre java.util.logging.
 */
public class TLCLSvLog {

	private final Logger logger;

	private TLCLSvLog(String nombre) {
		logger = Logger.getLogger(nombre);
	}

	public static TLCLSvLog getLog(String nombre) {
		return new TLCLSvLog(nombre);
	}

	/**
	 * The fully qualified class name places the logger in the package hierarchy, so its level can
	 * be set per package.
	 */
	public static TLCLSvLog getLog(Class clase) {
		return new TLCLSvLog(clase.getName());
	}

	/**
	 * Checks FINE, the level debug writes at, so callers can skip building debug text.
	 */
	public boolean isDebugEnabled() {
		return logger.isLoggable(Level.FINE);
	}

	public boolean isInfoEnabled() {
		return logger.isLoggable(Level.INFO);
	}

	public void debug(String mensaje) {
		logger.fine(mensaje);
	}

	public void info(String mensaje) {
		logger.info(mensaje);
	}

	public void warn(String mensaje) {
		logger.warning(mensaje);
	}

	public void error(String mensaje) {
		logger.severe(mensaje);
	}
}
