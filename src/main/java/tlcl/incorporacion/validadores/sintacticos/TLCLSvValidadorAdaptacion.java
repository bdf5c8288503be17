package tlcl.incorporacion.validadores.sintacticos;

import java.util.Hashtable;

import tlcl.incorporacion.cfg.lectura.TLCLOnCfgItemsLectura;
import tlcl.incorporacion.cfg.lectura.TLCLOnCfgSecuenciaLectura;
import tlcl.incorporacion.excepciones.TLCLOnParserItemCfgException;
import tlcl.incorporacion.excepciones.TLCLOnProcesoException;

/**
 * Syntactic validator that turns off every check listed here when the send type is 0 and delegates
 * to the basic validator otherwise.
 */
public class TLCLSvValidadorAdaptacion extends TLCLSvValidadorSintacticoBasico {

	/**
	 * Stays 0 until setInitParams runs, so a validator used before initialisation skips all these
	 * checks.
	 */
	private int tipoenvio=0;

	/**
	 *esta validacion se omite si el tipo de envio es 0
	 */
	public void checkCampAlfaNumerico(String valor, long linea, TLCLOnCfgItemsLectura itemLectura, Hashtable cacheDatos) throws TLCLOnParserItemCfgException, TLCLOnProcesoException {
		if (tipoenvio == 0)
			return;
		super.checkCampAlfaNumerico(valor, linea, itemLectura, cacheDatos);
	}
	
	/**
	 *esta validacion se omite si el tipo de envio es 0
	 */
	public void checkCampoFecha(String valor, long linea, TLCLOnCfgItemsLectura itemLectura, Hashtable cacheDatos) throws TLCLOnParserItemCfgException, TLCLOnProcesoException {
		if (tipoenvio == 0)
			return;
		super.checkCampoFecha(valor, linea, itemLectura, cacheDatos);
	}
	
	/**
	 *esta validacion se omite si el tipo de envio es 0
	 */
	public void checkCampoNumerico(String valor, long linea, TLCLOnCfgItemsLectura itemLectura, Hashtable cacheDatos) throws TLCLOnParserItemCfgException, TLCLOnProcesoException {
		if (tipoenvio == 0)
			return;
		super.checkCampoNumerico(valor, linea, itemLectura, cacheDatos);
	}
	
	/**
	 *esta validacion se omite si el tipo de envio es 0
	 */
	public void checkCampoValidarBBDD(String valor, long linea, TLCLOnCfgItemsLectura itemLectura, Hashtable cacheDatos) throws TLCLOnParserItemCfgException, TLCLOnProcesoException {
		if (tipoenvio == 0)
			return;
		super.checkCampoValidarBBDD(valor, linea, itemLectura, cacheDatos);
	}
	
	/**
	 *esta validacion se omite si el tipo de envio es 0
	 */
	public void checkDependencia(String valor, long linea, TLCLOnCfgItemsLectura itemLectura, Hashtable cacheDatos) throws TLCLOnParserItemCfgException, TLCLOnProcesoException {
		if (tipoenvio == 0)
			return;
		super.checkDependencia(valor, linea, itemLectura, cacheDatos);
	}
	
	/**
	 *esta validacion se omite si el tipo de envio es 0
	 */
	public void checkDependenciaIF(String valor, long linea, TLCLOnCfgItemsLectura itemLectura, Hashtable cacheDatos) throws TLCLOnParserItemCfgException, TLCLOnProcesoException {
		if (tipoenvio == 0)
			return;
		super.checkDependenciaIF(valor, linea, itemLectura, cacheDatos);
	}
	
	/**
	 *esta validacion se omite si el tipo de envio es 0
	 */
	public void checkDependenciaIFBasico(String valor, long linea, TLCLOnCfgItemsLectura itemLectura, Hashtable cacheDatos) throws TLCLOnParserItemCfgException, TLCLOnProcesoException {
		if (tipoenvio == 0)
			return;
		super.checkDependenciaIFBasico(valor, linea, itemLectura, cacheDatos);
	}
	
	/**
	 *esta validacion se omite si el tipo de envio es 0
	 */
	public void checkExpresiones(String valor, long linea, TLCLOnCfgItemsLectura itemLectura, Hashtable cacheDatos) throws TLCLOnParserItemCfgException, TLCLOnProcesoException {
		if (tipoenvio == 0)
			return;
		super.checkExpresiones(valor, linea, itemLectura, cacheDatos);
	}
	
	/**
	 *esta validacion se omite si el tipo de envio es 0
	 */
	public void checkRegExp(String valor, long linea, TLCLOnCfgItemsLectura itemLectura, Hashtable cacheDatos) throws TLCLOnParserItemCfgException, TLCLOnProcesoException {
		if (tipoenvio == 0)
			return;
		super.checkRegExp(valor, linea, itemLectura, cacheDatos);
	}
	
	/**
	 *esta validacion se omite si el tipo de envio es 0
	 */
	public void checkInstanciaClase(long linea, TLCLOnCfgSecuenciaLectura secuencia, TLCLOnCfgItemsLectura itemLectura, Hashtable cacheDatos) throws TLCLOnParserItemCfgException, TLCLOnProcesoException {
		if (tipoenvio == 0)
			return;
		super.checkInstanciaClase(linea,secuencia,itemLectura,cacheDatos);
	}

	public void setInitParams(Hashtable initParams) throws TLCLOnProcesoException {
		// The parent is initialised before the null check, so a null table reaches the parent's
		// setInitParams first.
		super.setInitParams(initParams);
		if (initParams == null)
			throw new TLCLOnProcesoException(3, "00003", "en setInitParams() -validadorsintactico");
		// TIPOENVIO must be stored as an Integer. Any other type makes this cast throw
		// ClassCastException, which is not wrapped.
		Integer oTipoEnvio = (Integer) initParams.get("TIPOENVIO");
		// A missing TIPOENVIO is rejected with code "00029" rather than falling back to 0, which
		// would silently turn off all validation.
		if (oTipoEnvio == null)
			throw new TLCLOnProcesoException(3, "00029", "");
		tipoenvio = oTipoEnvio.intValue();
	}

}
