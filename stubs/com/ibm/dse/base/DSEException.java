// Stand-in for the DSE framework that hosts the operations: its base exception.
package com.ibm.dse.base;

public class DSEException extends Exception {

	public DSEException(String mensaje) {
		super(mensaje);
	}
}
