/*
 * External validator used by the tests; besides marking fields, it copies ID_FUNCIONALIDAD from
 * the sequence context into the file header table under funcionalidadValidador, so a test can see
 * in the result that it ran.
 */
package tlcl.incorporacion;

import java.util.Hashtable;

import tlcl.incorporacion.cfg.lectura.TLCLOnCfgItemsLectura;
import tlcl.incorporacion.cfg.lectura.TLCLOnCfgSecuenciaLectura;
import tlcl.servicios.ordenes.incorporacion.validadores.TLCLSvValidadorExterno;

/** Validador externo de las pruebas: marca con estado "1" los campos que valen RECHAZO. */
public class ValidadorExternoPrueba implements TLCLSvValidadorExterno {

	/**
	 * The item argument is not used; the loop walks every field of the sequence, and the
	 * comparison trims the read value, so padded "RECHAZO   " matches.
	 */
	public void execute(Hashtable cabeceraFichero, TLCLOnCfgItemsLectura item, TLCLOnCfgSecuenciaLectura secuencia) {
		cabeceraFichero.put("funcionalidadValidador", secuencia.getHContexto().get("ID_FUNCIONALIDAD"));
		for (TLCLOnCfgItemsLectura campo : secuencia.getListaCfgItemsLectura()) {
			if ("RECHAZO".equals(campo.getValorLeido().trim())) {
				campo.setEstado("1");
			}
		}
	}
}
