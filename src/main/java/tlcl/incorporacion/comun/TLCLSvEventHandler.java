package tlcl.incorporacion.comun;

import java.util.Hashtable;
import java.util.Map;

import tlcl.incorporacion.cfg.lectura.TLCLOnCfgSecuenciaLectura;
import tlcl.incorporacion.excepciones.TLCLOnIncorporacionException;
import tlcl.incorporacion.excepciones.TLCLOnParserException;
import tlcl.incorporacion.excepciones.TLCLOnProcesoException;

/**
 * TLCLSvEventHandler. Manejador de los eventos del parser: el inicio de la transaccion, cada
 * aparicion de una secuencia con todos sus campos leidos, la confirmacion al final (con los
 * contadores, "idcontadores", y las operaciones, "idoperaciones", calculados) y la vuelta atras
 * ante un error.
 */
public interface TLCLSvEventHandler {

	void initTransaction() throws TLCLOnProcesoException;

	/**
	 * Receives the live sequence, whose item values belong only to the current appearance. Copy
	 * anything that must outlive it.
	 */
	void onItemLeidos(TLCLOnCfgSecuenciaLectura secuencia) throws TLCLOnParserException, TLCLOnProcesoException;

	void commit(Hashtable valores) throws TLCLOnParserException, TLCLOnProcesoException;

	/** Datos que el manejador aporta al resultado de la lectura. */
	Map getResults() throws TLCLOnParserException, TLCLOnProcesoException;

	/**
	 * Declares no checked exception, so a rollback cannot report its own failure by throwing.
	 */
	void rollback(TLCLOnIncorporacionException e);
}
