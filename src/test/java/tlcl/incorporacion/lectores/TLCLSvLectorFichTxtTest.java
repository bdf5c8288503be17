/*
 * Tests the text-file reader's rewriting modes. procesarFicheroprc pads the 110 lines; cambioFecha
 * replaces both dates in 210 lines whose bank is not 0013; procesarFicheroAbonoEfectivo pads,
 * changes dates and runs full validation. Each mode writes an output file next to the input with
 * _RCO before the extension, or at the end when there is none, and ends every line with CRLF. The
 * readers are built through the MotorPrueba helpers from sequence and field definitions.
 */
package tlcl.incorporacion.lectores;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static tlcl.incorporacion.MotorPrueba.campo;
import static tlcl.incorporacion.MotorPrueba.contarYSumar;
import static tlcl.incorporacion.MotorPrueba.falla;
import static tlcl.incorporacion.MotorPrueba.fichero;
import static tlcl.incorporacion.MotorPrueba.lector;
import static tlcl.incorporacion.MotorPrueba.parametros;
import static tlcl.incorporacion.MotorPrueba.secuencia;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tlcl.incorporacion.cfg.lectura.TLCLOnCfgFichIncorp;
import tlcl.incorporacion.cfg.lectura.TLCLOnCfgItemsLectura;
import tlcl.incorporacion.cfg.lectura.TLCLOnCfgSecuenciaLectura;
import tlcl.incorporacion.comun.TLCLSvListenerLectura;
import tlcl.incorporacion.excepciones.TLCLOnIncorporacionException;
import tlcl.incorporacion.handlers.TLCLSvEventHandlerBasico;
import tlcl.incorporacion.validadores.sintacticos.TLCLSvValidadorAdaptacion;
import tlcl.incorporacion.validadores.sintacticos.TLCLSvValidadorSintacticoBasico;

class TLCLSvLectorFichTxtTest {

	@TempDir
	Path dir;

	/**
	 * A 60-character 110 line: "0110" followed by 56 X.
	 */
	static final String LINEA110 = "0110" + "X".repeat(56);

	static String linea210(String banco) {
		// Layout of a 210 line: "0210" at 1-4, amount 5-14, bank 44-47, first date 98-105, second
		// date 120-127, then "FIN". The fecha1 and fecha2 fields below read exactly those two date
		// ranges.
		return "0210" + "0000001000" + " ".repeat(29) + banco + " ".repeat(50) + "20240101" + " ".repeat(14) + "20240102" + "FIN";
	}

	/** Todas las lineas por una sola secuencia (sin leer identificador, MODOLECTURA 2). */
	static TLCLSvLectorFichTxt lectorUnaSecuencia() throws Exception {
		Hashtable parametros = parametros();
		parametros.put("MODOLECTURA", Integer.valueOf(2));
		// One sequence accepted from 1 to 9 times. tipo reads positions 2-4 (for example "110"
		// from "0110"), and marca reads position 93.
		return lector(fichero(secuencia("R", 1, 9, campo("tipo", 2, 3, 0), campo("marca", 93, 1, 0),
				campo("fecha1", 98, 8, 0), campo("fecha2", 120, 8, 0))), parametros, new TLCLSvValidadorSintacticoBasico());
	}

	Path escribir(String... lineas) throws Exception {
		return Files.write(dir.resolve("fichero.txt"), Arrays.asList(lineas));
	}

	String leer(String nombre) throws Exception {
		return Files.readString(dir.resolve(nombre));
	}

	@Test
	void procesarFicheroprcRellenaLasLineas110() throws Exception {
		Path fichero = escribir(linea210("0049"), LINEA110);
		Hashtable resultado = lectorUnaSecuencia().procesarFicheroprc(fichero.toString());

		// The 110 line is padded from 60 to 93 characters: 32 spaces and then "1", which lands on
		// the marca position 93.
		String rellena = LINEA110 + " ".repeat(32) + "1";
		assertEquals(linea210("0049") + "\r\n" + rellena + "\r\n", leer("fichero_RCO.txt"));
		// The result holds the values of the last line read, the padded 110 line.
		assertEquals("110", resultado.get("tipo"));
		assertEquals("1", resultado.get("marca"));
		// A missing input file is reported with code 00018.
		falla("00018", () -> lectorUnaSecuencia().procesarFichero(dir.resolve("no.txt").toString()));
	}

	@Test
	void cambioFechaReescribeLas210QueNoSon0013() throws Exception {
		Path fichero = escribir(LINEA110, linea210("0013"), linea210("0049"));
		Hashtable resultado = lectorUnaSecuencia().cambioFecha(fichero.toString());

		// Both dates of the bank-0049 line become 20501230; the 110 line and the bank-0013 line
		// are copied unchanged.
		String cambiada = linea210("0049").replace("20240101", "20501230").replace("20240102", "20501230");
		assertEquals(LINEA110 + "\r\n" + linea210("0013") + "\r\n" + cambiada + "\r\n", leer("fichero_RCO.txt"));
		assertEquals("20501230", resultado.get("fecha1"));
		assertEquals("20501230", resultado.get("fecha2"));
		assertEquals("PRC", resultado.get("prc"));
	}

