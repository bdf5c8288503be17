/*
 * Tests the batch entry point of the incorporation from end to end. Each run writes a parameters
 * file and a data file into a temporary folder, calls TLCLSvIncorporacionBatch.procesar with a
 * PrintStream over a byte buffer, and then checks the exit code and the captured text. The
 * parameters are given as space-separated pairs, and a fichcfgbd entry is always added; it points
 * at a generated connection file for the test database. The configuration tables are loaded once
 * from the incorporacion.sql script. After each test the static environment flags are put back to
 * WEB and non-batch.
 */
package tlcl.incorporacion;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static tlcl.PruebasBD.sql;
import static tlcl.PruebasBD.sesiones;

import com.ibm.dse.base.Settings;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tlcl.configuracion.TLCLGnAplicacion;
import tlcl.incorporacion.cfg.lectura.TLCLOnContador;
import tlcl.incorporacion.lectorescfg.TLCLSvLectorCfgBD;

class TLCLSvIncorporacionBatchTest {

	@TempDir
	Path dir;

	/**
	 * Text written by the most recent procesar call; the assertions use it as their failure
	 * message.
	 */
	String salida;

	@BeforeAll
	static void configuracion() throws Exception {
		// Runs once before any test, so every test reads the same configuration rows.
		sql("RUNSCRIPT FROM 'classpath:incorporacion.sql'");
	}

	@AfterEach
	void restaurar() {
		// Resetting these static flags keeps a test that switches environment from leaking into
		// the next one.
		TLCLGnAplicacion.ENTORNO = "WEB";
		TLCLGnAplicacion.BATCH = false;
	}

	/** The file with the connection to the configuration tables (fichcfgbd). */
	Path cfgbd() throws Exception {
		// The URL is read from the CashLatam.url setting, so the batch reads its configuration
		// from the same database as the tests, as user sa with an empty password.
		return Files.writeString(dir.resolve("cfgbd.properties"), "driver=org.h2.Driver\nurl="
				+ Settings.getSettings().getValueAt("CashLatam.url") + "\nusuario=sa\npassword=\n");
	}

	/** Runs the start on the parameters given (plus fichcfgbd) and the lines; answers the exit code. */
	int procesar(String parametros, String... lineas) throws Exception {
		Path cfgbd = cfgbd();
		// Spaces become newlines, so "A=1 B=2" turns into two property lines. Backslashes become
		// slashes because a backslash is an escape character in a properties file and would
		// corrupt a Windows path.
		Path ficheroParametros = Files.writeString(dir.resolve("parametros.properties"),
				parametros.replace(' ', '\n') + "\nfichcfgbd=" + cfgbd.toString().replace('\\', '/') + "\n");
		Path datos = Files.write(dir.resolve("datos.txt"), Arrays.asList(lineas));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The output goes to the in-memory buffer, so the test can inspect everything the batch
		// prints.
		int codigo = TLCLSvIncorporacionBatch.procesar(ficheroParametros.toString(), datos.toString(), new PrintStream(bytes));
		salida = bytes.toString();
		return codigo;
	}

	/**
	 * Valid parameter set for product TRD0081; the failing-parameter cases below are variants of
	 * it.
	 */
	static final String TRD = "ID_FUNCIONALIDAD=TRD0081 idCliente=CLIENTE1 MODOLECTURA=1 TIPOENVIO=1";

