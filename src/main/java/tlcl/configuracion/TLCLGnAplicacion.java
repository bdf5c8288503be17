package tlcl.configuracion;

/**
 * TLCLGnAplicacion. Entorno de ejecucion de la aplicacion.
 */
public class TLCLGnAplicacion {

	/** WEB, LOCAL o cualquier otro valor para la ejecucion batch. */
	public static String ENTORNO = "WEB";

	/** Ejecucion batch. */
	public static boolean BATCH = false;

	/** Pasos de la hebra de espera de un loadReplace antes de abandonar. */
	public static int TIMEOUT = 60;
}
