// Stand-in for the architecture's business exception: a coded error with its origin.
package com.grupobbva.ii.sf.base;

public class BbvaNGException extends Exception {

	private String codeError;

	private Object origen;

	public BbvaNGException(String codeError, String severidad, String[] parametros, Throwable causa) {
		super(causa);
		this.codeError = codeError;
	}

	public void setCodeError(String codeError) {
		this.codeError = codeError;
	}

	public void setOrigen(Object origen) {
		this.origen = origen;
	}

	/** The code, then the cause's message when there is one. */
	@Override
	public String getMessage() {
		return getCause() == null ? codeError : codeError + " " + getCause().getMessage();
	}
}
