package tlcl.incorporacion.cfg.lectura;

import java.util.Properties;

/**
 * TLCLOnCfgSemantica. Una accion semantica de un campo, una secuencia o una operacion: el nombre
 * del metodo del validador semantico que la realiza, sus parametros y, en las secuencias, el evento
 * en que se ejecuta (0 inicio, 1 fin, 2 antes del identificador, 3 despues de leer los campos).
 */
public class TLCLOnCfgSemantica {

	private String accion;
	/**
	 * Starts as an empty Properties, but setParams stores whatever it is given, null included.
	 */
	private Properties params = new Properties();
	/**
	 * Defaults to 0, the start event, when it is not set.
	 */
	private int evento;

	public String getAccion() {
		return accion;
	}

	public void setAccion(String accion) {
		this.accion = accion;
	}

	public Properties getParams() {
		return params;
	}

	public void setParams(Properties params) {
		this.params = params;
	}

	public int getEvento() {
		return evento;
	}

	public void setEvento(int evento) {
		this.evento = evento;
	}
}
