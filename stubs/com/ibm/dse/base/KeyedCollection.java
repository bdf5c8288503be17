// Stand-in for the DSE framework that hosts the operations: elements by name, reached by dotted
// paths such as "entrada.ficheroOrigen".
package com.ibm.dse.base;

import java.util.LinkedHashMap;
import java.util.Map;

public class KeyedCollection extends DataElement {

	private final Map<String, DataElement> elementos = new LinkedHashMap<>();

	public void addElement(String nombre, DataElement elemento) {
		elementos.put(nombre, elemento);
	}

	public DataElement getElementAt(String ruta) throws DSEObjectNotFoundException {
		DataElement elemento = elementos.get(ruta);
		int punto = ruta.indexOf('.');
		if (elemento == null && punto > 0
				&& elementos.get(ruta.substring(0, punto)) instanceof KeyedCollection) {
			return ((KeyedCollection) elementos.get(ruta.substring(0, punto))).getElementAt(ruta.substring(punto + 1));
		}
		if (elemento == null) {
			throw new DSEObjectNotFoundException("No existe el elemento " + ruta);
		}
		return elemento;
	}

	public Object getValueAt(String ruta) throws DSEObjectNotFoundException {
		return getElementAt(ruta).getValue();
	}

	public void setValueAt(String ruta, Object valor)
			throws DSEObjectNotFoundException, DSEInvalidArgumentException {
		DataElement elemento = getElementAt(ruta);
		if (elemento instanceof KeyedCollection || elemento instanceof IndexedCollection) {
			throw new DSEInvalidArgumentException("El elemento " + ruta + " no es un campo");
		}
		elemento.setValue(valor);
	}

	@Override
	protected DataElement copia() {
		KeyedCollection copia = new KeyedCollection();
		elementos.forEach((nombre, elemento) -> copia.addElement(nombre, elemento.copia()));
		return copia;
	}
}
