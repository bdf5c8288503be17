package tlcl.multipais.multicanal.comun;

import com.grupobbva.ii.sf.base.BbvaARQException;
import com.grupobbva.ii.sf.base.BbvaNGException;
import com.ibm.dse.base.DSEInvalidArgumentException;
import com.ibm.dse.base.DSEObjectNotFoundException;
import com.ibm.dse.base.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Vector;

import tlcl.base.operacion.TLCLOperacionMulticanal;
import tlcl.utilidades.TLCLGnEncriptacionCV;
import tlcl.utilidades.TLCLTrace;

public class TLCLOmGenEncriptacionCV extends TLCLOperacionMulticanal
{

	/**
	 * 
	 * Trunca el nombre del fichero
	 * @param nombreFichero
	 * @return nombre truncado del documento
	 */
	private String truncaNombreFichero(String nombreFichero){
		String nombreArchivoTruncado = null;

		if(nombreFichero.lastIndexOf(".") != -1){
			nombreArchivoTruncado = nombreFichero.substring(0, nombreFichero.lastIndexOf("."));
		}else{
			nombreArchivoTruncado = nombreFichero;
		}
		return nombreArchivoTruncado;
	}
	/**
	 * Rejects any file whose canonical path is not under the folder. The trailing separator stops
	 * a sibling folder from matching by prefix.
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
	public void execute() throws BbvaNGException
	{
		try
		{
			// Lectura de parametros entrada operacion
			String nombreArchivo  = (String)getValueAt("entrada.ficheroOrigen");
			String modo  = (String)getValueAt("entrada.modo");
			String referencia  = (String)getValueAt("entrada.referencia");
			String Res = "";

			///RUTA FISICA
			String sRutaBaseFisico = Settings.getSettings().getElementAt("pathFicheros").getValue().toString();
			//////CODIGO DE BUZON
			String sCodBuzon = (String)getValueAt("s_cod_buzon");
			//////RUTA FISICA
			String rutaArchivoADesencriptar = new StringBuffer(sRutaBaseFisico)
			.append(File.separator).append(sCodBuzon.substring(0,4))
			.append(File.separator).append(sCodBuzon.substring(13,14))
			.append(File.separator).append(sCodBuzon.substring(14,16))
			.append(File.separator).append(sCodBuzon)
			.append(File.separator).toString();

			TLCLTrace.trace(32,"TLCLOmGenEncriptacionCV", "pruebas de rutas", "---"+rutaArchivoADesencriptar+"---Existe ruta", null);

			String archivoOrigen = rutaArchivoADesencriptar.concat(nombreArchivo); 
			// The check runs before any copy is made, so a name that escapes the mailbox folder
			// ends the operation through FileNotFoundException.
			comprobarDentroDeCarpeta(rutaArchivoADesencriptar, new File(archivoOrigen));
			// The decrypted output is written over the original path. The input becomes the ".env"
			// copy made below, so source and target are different files.
			String archivoDestino = archivoOrigen;

			archivoOrigen = agregarExtension(archivoOrigen);
			if("1".equals(modo))
			{
				// Queremos desencriptar
				Vector respuestaObjeto = new Vector();

				try
				{
					// Mode 1 first tries the group's principal reference. If the three-character
					// code at positions 1-3 is not "200", it retries with the reference as
					// received through desEncriptarPGPSk. Exceptions are only traced, which leaves
					// Res as last returned or "".
					String referenciaAux = validaReferencia(referencia);
					Res = TLCLGnEncriptacionCV.desEncriptarPGP(archivoOrigen,archivoDestino,referenciaAux);
					String codRespuesta = Res.substring(1,4);
					if (!codRespuesta.equals("200")){
						Res = TLCLGnEncriptacionCV.desEncriptarPGPSk(archivoOrigen,archivoDestino,referencia);
					}
				}
				catch (Exception ex)
				{
					TLCLTrace.trace (8, this.getClass().getName(),"execute", ex.getMessage(), ex);
				}


			}
			else if("2".equals(modo))
			{
				// Queremos desencriptar y verificar la firma
				Res = TLCLGnEncriptacionCV.verificarYDesencriptar(archivoOrigen,archivoDestino,referencia);
			}


			// Res is read as one leading character, a three-digit code, then the message, and only
			// the first line of the message is kept. A Res too short for a code, such as the empty
			// one of an unknown mode or a failed mode 1, gives "No" with an empty code.
			String codRes = Res.length() < 4 ? "" : Res.substring(1,4);
			String mensaje = Res.substring(Math.min(4, Res.length()));
			int indexSaltoDeLinea = mensaje.indexOf("\n");
			if (indexSaltoDeLinea != -1)
				mensaje = mensaje.substring(0, indexSaltoDeLinea);

			if(codRes.equals("200"))
			{
				setValueAt("salida.respuesta","Si");

			}
			else
			{
				// Only a failure sets mensaje and codMensaje.
				setValueAt("salida.respuesta","No");
				setValueAt("salida.mensaje",mensaje);
				setValueAt("salida.codMensaje",codRes);
			}

			TLCLTrace.trace(32, "TLCLOmGenEncriptacionCV", "execute", "Respuesta Crypto-Vault:  "+ getValueAt("salida.respuesta") + " "+codRes+" "+mensaje, null);
		}
		catch (DSEObjectNotFoundException e) 
		{
			TLCLTrace.trace (8, this.getClass().getName(),"execute", e.getMessage(), e);
		}
		catch (FileNotFoundException e)
		{
			TLCLTrace.trace (8,this.getClass().getName(),"execute", e.getMessage(), e);
		}
		catch (IOException e)
		{
			TLCLTrace.trace (8, this.getClass().getName(),"execute", e.getMessage(), e);
		}
		catch (DSEInvalidArgumentException e) 
		{
			TLCLTrace.trace (8, this.getClass().getName(),"execute", e.getMessage(), e);
		}
	}

	/**
	 * Copia el fichero con la extensión .env y devuelve la ruta de la copia,
	 * o la ruta original si no se ha podido hacer la copia.
	 */
	private String agregarExtension(String archivoOrigen) throws IOException 
	{
		File original = new File(archivoOrigen);
		if (original.exists())
		{
			TLCLTrace.trace(32,"TLCLOpEnvEnviarFichero", "pruebas de rutas", "---"+original.getPath()+"---Existe el original", null);


			// Realiza la copia del archivo original con extensión .env
			String archivoEnv = archivoOrigen.concat(".env");
			File copia = new File(archivoEnv);
			FileChannel in = new FileInputStream(original).getChannel();
			FileChannel out = null;
			try {
				out = new FileOutputStream(copia).getChannel();
				in.transferTo(0, original.length(), out);
			} finally {
				if (out != null) {
					out.close();
				}
				in.close();
			}

			if (copia.exists())
			{
				TLCLTrace.trace(32,"TLCLOpEnvEnviarFichero", "pruebas de rutas", "---"+copia.getPath()+"---Existe la copia: "+archivoEnv, null);
				return archivoEnv;
			}
		}
		return archivoOrigen;
	}
	/**
	 * Método que crea un vector con los datos de entrada
	 * 
	 */
	public Vector leerEntrada() throws BbvaARQException
	{
		// The elements are in a fixed order: external reference, system "CRD", reference, user.
		// Any failure is rethrown as a typed exception.
		Vector entrada = new Vector();
		try
		{
			entrada.addElement(this.getRefExterna());

			entrada.addElement("CRD");  //sistema

			entrada.addElement(getValueAt("entrada.referencia"));
			entrada.addElement(this.getUsuario());
		}
		catch (Exception ex)
		{
			TLCLTrace.trace (8,this.getClass().getName(), "leerEntrada",ex.getMessage(), ex);
			throw BbvaARQException.tipificarExcepcion(null, ex);
		}
		return entrada;
	}

