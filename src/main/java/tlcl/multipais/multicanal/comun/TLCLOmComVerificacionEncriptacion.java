package tlcl.multipais.multicanal.comun;

import com.ibm.dse.base.DSEInvalidArgumentException;
import com.ibm.dse.base.DSEObjectNotFoundException;
import com.ibm.dse.base.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import tlcl.base.operacion.TLCLOperacionMulticanal;
import tlcl.utilidades.TLCLTrace;

public class TLCLOmComVerificacionEncriptacion extends TLCLOperacionMulticanal
{
	private String CV_TAG = "?xml";
	private String PGP_TAG = "PGP";
	private String Caracteres = "0123456789";

	private FileReader fr;

	public TLCLOmComVerificacionEncriptacion() {
		super();
	}
	/**
	 * Rejects any file whose canonical path is not under the folder. The trailing separator stops
	 * a sibling folder such as "abc2" from matching a base "abc". Links and ".." are resolved
	 * before the comparison.
	 */
	private static void comprobarDentroDeCarpeta(String carpeta, File archivo) throws IOException {
		String base = new File(carpeta).getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		if (!archivo.getCanonicalPath().startsWith(base)) {
			throw new FileNotFoundException(archivo.getPath());
		}
	}
	public void execute() {
		try
		{
			// Lectura de parametros entrada operacion
			String nombreArchivo  = (String)getValueAt("entrada.ficheroOrigen");
			String Res = "N";
	        ///RUTA FISICA
	        String sRutaBaseFisico = Settings.getSettings().getElementAt("pathFicheros").getValue().toString();
	        //////CODIGO DE BUZON
	        String sCodBuzon = (String)getValueAt("s_cod_buzon");

	        //////RUTA FISICA
	        String rutaArchivoAVerificar = new StringBuffer(sRutaBaseFisico)
	                                          .append(File.separator).append(sCodBuzon.substring(0,4))
	                                          .append(File.separator).append(sCodBuzon.substring(13,14))
	                                          .append(File.separator).append(sCodBuzon.substring(14,16))
	                                          .append(File.separator).append(sCodBuzon)
	                                          .append(File.separator).toString();
	    	// The folder is base/first four chars of the mailbox code/char 13/chars 14-15/full
	    	// code/. A code shorter than 16 characters throws StringIndexOutOfBoundsException,
	    	// which none of the catches below handle.
	    	File file = new File(rutaArchivoAVerificar+nombreArchivo);
	    	comprobarDentroDeCarpeta(rutaArchivoAVerificar, file);
	    	fr = new FileReader(file);
	    	BufferedReader bufferedReader = new BufferedReader(fr);
	    	String tipoCifrado = "";

	    	// Si los cuatro primeros caracteres de la primera linea son digitos, el fichero se considera en claro
	    	String Linea1 = bufferedReader.readLine();
	    	boolean enClaro = true;

			char CaracterLeido;
			int j;
			// The file counts as not in clear if any of the first four characters is not a digit,
			// or the first line is shorter than four characters, or it is null because the file is
			// empty. In each case the failure lands in the catch. For example, "2024..." stays in
			// clear and "-----BEGIN" does not.
			try {
				// Si al convertir a entero no confirma que el caracter debe ser un numero, el algoritmo sale.
				for (j = 0; j < 4; j++) {
					CaracterLeido = Linea1.charAt(j); // caracter que se lee
					int k = Integer.parseInt(Linea1.substring(j,j+1));	// pasar a entero el caracter
					if((k < 0 ) && (k > 9)){ // si el caracter no esta entre 0 y 9
						j = 4;	// Sale del bucle
						enClaro = false;
					}
					System.out.println(CaracterLeido);
				}
			}
			catch (Exception e){
				enClaro = false;
			}

			// When the file is not in clear, an XML declaration in the first line means CV and
			// anything else, an empty file too, means PGP; both set Res to "S". Files in clear keep
			// "N" and an empty tipoCifrado.
			if (false == enClaro){
				if(Linea1 != null && Linea1.indexOf(CV_TAG) != -1){ // si detecta el tag en la primera linea
					tipoCifrado = "CV";
					Res = "S";
				}
				else // si hay algo completamente raro en  la primera linea
				{
					tipoCifrado = "PGP";
					Res = "S";
				}
			}

			setValueAt("salida.respuesta",Res);
			TLCLTrace.trace(32, "TLCLOmComVerificacionEncriptacion", "execute", "TipoCifrado:"+ tipoCifrado, null);
			setValueAt("salida.tipoCifrado",tipoCifrado);

		} catch (DSEObjectNotFoundException e) {
			TLCLTrace.trace(8, "TLCLOmComVerificacionEncriptacion", "execute", "Error al acceder variable", e);
		} catch (DSEInvalidArgumentException e) {
			TLCLTrace.trace(8, "TLCLOmComVerificacionEncriptacion", "execute", "Error al acceder variable", e);
		} catch (FileNotFoundException e) {
			TLCLTrace.trace(8, "TLCLOmComVerificacionEncriptacion", "execute", "Error al acceder al arhivo", e);
		} catch (IOException e) {
			TLCLTrace.trace(8, "TLCLOmComVerificacionEncriptacion", "execute", "Error al acceder al arhivo", e);
		}finally
		{ try {
			// fr is a field, so it is closed here even when the read fails. Closing it covers the
			// BufferedReader that wraps it.
			if (fr != null) {
				fr.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		}
	}
}
