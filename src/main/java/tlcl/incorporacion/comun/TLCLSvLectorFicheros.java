package tlcl.incorporacion.comun;

import java.util.Hashtable;

import tlcl.incorporacion.excepciones.TLCLOnParserException;
import tlcl.incorporacion.excepciones.TLCLOnProcesoException;

/**
 * TLCLSvLectorFicheros. Lee un fichero y avisa a sus listeners; devuelve lo que estos obtienen.
 */
public interface TLCLSvLectorFicheros {

	/**
	 * Set the listeners before calling procesarFichero, since that call notifies them.
	 */
	void setListeners(TLCLSvListenerLectura[] listeners);

	Hashtable procesarFichero(String nomFichero) throws TLCLOnParserException, TLCLOnProcesoException;
}
