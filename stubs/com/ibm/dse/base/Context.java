// Stand-in for the DSE framework that hosts the operations: an operation's context over a
// keyed collection, and the root context that the online host sets (null outside it).
package com.ibm.dse.base;

public class Context {

	private static Context root;

	private final KeyedCollection datos;

	public Context(KeyedCollection datos) {
		this.datos = datos;
	}

	public static Context getRoot() {
		return root;
	}

	public static void setRoot(Context contexto) {
		root = contexto;
	}

	public KeyedCollection getKeyedCollection() {
		return datos;
	}
}
