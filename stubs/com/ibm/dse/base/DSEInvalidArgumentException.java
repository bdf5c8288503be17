// Stand-in for the DSE framework that hosts the operations: one of its exceptions.
package com.ibm.dse.base;

public class DSEInvalidArgumentException extends DSEException {

	public DSEInvalidArgumentException(String mensaje) {
		super(mensaje);
	}
}
