package tlcl.modelo;

import java.io.Serializable;
import java.lang.reflect.Field;

import tlcl.gestionaccesodatos.TLCLSvMetaClase;
import tlcl.utilidades.TLCLGnCadenas;

/**
 * Clase base de los objetos de dominio (una fila de una tabla). En el fichero de carga masiva
 * cada objeto es una linea de longitud fija: sus campos, en el orden declarado, rellenos con
 * blancos hasta la longitud de cada uno.
 */
public abstract class TLCLClaseInformacion implements Serializable {

	/**
	 * Longitud de cada campo en la linea del fichero de carga masiva.
	 */
	public abstract int[] longitudesLinea();

	/**
	 * Linea del fichero de carga masiva con los datos del objeto.
	 */
	public String lineaFichero() throws IllegalAccessException {
		// longitudesLinea() must give one width per field, in the order recogerCampos returns the
		// fields. If it gives fewer widths, this loop throws ArrayIndexOutOfBoundsException.
		Field[] arrCampos = new TLCLSvMetaClase(getClass()).recogerCampos();
		int[] longitudes = longitudesLinea();
		StringBuffer sbLinea = new StringBuffer();
		for (int i = 0; i < arrCampos.length; i++) {
			Object valor = arrCampos[i].get(this);
			// "%-Ns" left-justifies the value and pads it with blanks to N characters, so width 4
			// turns "ES" into "ES  ". A longer value is written whole, and every later field then
			// moves right.
			sbLinea.append(String.format("%-" + longitudes[i] + "s", valor == null ? "" : valor));
		}
		return sbLinea.toString();
	}

	/**
	 * Valores de los campos de una linea del fichero de carga masiva, sin los blancos de relleno.
	 */
	public String[] leerLinea(String sLinea) {
		int[] longitudes = longitudesLinea();
		String[] valores = new String[longitudes.length];
		// Each field starts where the previous one ended. The ends are clamped to the line length,
		// so a short line gives "" for the missing fields instead of throwing.
		for (int i = 0, iInicio = 0; i < longitudes.length; iInicio += longitudes[i++]) {
			// Only trailing blanks are removed, so a value padded on the left keeps its leading
			// blanks.
			valores[i] = TLCLGnCadenas.trimDerecha(sLinea.substring(Math.min(iInicio, sLinea.length()),
					Math.min(iInicio + longitudes[i], sLinea.length())));
		}
		return valores;
	}
}
