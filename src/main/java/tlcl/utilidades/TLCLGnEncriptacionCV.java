package tlcl.utilidades;

import com.ibm.dse.base.DSEObjectNotFoundException;
import com.ibm.dse.base.Settings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Clase que gestiona las llamadas a los comandos de Cyptovision
 */


public class TLCLGnEncriptacionCV {

    private static final String VERIFICAR_DESCRIPTAR = "-dv";
    private static final String DES_ENCRIPTAR = "-d";
    private static final String DES_ENCRIPTAR_PGP = "-dvpgp";
    private static final String DES_ENCRIPTAR_PGP_SIN_VERIFICAR = "-dpgp";
    private static final String ENCRIPTAR = "-c";
    private static final String ENCRIPTARPGP = "-cpgp";
    private static final String CARGAR_CERTIFICADO = "-a";
    private static final String REEMPLAZAR_CERTIFICADO = "-r";
    private static final String PGP_COMPLEMETO ="-pgpsk";


    /**
     * Método encargado de verificar y desencriptar un fichero encriptado con CryptoVision.
     * (-dv archivoOrigen archivoDestino referencia).
     *
     * @param archivoOrigen : Nombre del fichero de entrada que se va a procesar
     * @param archivoDestino : Nombre del fichero resultado
     * @param referencia : Referencia de la clave utilizada para la desencriptación de datos
     * @return Valor de retorno del comando Cryptovision (String)
     */
	public static String verificarYDesencriptar(String archivoOrigen, String archivoDestino, String referencia) {
		String[] argumentos = new String[] {
			VERIFICAR_DESCRIPTAR,
			archivoOrigen,
			archivoDestino,
			referencia
		};
		String res = "";
		try {
			// Both settings are read on every call, so a configuration change takes effect without
			// restarting; a missing key ends in the DSEObjectNotFoundException catch.
			String rutaJava =
				(String) Settings.getSettings().getValueAt("cryptov.RUTA_JAVA");
			String jar =
				(String) Settings.getSettings().getValueAt("cryptov.RUTA_CV");
			res = exec(jar, rutaJava, argumentos);
			TLCLTrace.trace(2, "TLCLGnEncriptacionCV", "verificarYDesencriptar", res, null);

		} catch (IOException e) {
			TLCLTrace.trace(8, "TLCLGnEncriptacionCV", "verificarYDesencriptar", e.getMessage(), e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			TLCLTrace.trace(8, "TLCLGnEncriptacionCV", "verificarYDesencriptar", e.getMessage(), e);
		} catch (DSEObjectNotFoundException e) {
			TLCLTrace.trace(8, "TLCLGnEncriptacionCV", "verificarYDesencriptar", e.getMessage(), e);
		}
		return res;
	}


    /**
     * Método encargado de desencriptar un fichero encriptado con CryptoVision.
     * (-d archivoOrigen archivoDestino).
     *
     * @param archivoOrigen : Nombre del fichero de entrada que se va a procesar
     * @param archivoDestino : Nombre del fichero resultado
     * @return Valor de retorno del comando Cryptovision (String)
     */
	public static String desEncriptar(String archivoOrigen, String archivoDestino)  {
		String[] argumentos = new String[] {
			DES_ENCRIPTAR,
			archivoOrigen,
			archivoDestino
		};
		String res = "";
		try {
			String rutaJava =
				(String) Settings.getSettings().getValueAt("cryptov.RUTA_JAVA");
			String jar =
				(String) Settings.getSettings().getValueAt("cryptov.RUTA_CV");
			res = exec(jar, rutaJava, argumentos);
			TLCLTrace.trace(2, "TLCLGnEncriptacionCV", "desEncriptar", res, null);

		} catch (IOException e) {
			TLCLTrace.trace(8, "TLCLGnEncriptacionCV", "desEncriptar", e.getMessage(), e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			TLCLTrace.trace(8, "TLCLGnEncriptacionCV", "desEncriptar", e.getMessage(), e);
		} catch (DSEObjectNotFoundException e) {
			TLCLTrace.trace(8, "TLCLGnEncriptacionCV", "desEncriptar", e.getMessage(), e);
		}
		return res;
			}


	/**
	 * Método encargado de desencriptar un fichero PGP encriptado con CryptoVision.
	 * (-dvpgp archivoOrigen archivoDestino referencia)
	 *
	 * @param archivoOrigen : Nombre del fichero de entrada que se va a procesar
	 * @param archivoDestino : Nombre del fichero resultado
	 * @param referencia : Referencia de la clave utilizada para la desencriptación de datos
	 * @return Valor de retorno del comando Cryptovision (String)
	 */
	public static String desEncriptarPGP(String archivoOrigen, String archivoDestino, String referencia) {
		String[] argumentos = new String[] {
			DES_ENCRIPTAR_PGP,
			archivoOrigen,
			archivoDestino,
			referencia
		};
		String res = "";
		try {
			String rutaJava =
				(String) Settings.getSettings().getValueAt("cryptov.RUTA_JAVA");
			String jar =
				(String) Settings.getSettings().getValueAt("cryptov.RUTA_CV");
			res = exec(jar, rutaJava, argumentos);
			TLCLTrace.trace(2, "TLCLGnEncriptacionCV", "desEncriptarPGP", res, null);

		} catch (IOException e) {
			TLCLTrace.trace(8, "TLCLGnEncriptacionCV", "desEncriptarPGP", e.getMessage(), e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			TLCLTrace.trace(8, "TLCLGnEncriptacionCV", "desEncriptarPGP", e.getMessage(), e);
		} catch (DSEObjectNotFoundException e) {
			TLCLTrace.trace(8, "TLCLGnEncriptacionCV", "desEncriptarPGP", e.getMessage(), e);
		}
		return res;
	}
	

	/**
	 * Método encargado de desencriptar un fichero PGP encriptado con CryptoVision desde el SK.
	 * (-dpgp archivoOrigen archivoDestino -pgpsk)
	 *
	 * @param archivoOrigen : Nombre del fichero de entrada que se va a procesar
	 * @param archivoDestino : Nombre del fichero resultado
	 * @param referencia : Referencia de la clave; solo se incluye en el comando que se traza
	 * @return Valor de retorno del comando Cryptovision (String)
	 */
	public static String desEncriptarPGPSk(String archivoOrigen, String archivoDestino, String referencia) {
		// The key reference is not passed to the tool; -pgpsk goes in its place as the fourth
		// argument.
		String[] argumentos = new String[] {
			DES_ENCRIPTAR_PGP_SIN_VERIFICAR,
			archivoOrigen,
			archivoDestino,
			PGP_COMPLEMETO

		};
		// This traced text uses -dvpgp and includes the reference, while the command actually
		// executed uses -dpgp and omits it, so the trace does not match what ran.
		String sCommand = DES_ENCRIPTAR_PGP + " " + 
				archivoOrigen + " " + 
				archivoDestino + " " + 
				referencia + " " + 
				PGP_COMPLEMETO;
		
		String res = "";
		try {
			String rutaJava =
				(String) Settings.getSettings().getValueAt("cryptov.RUTA_JAVA");
			String jar =
				(String) Settings.getSettings().getValueAt("cryptov.RUTA_CV");
			res = exec(jar, rutaJava, argumentos);
			TLCLTrace.trace(2, "TLCLGnEncriptacionCV", "desEncriptarPGPSk", sCommand, null);
			TLCLTrace.trace(2, "TLCLGnEncriptacionCV", "desEncriptarPGPSk", res, null);			
		} catch (IOException e) {
			TLCLTrace.trace(8, "TLCLGnEncriptacionCV", "desEncriptarPGPSk", e.getMessage(), e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			TLCLTrace.trace(8, "TLCLGnEncriptacionCV", "desEncriptarPGPSk", e.getMessage(), e);
		} catch (DSEObjectNotFoundException e) {
			TLCLTrace.trace(8, "TLCLGnEncriptacionCV", "desEncriptarPGPSk", e.getMessage(), e);
		}
		return res;
	}


    /**
     * Método encargado de encriptar un fichero con CryptoVision.
     * (-c archivoOrigen archivoDestino referencia).
     *
     * @param archivoOrigen : Nombre del fichero de entrada que se va a procesar
     * @param archivoDestino : Nombre del fichero resultado
     * @param referencia : Referencia de la clave utilizada para la encriptación de datos
     * @return Valor de retorno del comando Cryptovision (String)
     */
	public static String encriptar(String archivoOrigen, String archivoDestino, String referencia) {
		String[] argumentos = new String[] {
			ENCRIPTAR,
			archivoOrigen,
			archivoDestino,
			referencia
		};

		// This quoted command text is built but never traced or executed; the real arguments go in
		// the array above without quoting.
		StringBuffer sCommand = new StringBuffer(ENCRIPTAR);
		sCommand.append(" \"");
		sCommand.append(archivoOrigen);
		sCommand.append("\" \"");
		sCommand.append(archivoDestino);
		sCommand.append("\" ");
		sCommand.append(referencia);
		String res = "";
		try {
			String rutaJava =	(String) Settings.getSettings().getValueAt("cryptov.RUTA_JAVA");
			String jar = (String) Settings.getSettings().getValueAt("cryptov.RUTA_CV");
			res = exec(jar, rutaJava, argumentos);
			TLCLTrace.trace(2, "TLCLGnEncriptacionCV", "encriptar", res, null);

		} catch (IOException e) {
			TLCLTrace.trace(8, "TLCLGnEncriptacionCV", "encriptar", e.getMessage(), e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			TLCLTrace.trace(8, "TLCLGnEncriptacionCV", "encriptar", e.getMessage(), e);
		} catch (DSEObjectNotFoundException e) {
			TLCLTrace.trace(8, "TLCLGnEncriptacionCV", "encriptar", e.getMessage(), e);
		}
		return res;
	}

	/**
	 * Método encargado de encriptar un fichero PGP con CryptoVision.
	 * (-cpgp archivoOrigen archivoDestino referencia)
	 *
	 * @param archivoOrigen : Nombre del fichero de entrada que se va a procesar
	 * @param archivoDestino : Nombre del fichero resultado
	 * @param referencia : Referencia de la clave utilizada para la encriptación de datos
	 * @return Valor de retorno del comando Cryptovision (String)
	 */
	public static String encriptarPGP(String archivoOrigen, String archivoDestino, String referencia) {
		String[] argumentos = new String[] {
			ENCRIPTARPGP,
			archivoOrigen,
			archivoDestino,
			referencia
		};


		// Built for display only and never used; exec receives the argument array.
		StringBuffer sCommand = new StringBuffer(ENCRIPTARPGP);
		sCommand.append(" ");
		sCommand.append(archivoOrigen);
		sCommand.append(" ");
		sCommand.append(archivoDestino);
		sCommand.append(" ");
		sCommand.append(referencia);		
		
		String res = "";
		try {
			String rutaJava =	(String) Settings.getSettings().getValueAt("cryptov.RUTA_JAVA");
			String jar = (String) Settings.getSettings().getValueAt("cryptov.RUTA_CV");
			res = exec(jar, rutaJava, argumentos);
			TLCLTrace.trace(2, "TLCLGnEncriptacionCV", "encriptarPGP", res, null);

		} catch (IOException e) {
			TLCLTrace.trace(8, "TLCLGnEncriptacionCV", "encriptarPGP", e.getMessage(), e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			TLCLTrace.trace(8, "TLCLGnEncriptacionCV", "encriptarPGP", e.getMessage(), e);
		} catch (DSEObjectNotFoundException e) {
			TLCLTrace.trace(8, "TLCLGnEncriptacionCV", "encriptarPGP", e.getMessage(), e);
		}
		return res;
	}
	
	
	
    /**
     * Método encargado de cargar un certificado a Cryptovision.
     * (-a referencia certificado).
     *
     * @param referencia : Palabra clave que asocia un certificado
     * @param certificado : Fichero que contiene el certificado
     * @return Valor de retorno del comando Cryptovision (String)
     */
	public static String cargarCertificado(String referencia, String certificado)  {
		String[] argumentos = new String[] {
			CARGAR_CERTIFICADO,
			referencia,
			certificado
		};

		// Only the array is executed; this text is not used.
		StringBuffer sCommand = new StringBuffer(CARGAR_CERTIFICADO);
		sCommand.append(" ");
		sCommand.append(referencia);
		sCommand.append(" ");
		sCommand.append(certificado);

		String res = "";
		try {
			String rutaJava =	(String) Settings.getSettings().getValueAt("cryptov.RUTA_JAVA");
			String jar = (String) Settings.getSettings().getValueAt("cryptov.RUTA_CV");
			res = exec(jar, rutaJava, argumentos);
			TLCLTrace.trace(2, "TLCLGnEncriptacionCV", "cargarCertificado", res, null);

		} catch (IOException e) {
			TLCLTrace.trace(8, "TLCLGnEncriptacionCV", "cargarCertificado", e.getMessage(), e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			TLCLTrace.trace(8, "TLCLGnEncriptacionCV", "cargarCertificado", e.getMessage(), e);
		} catch (DSEObjectNotFoundException e) {
			TLCLTrace.trace(8, "TLCLGnEncriptacionCV", "cargarCertificado", e.getMessage(), e);
		}
		return res;
	}


	/**
	 * Método encargado de reemplazar un certificado a Cryptovision.
	 * (-r referencia certificado).
	 *
	 * @param referencia : Palabra clave que asocia un certificado
	 * @param certificado : Fichero que contiene el certificado
	 * @return Valor de retorno del comando Cryptovision (String)
	 */

	public static String reemplazarCertificado(String referencia, String certificado)  {
		String[] argumentos = new String[] {
				REEMPLAZAR_CERTIFICADO,
				referencia,
				certificado
		};		

		// Only the array is executed; this text is not used.
		StringBuffer sCommand = new StringBuffer(REEMPLAZAR_CERTIFICADO);
		sCommand.append(" ");
		sCommand.append(referencia);
		sCommand.append(" ");
		sCommand.append(certificado);		
		

		String res = "";
		try {
			String rutaJava =	(String) Settings.getSettings().getValueAt("cryptov.RUTA_JAVA");
			String jar = (String) Settings.getSettings().getValueAt("cryptov.RUTA_CV");
			res = exec(jar, rutaJava, argumentos);
			TLCLTrace.trace(2, "TLCLGnEncriptacionCV", "reemplazarCertificado", res, null);

		} catch (IOException e) {
			TLCLTrace.trace(8, "TLCLGnEncriptacionCV", "reemplazarCertificado", e.getMessage(), e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			TLCLTrace.trace(8, "TLCLGnEncriptacionCV", "reemplazarCertificado", e.getMessage(), e);
		} catch (DSEObjectNotFoundException e) {
			TLCLTrace.trace(8, "TLCLGnEncriptacionCV", "reemplazarCertificado", e.getMessage(), e);
		}


		return res;
	}


	/**
	 * Método que ejecuta el jar de cryptovision en un proceso externo.
	 * @param pathCV : ruta del jar de encriptación de cryptovision.
	 * @param rutaJRE : ruta de la jre.
	 * @param paramsCV : argumentos (arrray de String) para cryptovision
	 * @return La salida estándar y de error del proceso
	 * @throws IOException
	 * @throws InterruptedException
	 */
    public static String exec(String pathCV, String rutaJRE, String[] paramsCV) throws IOException, InterruptedException {
        String rutaCV = pathCV;
        // Three extra slots for the launcher: with four tool arguments the command is java, -jar,
        // the jar path, then the four, seven in all.
        String[] argumentos = new String[paramsCV.length+3];
        argumentos[0] = rutaJRE;
        argumentos[1] = "-jar";
        argumentos[2] = rutaCV;

        for (int i=0; i<paramsCV.length; i++) {
            argumentos[i+3]=paramsCV[i];
        }
        Runtime run = Runtime.getRuntime();
        String line = "";
        String out = "";

        // Passing an array avoids shell parsing, so paths with spaces reach the tool intact
        // without quotes.
        Process pr = run.exec(argumentos);
        BufferedReader stdIn = new BufferedReader(
                new InputStreamReader(pr.getInputStream()));
        BufferedReader stdError = new BufferedReader(
                new InputStreamReader(pr.getErrorStream()));

        // The error output is read in a thread of its own while the standard output is read here,
        // and the exit is awaited only after both: a tool that writes more than a pipe buffer holds
        // blocks until that output is read. The thread closes the error stream when it ends.
        StringBuffer error = new StringBuffer();
        IOException[] falloError = new IOException[1];
        Thread lectorError = new Thread(() -> {
            try (stdError) {
                for (String l = stdError.readLine(); l != null; l = stdError.readLine()) {
                    error.append("\n").append(l);
                }
            } catch (IOException e) {
                falloError[0] = e;
            }
        });
        lectorError.start();
        try {
            // Every line gets a leading newline, so non-empty output always starts with "\n"; no
            // output gives "".
            line = stdIn.readLine();
            while (line != null) {
                out += "\n";
                out += line;

                line = stdIn.readLine();
            }
            lectorError.join();
            pr.waitFor();
        } finally {
            stdIn.close();
            pr.getOutputStream().close();
        }
        if (falloError[0] != null) {
            throw falloError[0];
        }
        // Error output is appended after all standard output, so the two streams are not
        // interleaved in time order.
        out += error;

        return out;
    }
}
