// Stand-in for the DSE framework that hosts the operations: a named element of a context, a
// field holding one value unless a collection extends it, and the externalizer that builds a
// new element from a sub-tag.
package com.ibm.dse.base;

public class DataElement implements Cloneable {

	private static final DataElement EXTERNALIZADOR = new DataElement();

	private Object valor;

	public DataElement() {
	}

	public DataElement(Object valor) {
		this.valor = valor;
	}

	public Object getValue() {
		return valor;
	}

	public void setValue(Object valor) {
		this.valor = valor;
	}

	public static DataElement getExternalizer() {
		return EXTERNALIZADOR;
	}

	/** A new element with the fields of the given definition, its values empty. */
	public Object convertTagToObject(DataElement definicion) throws Exception {
		return definicion.copia();
	}

	protected DataElement copia() {
		return new DataElement();
	}
}