	/** Listener que guarda las lineas que recibe. */
	static class Lineas extends ArrayList<Object> implements TLCLSvListenerLectura {
		public void onInitReadFich() {}
		public void onNewData(Object data, long numLinea) { add(data); }
		public void onFinishReadFich() {}
		public Hashtable getResult() { return new Hashtable(); }
		public void onError(TLCLOnIncorporacionException e) {}
	}

	@Test
	void cadaLineaSeEscribeUnaVezConDosListenersOSinNingunoYRutaConPuntoSinExtension() throws Exception {
		// The folder name contains a dot and the file has no extension, so the expected output
		// name fichero_RCO shows that the suffix goes at the end of the file name and not after
		// the folder's dot.
		Path fichero = Files.write(Files.createDirectories(dir.resolve("lote.1")).resolve("fichero"),
				Arrays.asList(LINEA110, linea210("0049")));
		Lineas uno = new Lineas(), dos = new Lineas();
		// A reader with no configuration set still pads the 110 line.
		TLCLSvLectorFichTxt lector = new TLCLSvLectorFichTxt();
		lector.setListeners(new TLCLSvListenerLectura[] {uno, dos});
		lector.procesarFicheroprc(fichero.toString());
		String rellena = LINEA110 + " ".repeat(32) + "1";
		assertEquals(rellena + "\r\n" + linea210("0049") + "\r\n", leer("lote.1/fichero_RCO"));
		// The second listener receives the padded line, not the original one, and each line
		// arrives exactly once.
		assertEquals(Arrays.asList(rellena, linea210("0049")), dos);

		// The earlier output is removed so the next assertion reads only what cambioFecha writes.
		Files.delete(dir.resolve("lote.1/fichero_RCO"));
		lector.setListeners(new TLCLSvListenerLectura[0]);
		lector.cambioFecha(fichero.toString());
		String cambiada = linea210("0049").replace("20240101", "20501230").replace("20240102", "20501230");
		assertEquals(LINEA110 + "\r\n" + cambiada + "\r\n", leer("lote.1/fichero_RCO"));
	}

	/** Cabecera 110 con la subsecuencia de detalles 210 y el pie 910, que los cuenta y suma sus importes. */
	static TLCLSvLectorFichTxt lectorRemesa() throws Exception {
		// The header reads marca at position 94; the test's header has 93 characters (60 + 33 Y),
		// so position 94 is the appended "1".
		TLCLOnCfgSecuenciaLectura cabecera = secuencia("110", 1, 1, campo("marca", 94, 1, 0));
		TLCLOnCfgItemsLectura importe = campo("importe", 5, 10, 1);
		// Marks the amount as usable in the operations that contarYSumar adds below.
		importe.setCheckopermat(true);
		TLCLOnCfgSecuenciaLectura detalle = secuencia("210", 1, 9, importe);
		cabecera.setListaCfgSecuenciasLectura(new TLCLOnCfgSecuenciaLectura[] {detalle});
		// The trailer reads numreg from 5-10 and total from 11-20. For "0910000002" + "0000002000"
		// that is 2 details and 2000, matching the two 210 amounts of 1000.
		TLCLOnCfgSecuenciaLectura pie = secuencia("910", 1, 1, campo("numreg", 5, 6, 1), campo("total", 11, 10, 1));
		for (TLCLOnCfgSecuenciaLectura secuencia : Arrays.asList(cabecera, detalle, pie)) {
			// The identifier starts at position 2, so "0110", "0210" and "0910" are matched as
			// 110, 210 and 910.
			secuencia.setPosicionId((short) 2);
		}
		TLCLOnCfgFichIncorp cfg = fichero(cabecera, pie);
		contarYSumar(cfg, "210");
		Hashtable parametros = parametros();
		// TIPOENVIO is required by TLCLSvValidadorAdaptacion; without it setInitParams fails with
		// 00029, as the parser test shows.
		parametros.put("TIPOENVIO", Integer.valueOf(1));
		return lector(cfg, parametros, new TLCLSvValidadorAdaptacion(), new TLCLSvEventHandlerBasico());
	}

	@Test
	void abonoEfectivoMarcaCambiaFechasYProcesa() throws Exception {
		String cabecera = LINEA110 + "Y".repeat(33);
		String pie = "0910" + "000002" + "0000002000";
		Path fichero = escribir(cabecera, linea210("0049"), linea210("0013"), pie);
		Hashtable resultado = lectorRemesa().procesarFicheroAbonoEfectivo(fichero.toString());

		// The input file itself is rewritten with the mark "1" after the header and LF line
		// endings. The _RCO copy uses CRLF and has the dates changed on the bank-0049 line only.
		assertEquals(cabecera + "1\n" + linea210("0049") + "\n" + linea210("0013") + "\n" + pie + "\n", leer("fichero.txt"));
		String cambiada = linea210("0049").replace("20240101", "20501230").replace("20240102", "20501230");
		assertEquals(cabecera + "1\r\n" + cambiada + "\r\n" + linea210("0013") + "\r\n" + pie + "\r\n", leer("fichero_RCO.txt"));
		assertEquals("1", resultado.get("marca"));
		assertEquals("2", resultado.get("numDetalles"));
		assertEquals("2000.00", resultado.get("totalImporte"));
		assertEquals("PRC", resultado.get("prc"));
	}
}
