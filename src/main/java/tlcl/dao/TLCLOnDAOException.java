package tlcl.dao;

/**
 * Error de acceso a datos de un DAO.
 */
public class TLCLOnDAOException extends Exception {

	/**
	 * Carries only the message text.
	 */
	public TLCLOnDAOException(String mensaje) {
		super(mensaje);
	}
}
