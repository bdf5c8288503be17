// Stand-in for the DSE framework that hosts the operations: one of its exceptions.
package com.ibm.dse.base;

public class DSEObjectNotFoundException extends DSEException {

	public DSEObjectNotFoundException(String mensaje) {
		super(mensaje);
	}
}
