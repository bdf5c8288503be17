/*
 * Supplies the properties lookup that the inherited date methods call for the "fecha" and
 * "referencia" keys, reading datosPruebaVenezuelaCM.properties from the Settings SGML path. Any
 * missing key or failure yields an empty string, so those methods fall back to the system date.
 */
package tlcl.ve.comun.validaciones;

import com.ibm.dse.base.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import tlcl.utilidades.TLCLTrace;

public class TLCLValidarFechaVenezuela extends
		TLCLValidarFechaVenezuelaComun {


	
	
	/**
	 * Obtiene el dato del fichero de propiedades
	 * 
	 * @param propiedad
	 * @return String
	 * @throws Exception
	 */
	public String getDatosProperties(String propiedad) throws Exception {
		String dato = "";
		Properties ficheroPropiedades = null;
		try {

			// obtengo el path de fichero de propiedades
            String strPath = Settings.getSgmlPath()+File.separator;
			String pathFileProperties = strPath
					+ "datosPruebaVenezuelaCM.properties";
			// The file is opened and loaded again on every call; nothing is cached between
			// lookups.
			FileInputStream fis = new FileInputStream(pathFileProperties);
			try {
				ficheroPropiedades = new Properties();
				ficheroPropiedades.load(fis);
			} finally {
				// Closing in finally releases the stream even when load fails, and that failure
				// still reaches the outer catch.
				fis.close();
			}
			dato = ficheroPropiedades.getProperty(propiedad);
			// A missing key becomes "" so the callers' equalsIgnoreCase checks never get null.
			if (dato == null) {
				dato = "";
			}
		} catch (Exception ex) {
			if (ex instanceof FileNotFoundException) {
				TLCLTrace.trace(8, "TLCLValidarFechaVenezuela", "getDatosProperties",
						"No se encuentra el fichero de propiedades especificado"
								+ " - " + ex.getMessage(), ex);
			} else if (ex instanceof IOException) {
				TLCLTrace.trace(8, "TLCLValidarFechaVenezuela", "getDatosProperties",
						"Error al cargar las propiedades del fichero" + " - "
								+ ex.getMessage(), ex);
			} else {
				TLCLTrace.trace(8, "TLCLValidarFechaVenezuela", "getDatosProperties",
						  "Error desconocido" + " - " + ex.getMessage(),
						ex);
			}
			// Errors are only traced, never rethrown.
			dato = "";

		}
		return dato;
	}
	
}
