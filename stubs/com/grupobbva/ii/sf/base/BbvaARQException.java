// Stand-in for the architecture's technical exception: wraps any exception under a code.
package com.grupobbva.ii.sf.base;

import java.util.Hashtable;

public class BbvaARQException extends BbvaNGException {

	private final Hashtable msgParameters = new Hashtable();

	public BbvaARQException(String codeError, Throwable causa) {
		super(codeError, "99", null, causa);
	}

	/** The exception under the code given, or its own code when it already is one and none is given. */
	public static BbvaARQException tipificarExcepcion(String codeError, Exception e) {
		if (codeError == null && e instanceof BbvaARQException) {
			return (BbvaARQException) e;
		}
		return new BbvaARQException(codeError == null ? "ARQ9999999" : codeError, e);
	}

	public void setMsgParameter(String clave, String valor) {
		if (valor != null) {
			msgParameters.put(clave, valor);
		}
	}
}