	@Test
	void ficheroValidoYFicheroConUnCampoErroneo() throws Exception {
		// Two lots with header totals of 15050 (10050 + 5000) and 1000. The trailer 09 carries a
		// lot count of 000002 and a total of 0000016050, which the output must report as
		// NUMLOTES=2 and TOTAL=16050.00.
		String[] fichero = {"0120260105EMPRESA0010000015050", "20000010000010050", "20000020000005000",
			"0120260106EMPRESA0010000001000", "20000030000001000", "090000020000016050"};
		assertEquals(0, procesar(TRD, fichero), salida);
		assertTrue(salida.contains("NUMLOTES=2\n") && salida.contains("TOTAL=16050.00\n"), salida);
		// Each of the six lines produces one idSecuencia= entry; splitting gives one more piece
		// than there are matches, hence the minus one.
		assertEquals(6, salida.split("idSecuencia=").length - 1, salida);
		assertTrue(salida.contains("referencia=000002"), salida);

		fichero[3] = "0120261350EMPRESA0010000001000";
		assertEquals(1, procesar(TRD, fichero));
		assertEquals("ERROR 50007 linea 4 campo fecha", salida.trim());

		fichero[3] = "0120260106EMPRESA0010000001000";
		// The trailer now claims 3 lots while the file has 2, which fails the NUMLOTES check with
		// 50000.
		fichero[5] = "090000030000016050";
		assertEquals(1, procesar(TRD, fichero));
		assertEquals("ERROR 50000 campo NUMLOTES", salida.trim());
	}

	@Test
	void parametrosQueFaltanProductoDesconocidoYClienteSinConfiguracion() throws Exception {
		// Each case either drops one required parameter or names an unknown product or reading
		// mode, paired with the error-code prefix it must produce.
		String[][] casos = {
			{"idCliente=CLIENTE1 MODOLECTURA=1 TIPOENVIO=1", "00005"},
			{"ID_FUNCIONALIDAD=TRD0081 MODOLECTURA=1 TIPOENVIO=1", "00026"},
			{"ID_FUNCIONALIDAD=TRD0081 idCliente=CLIENTE1 TIPOENVIO=1", "00027"},
			{"ID_FUNCIONALIDAD=XXX0081 idCliente=CLIENTE1 MODOLECTURA=1 TIPOENVIO=1", "00017"},
			{"ID_FUNCIONALIDAD=TRD0081 idCliente=CLIENTE1 MODOLECTURA=0 TIPOENVIO=1", "00017"},
		};
		// The session count must be the same after all the failing runs as before, so a failed
		// start must not leave database sessions open.
		long abiertas = sesiones();
		for (String[] caso : casos) {
			assertEquals(1, procesar(caso[0], "0120260105EMPRESA0010000015050"), caso[0]);
			assertTrue(salida.startsWith("ERROR " + caso[1]), caso[0] + " -> " + salida);
		}
		assertEquals(abiertas, sesiones());
		// This parameters file has no fichcfgbd line. The data path "x" does not exist, but the
		// expected error is 00030, so the missing parameter is reported before any data is read.
		Files.writeString(dir.resolve("sinfichcfgbd.properties"), TRD.replace(' ', '\n'));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		assertEquals(1, TLCLSvIncorporacionBatch.procesar(dir.resolve("sinfichcfgbd.properties").toString(), "x", new PrintStream(bytes)));
		assertTrue(bytes.toString().startsWith("ERROR 00030"), bytes.toString());
	}

	@Test
	void modoLectura4NoValidaContadoresNiTotales() throws Exception {
		assertEquals(0, procesar("ID_FUNCIONALIDAD=REG0081 idCliente=CLIENTE1 MODOLECTURA=4 TIPOENVIO=1",
				"0000001000000099", "0000002000000099"), salida);
		assertTrue(salida.contains("NUMREG=2\n") && salida.contains("TOTALREG=3000.00\n"), salida);
	}

	@Test
	void contadorSobreUnaSecuenciaYUnaDeSusSubsecuencias() throws Exception {
		// Calls the configuration reader directly. MODOLECTURA is given as an Integer here, unlike
		// the text values in the batch parameters file.
		Hashtable parametros = new Hashtable();
		parametros.put("ID_FUNCIONALIDAD", "CNT0081");
		parametros.put("idCliente", "CLIENTE1");
		parametros.put("MODOLECTURA", Integer.valueOf(1));
		parametros.put("fichcfgbd", cfgbd().toString());
		TLCLOnContador[] contadores = new TLCLSvLectorCfgBD().getCfg(parametros).getContadores();
		assertEquals(1, contadores.length);
		// The single counter covers a sequence and one of its subsequences, listed as "1" and "2".
		assertArrayEquals(new String[] {"1", "2"}, contadores[0].getListasecuencias());
	}
}
