package tlcl.utilidades;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * TLCLGnFicherosLOAD. Escritura de los ficheros de carga masiva: una linea por registro,
 * terminada en CR LF.
 */
public class TLCLGnFicherosLOAD {

	public static void escribirFichero(FileOutputStream fichero, String linea) throws IOException {
		// getBytes uses the platform default charset, so a line's byte length can differ from its
		// character length.
		fichero.write((linea + "\r\n").getBytes());
	}

	public static void cerrarFichero(FileOutputStream fichero) throws IOException {
		fichero.close();
	}
}
