package tlcl.gestionaccesodatos;

import java.io.Serializable;
import java.sql.SQLException;

/**
 * Resultado de una operacion de base de datos: 0 correcta, -1 con error, 2 sin datos.
 */
public class TLCLSvErrorBD implements Serializable {

	/** Codigo del resultado: 0 OK, -1 KO, 2 sin datos. */
	public int iError = 0;

	/** Texto del error. */
	public String sErrorSQL = "";

	/** Error SQL de la operacion, si lo hubo. */
	SQLException exceptionSQL;

	/**
	 * Codigo del error: vacio si no lo hay; si lo hay, el codigo SQL o, sin error SQL, BD-KO.
	 */
	public String devolverCodigo() {
		// Result 2 (no data) also gives an empty code.
		if (iError != -1) {
			return "";
		}
		// A wrapped non-SQL failure carries error code 0 and so gives "SQL0".
		return exceptionSQL == null ? "BD-KO" : "SQL" + exceptionSQL.getErrorCode();
	}

	/**
	 * Error SQL de la operacion; sin el, uno con el texto del error.
	 */
	public SQLException getExceptionSQL() {
		// Without a stored exception, a new one is built on every call.
		return exceptionSQL == null ? new SQLException(sErrorSQL) : exceptionSQL;
	}
}
