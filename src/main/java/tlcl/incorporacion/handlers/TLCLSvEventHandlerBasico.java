package tlcl.incorporacion.handlers;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import tlcl.incorporacion.cfg.lectura.TLCLOnCfgItemsLectura;
import tlcl.incorporacion.cfg.lectura.TLCLOnCfgSecuenciaLectura;
import tlcl.incorporacion.comun.TLCLSvEventHandler;
import tlcl.incorporacion.excepciones.TLCLOnIncorporacionException;

/**
 * Manejador que guarda los valores de los campos de cada aparicion completa de una secuencia
 * (con el identificador de la secuencia en "idSecuencia"); al confirmar los da como resultado, en
 * "ocurrencias", y ante un error los descarta.
 */
public class TLCLSvEventHandlerBasico implements TLCLSvEventHandler {

	public static final String OCURRENCIAS = "ocurrencias";

	private Vector vOcurrencias = new Vector();

	private Hashtable hResultados = new Hashtable();

	public void initTransaction() {
		// Makes fresh containers, so a Vector handed out by an earlier commit is never cleared.
		vOcurrencias = new Vector();
		hResultados = new Hashtable();
	}

	public void onItemLeidos(TLCLOnCfgSecuenciaLectura secuencia) {
		Hashtable hValores = new Hashtable();
		// A field whose id is "idSecuencia" would overwrite this entry.
		hValores.put("idSecuencia", secuencia.getId());
		TLCLOnCfgItemsLectura[] listaItems = secuencia.getListaCfgItemsLectura();
		for (int i = 0; i < listaItems.length; i++) {
			// Hashtable rejects null values, so fields with nothing read are left out.
			if (listaItems[i].getValorLeido() != null) {
				hValores.put(listaItems[i].getIdCampo(), listaItems[i].getValorLeido());
			}
		}
		vOcurrencias.addElement(hValores);
	}

	public void commit(Hashtable valores) {
		// Publishes the same Vector, not a copy. The counters and operations in valores are not
		// kept.
		hResultados.put(OCURRENCIAS, vOcurrencias);
	}

	public Map getResults() {
		return hResultados;
	}

	public void rollback(TLCLOnIncorporacionException e) {
		// Replaces the containers instead of clearing them, so earlier results stay intact.
		vOcurrencias = new Vector();
		hResultados = new Hashtable();
	}
}