	/**
	 * 
	 * Sustituye la referencia por la principal de su grupo, si pertenece a alguno.
	 * 
	 * @param referencia
	 * @return referencia principal del grupo o la referencia recibida
	 */
	public String validaReferencia(String referencia) 
	{
		TLCLTrace.trace(2, this.getClass().getName(),"validaReferencia", "Referencia Sesion:-" + referencia, null);

		Vector RelacionReferencias = new Vector();

		String[] grupo1 = {"00000101","00004648"};
		String[] grupo2 = {"00003203","00112322"};
		String[] grupo3 = {"00003613","00112528","00112529","00112530","00112531","00112532","00112533","00112534"};
		String[] grupo4 = {"00000119","00113373"};

		RelacionReferencias.add(grupo1);
		RelacionReferencias.add(grupo2);
		RelacionReferencias.add(grupo3);
		RelacionReferencias.add(grupo4);

		// The first element of each group is the principal reference. Matching starts at index 1,
		// so a principal or unlisted reference comes back unchanged; for example, "00112530"
		// becomes "00003613". Setting j and i to their bounds ends both loops at the first match.
		for (int i=0; i<RelacionReferencias.size();i++)
		{
			String [] referencias= (String [])RelacionReferencias.get(i);

			for(int j=1;j<referencias.length;j++)
			{
				if(referencias[j].equals(referencia))
				{
					referencia = referencias[0];
					j=referencias.length;
					i=RelacionReferencias.size();
				}
			}
		}
		return referencia;
	}
}
