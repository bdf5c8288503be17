// Stand-in for the DSE framework that hosts the operations: one of its exceptions.
package com.ibm.dse.base;

public class DSEInvalidRequestException extends DSEException {

	public DSEInvalidRequestException(String mensaje) {
		super(mensaje);
	}
}
