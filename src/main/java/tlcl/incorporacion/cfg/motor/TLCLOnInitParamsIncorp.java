package tlcl.incorporacion.cfg.motor;

import java.util.Hashtable;

import tlcl.incorporacion.cfg.lectura.TLCLOnCfgFichIncorp;
import tlcl.incorporacion.comun.TLCLSvEventHandler;
import tlcl.incorporacion.comun.TLCLSvValidadorSemantico;
import tlcl.incorporacion.comun.TLCLSvValidadorSintactico;
import tlcl.incorporacion.excepciones.TLCLOnProcesoException;

/**
 * TLCLOnInitParamsIncorp. Un componente del motor que se inicializa con los parametros del proceso,
 * los manejadores de eventos, los validadores y la configuracion del fichero.
 */
public interface TLCLOnInitParamsIncorp {

	/**
	 * Receives every collaborator in one call. A failure is reported as TLCLOnProcesoException,
	 * which is a process error and not a data error.
	 */
	void setInitParams(Hashtable initParams, TLCLSvEventHandler[] handlers,
			TLCLSvValidadorSintactico validadorSintactico, TLCLSvValidadorSemantico validadorSemantico,
			TLCLOnCfgFichIncorp cfgFichero) throws TLCLOnProcesoException;
}
