/*
 * Builds reading configurations for the file incorporation engine in code and runs them over text
 * lines. Static builders turn ids, positions, limits and key=value strings into configuration
 * objects; lector wires the syntactic and basic semantic validators and the parser to one reader,
 * all sharing the same start parameters. procesar writes the given lines to a temporary file and
 * returns what the reader gives for it, and falla checks the error an execution throws.
 */
package tlcl.incorporacion;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.function.Executable;

import tlcl.incorporacion.cfg.lectura.TLCLOnCfgFichIncorp;
import tlcl.incorporacion.cfg.lectura.TLCLOnCfgItemsLectura;
import tlcl.incorporacion.cfg.lectura.TLCLOnCfgSecuenciaLectura;
import tlcl.incorporacion.cfg.lectura.TLCLOnCfgSemantica;
import tlcl.incorporacion.cfg.lectura.TLCLOnContador;
import tlcl.incorporacion.cfg.lectura.TLCLOnDatoOperacion;
import tlcl.incorporacion.cfg.lectura.TLCLOnOperacion;
import tlcl.incorporacion.comun.TLCLSvEventHandler;
import tlcl.incorporacion.comun.TLCLSvListenerLectura;
import tlcl.incorporacion.comun.TLCLSvValidadorSintactico;
import tlcl.incorporacion.excepciones.TLCLOnIncorporacionException;
import tlcl.incorporacion.lectores.TLCLSvLectorFichTxt;
import tlcl.incorporacion.listeners.TLCLSvParserFichText;
import tlcl.incorporacion.validadores.semanticos.TLCLSvValidadorSemanticoBasico;
import tlcl.incorporacion.validadores.sintacticos.TLCLSvValidadorSintacticoBasico;

/** Configuraciones construidas en codigo y el motor montado como lo monta la incorporacion. */
public class MotorPrueba {

	/** Campo opcional que se guarda en la cache; parametros "clave=valor". */
	public static TLCLOnCfgItemsLectura campo(String id, int inicio, int longitud, int tipodato, String... parametros) {
		// Every field built here is cached. Each parameter is split at its first '=', so 'a=b=c'
		// stores key a with value b=c, and a parameter without '=' throws
		// StringIndexOutOfBoundsException.
		TLCLOnCfgItemsLectura campo = new TLCLOnCfgItemsLectura();
		campo.setIdCampo(id);
		campo.setInicio(inicio);
		campo.setLongitud(longitud);
		// The type is narrowed to short, so a value beyond its range wraps, e.g. 70000 becomes
		// 4464.
		campo.setTipodato((short) tipodato);
		campo.setCache(true);
		for (String parametro : parametros) {
			int igual = parametro.indexOf('=');
			campo.getParametros().setProperty(parametro.substring(0, igual), parametro.substring(igual + 1));
		}
		return campo;
	}

	public static TLCLOnCfgSecuenciaLectura secuencia(String id, int minimo, int maximo, TLCLOnCfgItemsLectura... campos) {
		TLCLOnCfgSecuenciaLectura secuencia = new TLCLOnCfgSecuenciaLectura();
		secuencia.setId(id);
		secuencia.setMinimo(minimo);
		secuencia.setMaximo(maximo);
		secuencia.setListaCfgItemsLectura(campos);
		return secuencia;
	}

	/** Accion semantica; parametros "clave=valor". */
	public static TLCLOnCfgSemantica semantica(String accion, int evento, String... parametros) {
		TLCLOnCfgSemantica semantica = new TLCLOnCfgSemantica();
		semantica.setAccion(accion);
		semantica.setEvento(evento);
		// Same key=value split as in campo, with the same failure for a parameter lacking '='.
		for (String parametro : parametros) {
			int igual = parametro.indexOf('=');
			semantica.getParams().setProperty(parametro.substring(0, igual), parametro.substring(igual + 1));
		}
		return semantica;
	}

