package tlcl.incorporacion.comun;

import java.util.Hashtable;

import tlcl.incorporacion.excepciones.TLCLOnIncorporacionException;
import tlcl.incorporacion.excepciones.TLCLOnParserException;
import tlcl.incorporacion.excepciones.TLCLOnProcesoException;

/**
 * TLCLSvListenerLectura. Recibe del lector el inicio de la lectura, cada linea leida (con su numero,
 * desde 1), el fin de la lectura y los errores, y da su resultado al final.
 */
public interface TLCLSvListenerLectura {

	void onInitReadFich() throws TLCLOnProcesoException;

	/**
	 * numLinea starts at 1. data is untyped, so each listener casts it itself.
	 */
	void onNewData(Object data, long numLinea) throws TLCLOnParserException, TLCLOnProcesoException;

	void onFinishReadFich() throws TLCLOnParserException, TLCLOnProcesoException;

	Hashtable getResult();

	/**
	 * Cannot throw checked exceptions, so a failure while handling an error cannot be passed back.
	 */
	void onError(TLCLOnIncorporacionException e);
}
