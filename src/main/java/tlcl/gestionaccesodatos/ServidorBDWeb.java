package tlcl.gestionaccesodatos;

/**
 * Servidor de base de datos que reutiliza la ejecucion batch: el mismo TLCLServidorBD.
 */
public class ServidorBDWeb extends TLCLServidorBD {

	/**
	 * Type 0 is the local server.
	 */
	public ServidorBDWeb() {
		super(0);
	}
}