	public static TLCLOnCfgFichIncorp fichero(TLCLOnCfgSecuenciaLectura... secuencias) {
		TLCLOnCfgFichIncorp cfg = new TLCLOnCfgFichIncorp();
		cfg.setListaSecuencias(secuencias);
		return cfg;
	}

	/** Contador numDetalles de la secuencia dada contra el campo numreg, y suma totalImporte de importe contra total. */
	public static void contarYSumar(TLCLOnCfgFichIncorp cfg, String detalle) {
		TLCLOnContador contador = new TLCLOnContador();
		contador.setNombre("numDetalles");
		contador.setListasecuencias(new String[] {detalle});
		contador.setValidarcon("numreg");
		cfg.setContadores(new TLCLOnContador[] {contador});
		TLCLOnOperacion operacion = new TLCLOnOperacion();
		operacion.setNombre("totalImporte");
		operacion.setValidarcon("total");
		operacion.getDatosOperaciones().put("importe", new TLCLOnDatoOperacion());
		cfg.setOperaciones(new TLCLOnOperacion[] {operacion});
	}

	/** Parametros de inicio con lectura por identificador de secuencia. */
	public static Hashtable parametros() {
		// A new table on each call, so a test can add or change keys without touching other tests;
		// Hashtable refuses null keys and values.
		Hashtable parametros = new Hashtable();
		parametros.put("ID_FUNCIONALIDAD", "AFP0081");
		parametros.put("MODOLECTURA", Integer.valueOf(1));
		return parametros;
	}

	/** El lector con el parser como listener, con los validadores basicos o el sintactico dado. */
	public static TLCLSvLectorFichTxt lector(TLCLOnCfgFichIncorp cfg, Hashtable parametros,
			TLCLSvValidadorSintactico sintactico, TLCLSvEventHandler... handlers) throws Exception {
		// The same parameter table goes to both validators and the parser, and the parser is the
		// reader's only listener; when called from procesar, handlers is an empty array.
		TLCLSvValidadorSemanticoBasico semantico = new TLCLSvValidadorSemanticoBasico();
		sintactico.setInitParams(parametros);
		semantico.setInitParams(parametros);
		TLCLSvParserFichText parser = new TLCLSvParserFichText();
		parser.setInitParams(parametros, handlers, sintactico, semantico, cfg);
		TLCLSvLectorFichTxt lector = new TLCLSvLectorFichTxt();
		lector.setListeners(new TLCLSvListenerLectura[] {parser});
		return lector;
	}

	public static Hashtable procesar(TLCLOnCfgFichIncorp cfg, Hashtable parametros,
			TLCLSvValidadorSintactico sintactico, String... lineas) throws Exception {
		Path fichero = Files.createTempFile("incorporacion", ".txt");
		try {
			// Each line is written followed by the platform line separator.
			Files.write(fichero, Arrays.asList(lineas));
			return lector(cfg, parametros, sintactico).procesarFichero(fichero.toString());
		} finally {
			// Deleted in finally, so the temporary file goes away even when processing throws, as
			// in the falla cases.
			Files.delete(fichero);
		}
	}

	public static Hashtable procesar(TLCLOnCfgFichIncorp cfg, Hashtable parametros, String... lineas) throws Exception {
		// Uses a new basic syntactic validator on each call.
		return procesar(cfg, parametros, new TLCLSvValidadorSintacticoBasico(), lineas);
	}

	/** Falla con el error esperado: "codigo[ linea N][ campo C]", y su mensaje si lo hay. */
	public static void falla(String esperado, Executable ejecucion) {
		String texto = assertThrows(TLCLOnIncorporacionException.class, ejecucion).getMessage();
		// The message must equal the expected text or continue after it with ':'; e.g. expecting
		// 'X linea 3' accepts 'X linea 3: texto' but not 'X linea 30'. On failure both texts are
		// shown.
		assertTrue(texto.equals(esperado) || texto.startsWith(esperado + ":"), esperado + " <> " + texto);
	}
}
