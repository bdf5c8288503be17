/*
 * Declares a single callback contract whose implementations receive a header Hashtable, an item
 * configuration and a sequence configuration.
 */
package tlcl.servicios.ordenes.incorporacion.validadores;

import com.grupobbva.ii.sf.base.BbvaARQException;

import java.util.Hashtable;

import tlcl.incorporacion.cfg.lectura.TLCLOnCfgItemsLectura;
import tlcl.incorporacion.cfg.lectura.TLCLOnCfgSecuenciaLectura;

public interface TLCLSvValidadorExterno {
	/**
	 * The result is void, so an implementation can report a failure only by throwing
	 * BbvaARQException or a runtime exception.
	 */
	public void execute (Hashtable cabeceraFichero, TLCLOnCfgItemsLectura item, TLCLOnCfgSecuenciaLectura sSecuencia) throws BbvaARQException;
}
