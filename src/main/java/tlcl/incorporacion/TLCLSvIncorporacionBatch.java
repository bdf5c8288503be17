package tlcl.incorporacion;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TreeMap;

import tlcl.configuracion.TLCLGnAplicacion;
import tlcl.incorporacion.cfg.lectura.TLCLOnCfgFichIncorp;
import tlcl.incorporacion.comun.TLCLSvEventHandler;
import tlcl.incorporacion.comun.TLCLSvListenerLectura;
import tlcl.incorporacion.excepciones.TLCLOnIncorporacionException;
import tlcl.incorporacion.handlers.TLCLSvEventHandlerBasico;
import tlcl.incorporacion.lectores.TLCLSvLectorFichTxt;
import tlcl.incorporacion.lectorescfg.TLCLSvLectorCfgBD;
import tlcl.incorporacion.listeners.TLCLSvParserFichText;
import tlcl.incorporacion.validadores.semanticos.TLCLSvValidadorSemanticoBasico;
import tlcl.incorporacion.validadores.sintacticos.TLCLSvValidadorAdaptacion;

/**
 * Arranque batch de la incorporacion de un fichero: lee los parametros del proceso de un fichero
 * de propiedades (ID_FUNCIONALIDAD, idCliente, MODOLECTURA, TIPOENVIO, fichcfgbd, tipoejecucion,
 * existeServicio...), la configuracion del fichero de la base de datos, y valida el fichero de
 * datos. Imprime el resultado, o el error con su codigo, linea y campo.
 * Uso: TLCLSvIncorporacionBatch &lt;fichero de parametros&gt; &lt;fichero de datos&gt;
 */
public class TLCLSvIncorporacionBatch {

	/** Parametros del proceso que son numericos. */
	private static final String[] PARAMETROS_NUMERICOS = {"MODOLECTURA", "TIPOENVIO", "tipoejecucion"};

	public static void main(String[] args) throws IOException {
		// The exit code is procesar's 0 or 1; I/O errors propagate instead.
		System.exit(procesar(args[0], args[1], System.out));
	}

	/**
	 * @return 0 si el fichero es correcto, 1 si no.
	 */
	public static int procesar(String ficheroParametros, String ficheroDatos, PrintStream salida) throws IOException {
		Properties propiedades = new Properties();
		try (InputStream in = new FileInputStream(ficheroParametros)) {
			propiedades.load(in);
		}
		// All properties go in as strings; the numeric ones are replaced below by Integer.
		Hashtable initParams = new Hashtable(propiedades);
		for (int i = 0; i < PARAMETROS_NUMERICOS.length; i++) {
			String valor = propiedades.getProperty(PARAMETROS_NUMERICOS[i]);
			if (valor != null) {
				// Trimmed first, so " 2 " gives 2; a non-numeric value throws
				// NumberFormatException, which is not caught.
				initParams.put(PARAMETROS_NUMERICOS[i], Integer.valueOf(valor.trim()));
			}
		}
		// Process-wide flags, set before any reader or validator is built and never reset.
		TLCLGnAplicacion.ENTORNO = "BATCH";
		TLCLGnAplicacion.BATCH = true;
		try {
			TLCLOnCfgFichIncorp cfgFichero = new TLCLSvLectorCfgBD().getCfg(initParams);
			TLCLSvValidadorAdaptacion validadorSintactico = new TLCLSvValidadorAdaptacion();
			validadorSintactico.setInitParams(initParams);
			TLCLSvValidadorSemanticoBasico validadorSemantico = new TLCLSvValidadorSemanticoBasico();
			validadorSemantico.setInitParams(initParams);
			TLCLSvParserFichText parser = new TLCLSvParserFichText();
			parser.setInitParams(initParams, new TLCLSvEventHandler[] {new TLCLSvEventHandlerBasico()},
					validadorSintactico, validadorSemantico, cfgFichero);
			TLCLSvLectorFichTxt lector = new TLCLSvLectorFichTxt();
			lector.setListeners(new TLCLSvListenerLectura[] {parser});
			// The TreeMap prints results sorted by key, so output order does not depend on the map
			// returned.
			new TreeMap(lector.procesarFichero(ficheroDatos)).forEach((clave, valor) -> salida.println(clave + "=" + valor));
			return 0;
		} catch (TLCLOnIncorporacionException e) {
			salida.println("ERROR " + e.getMessage());
			return 1;
		}
	}
}
