// Stand-in for the DSE framework that hosts the operations: a list of elements, each built from
// the list's sub-tag definition.
package com.ibm.dse.base;

import java.util.ArrayList;
import java.util.List;

public class IndexedCollection extends DataElement {

	private final DataElement subTag;

	private final List<DataElement> elementos = new ArrayList<>();

	public IndexedCollection(DataElement subTag) {
		this.subTag = subTag;
	}

	public DataElement getElementSubTag() {
		return subTag;
	}

	public void addElement(DataElement elemento) {
		elementos.add(elemento);
	}

	public void removeAll() {
		elementos.clear();
	}

	public int size() {
		return elementos.size();
	}

	public DataElement getElementAt(int indice) {
		return elementos.get(indice);
	}

	@Override
	protected DataElement copia() {
		return new IndexedCollection(subTag);
	}
}
