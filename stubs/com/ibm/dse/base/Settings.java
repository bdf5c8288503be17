// Stand-in for the DSE framework that hosts the operations: its settings, read from the
// properties file named by the system property "dse.settings".
package com.ibm.dse.base;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Settings {

	public static final String PROPIEDAD = "dse.settings";

	private static String rutaCargada;

	private static KeyedCollection settings;

	public static synchronized KeyedCollection getSettings() throws DSEObjectNotFoundException {
		String ruta = System.getProperty(PROPIEDAD);
		if (ruta == null) {
			throw new DSEObjectNotFoundException("Falta la propiedad " + PROPIEDAD);
		}
		if (!ruta.equals(rutaCargada)) {
			Properties propiedades = new Properties();
			try (InputStream in = new FileInputStream(ruta)) {
				propiedades.load(in);
			} catch (IOException e) {
				throw new DSEObjectNotFoundException("No se puede leer " + ruta + ": " + e.getMessage());
			}
			KeyedCollection leidos = new KeyedCollection();
			propiedades.forEach((clave, valor) -> leidos.addElement((String) clave, new DataElement(valor)));
			settings = leidos;
			rutaCargada = ruta;
		}
		return settings;
	}

	public static String getSgmlPath() {
		return new File(System.getProperty(PROPIEDAD)).getAbsoluteFile().getParent();
	}
}
