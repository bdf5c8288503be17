package tlcl.incorporacion.lectorescfg;

import tlcl.logs.TLCLSvLog;

/**
 * Base de los lectores de la configuracion de un fichero de incorporacion.
 */
public class TLCLSvLectoresCfg {

	/**
	 * getClass() names the log after the concrete subclass rather than this base.
	 */
	protected TLCLSvLog log = TLCLSvLog.getLog(getClass());
}
