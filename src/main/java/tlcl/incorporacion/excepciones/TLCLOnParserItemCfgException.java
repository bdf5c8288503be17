package tlcl.incorporacion.excepciones;

import tlcl.incorporacion.cfg.lectura.TLCLOnCfgItemsLectura;

/**
 * TLCLOnParserItemCfgException. Error de los datos de un campo leido; el campo puede ser null
 * cuando el error es de la secuencia.
 */
public class TLCLOnParserItemCfgException extends TLCLOnParserException {

	public TLCLOnParserItemCfgException(String codigo, String mensaje, long linea, TLCLOnCfgItemsLectura item) {
		// A null item gives a null field name, so the text has no campo part.
		super(codigo, mensaje, item == null ? null : item.getIdCampo(), linea);
	}
}
