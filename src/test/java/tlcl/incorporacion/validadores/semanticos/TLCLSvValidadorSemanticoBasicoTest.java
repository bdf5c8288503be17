/*
 * Tests the semantic actions and partial validations on a batched layout. A file has up to two
 * lots L; each holds movements M and ends with a lot footer F, and a file trailer T closes it.
 * Running the valid file checks the counters, signed sums, converted and cached values, and the
 * mark left by the external validator. Each failing case changes one line of the valid file and
 * expects its code.
 */
package tlcl.incorporacion.validadores.semanticos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static tlcl.incorporacion.MotorPrueba.campo;
import static tlcl.incorporacion.MotorPrueba.falla;
import static tlcl.incorporacion.MotorPrueba.fichero;
import static tlcl.incorporacion.MotorPrueba.parametros;
import static tlcl.incorporacion.MotorPrueba.procesar;
import static tlcl.incorporacion.MotorPrueba.secuencia;
import static tlcl.incorporacion.MotorPrueba.semantica;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

import tlcl.incorporacion.cfg.lectura.TLCLOnCfgFichIncorp;
import tlcl.incorporacion.cfg.lectura.TLCLOnCfgItemsLectura;
import tlcl.incorporacion.cfg.lectura.TLCLOnCfgSecuenciaLectura;
import tlcl.incorporacion.cfg.lectura.TLCLOnCfgSemantica;
import tlcl.incorporacion.cfg.lectura.TLCLOnContador;
import tlcl.incorporacion.cfg.lectura.TLCLOnDatoOperacion;
import tlcl.incorporacion.cfg.lectura.TLCLOnOperacion;

/** Las acciones semanticas y las validaciones parciales, a traves del lector y el parser. */
class TLCLSvValidadorSemanticoBasicoTest {

	/**
	 * Tomorrow in yyyyMMdd, so fechaValor always satisfies the mayorigual-hoy check whatever day
	 * the test runs.
	 */
	static final String MANANA = LocalDate.now().plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);

	/**
	 * Lot 1 has H 10000 and D 3000, net 7000, matching footer F02 7000. Lot 2 has H 20000, but its
	 * footer says 99999; that total is accepted because lot 2 has validarLote N. The trailer gives
	 * 2 lots and 10000 - 3000 + 20000 = 27000.
	 */
	static final String[] VALIDO = {
		"L01ORDENANTE1CUENTA000120000101S",
		"M01H0000010000T1          " + MANANA + "VCONCEPTO1 ",
		"M02D0000003000C2          " + MANANA + "VCONCEPTO2 ",
		"F020000007000",
		"L02ORDENANTE2          20000101N",
		"M01H0000020000T1          " + MANANA + "VCONCEPTO3 ",
		"F010000099999",
		"T020000027000",
	};

	static TLCLOnCfgItemsLectura conSemantica(TLCLOnCfgItemsLectura campo, TLCLOnCfgSemantica... semantica) {
		campo.setSemantica(semantica);
		return campo;
	}

	static TLCLOnCfgItemsLectura operable(TLCLOnCfgItemsLectura campo) {
		campo.setCheckopermat(true);
		return campo;
	}

	static TLCLOnDatoOperacion dato(String signo) {
		TLCLOnDatoOperacion dato = new TLCLOnDatoOperacion();
		dato.setSigno(signo);
		return dato;
	}

	static TLCLOnContador contador(String nombre, String parcial, String secuencia, String validarcon) {
		TLCLOnContador contador = new TLCLOnContador();
		contador.setNombre(nombre);
		contador.setParcial(parcial);
		contador.setListasecuencias(new String[] {secuencia});
		contador.setValidarcon(validarcon);
		return contador;
	}

	/**
	 * Lotes L (hasta 2) de movimientos M y un pie de lote F que valida en la lectura su numero de
	 * movimientos y su importe; el pie del fichero T valida los lotes y el saldo.
	 */
	static TLCLOnCfgFichIncorp lotes() {
		// numLote must follow the lotes counter, and each new lot restarts the movs counter, so
		// movement numbers start again at 01.
		TLCLOnCfgSecuenciaLectura lote = secuencia("L", 1, 2,
				conSemantica(campo("numLote", 2, 2, 1), semantica("checkCampoIncremental", 0, "nomcontador=lotes"),
						semantica("resetCampoIncremental", 0, "nomcontador=movs")),
				campo("ordenante", 4, 10, 0), campo("cuentaCargo", 14, 10, 0), campo("fechaLimite", 24, 8, 0),
				campo("validarLote", 32, 1, 0));
		TLCLOnCfgSecuenciaLectura movimiento = secuencia("M", 1, 9,
				operable(conSemantica(campo("numMov", 2, 2, 1), semantica("checkCampoIncremental", 0, "nomcontador=movs"))),
				conSemantica(campo("signo", 4, 1, 0), semantica("dependenciaIFBasico", 0, "IF=x=D", "THEN=@cuentaCargo=OBL")),
				operable(conSemantica(campo("importe", 5, 10, 1),
						semantica("incDoubleSigno", 0, "nomcontador=neto", "campocondicion=signo", "condicion=H"),
						semantica("incDouble", 0, "nomcontador=sumaHaber", "campocondicion=signo", "condicion=H"))),
				conSemantica(campo("tipo", 15, 1, 0), semantica("incContador", 0, "nomcontador=numTransf", "condicion=T"),
						semantica("convertirCampo", 0, "T=TRANSF", "C=CHEQUE")),
				conSemantica(campo("prioridad", 16, 1, 0), semantica("cambiarCardinalidadSecuencia", 0, "1=ALTA", "2=BAJA")),
				conSemantica(campo("ordenanteMov", 17, 10, 0), semantica("cambiarValorCampo", 0, "campocache=ordenante")),
				conSemantica(campo("fechaValor", 27, 8, 2, "formatofecha=yyyyMMdd"), semantica("dependenciaFechas", 0,
						"validarpago=@signo", "operador=mayorigual", "fechacomparar=hoy", "validacion=simple")),
				conSemantica(campo("estado", 35, 1, 0), semantica("dependenciaIF", 0, "IF=hoy>@fechaLimite", "THEN=x=V", "ELSE=x=P")),
				campo("concepto", 36, 10, 0));
		// Type 3 loads the test validator by class name; a RECHAZO concept is then reported as
		// 50012 with no field named.
		movimiento.setSemantica(new TLCLOnCfgSemantica[] {
			semantica("instanciaClase", 3, "clase=tlcl.incorporacion.ValidadorExternoPrueba")});
		TLCLOnCfgSecuenciaLectura pieLote = secuencia("F", 1, 1, campo("numMovs", 2, 2, 1), campo("totalLote", 4, 10, 1));
		// At each lot footer, the movement count and the lot amount are checked against numMovs
		// and totalLote.
		pieLote.setContadorvalidar(new String[] {"movsLote"});
		pieLote.setOperacionesValidar(new String[] {"importeLote"});
		lote.setListaCfgSecuenciasLectura(new TLCLOnCfgSecuenciaLectura[] {movimiento, pieLote});

		TLCLOnCfgFichIncorp cfg = fichero(lote, secuencia("T", 1, 1, campo("numLotes", 2, 2, 1), campo("saldo", 4, 10, 1)));
		// movsLote is partial over M and checked against numMovs; lotes is not partial, counts the
		// L lines and is checked against numLotes (03 fails).
		cfg.setContadores(new TLCLOnContador[] {
			contador("movsLote", "true", "M", "numMovs"), contador("lotes", "false", "L", "numLotes")});

		TLCLOnOperacion importeLote = new TLCLOnOperacion();
		importeLote.setNombre("importeLote");
		importeLote.setParcial("true");
		importeLote.setValidarcon("totalLote");
		// Amounts count with their sign according to signo H: 10000 - 3000 = 7000 for lot 1, so a
		// footer of 7001 fails with PAPARG01.
		importeLote.getDatosOperaciones().put("importe", dato("@signo=H"));
		importeLote.getDatosOperaciones().put("numMov", dato("numlinea"));
		// retornoIF applies the lot check only when validarLote is S. borrarCampoCache removes
		// numlineaImporte, which the valid run asserts is absent from the result.
		importeLote.setSemantica(new TLCLOnCfgSemantica[] {
			semantica("retornoIF", 0, "IF=@validarLote=S"), semantica("borrarCampoCache", 0, "campo=numlineaImporte")});
		TLCLOnOperacion saldo = new TLCLOnOperacion();
		saldo.setNombre("saldoFichero");
		// Type 5 with a sign rule: H adds and anything else subtracts, giving 27000, checked
		// against the trailer saldo.
		saldo.setTipo((short) 5);
		saldo.setValidarcon("saldo");
		saldo.getDatosOperaciones().put("importe", dato(null));
		saldo.setSemantica(new TLCLOnCfgSemantica[] {
			semantica("dependenciaIF", 0, "IF=@signo=H", "THEN=POSITIVO", "ELSE=NEGATIVO")});
		cfg.setOperaciones(new TLCLOnOperacion[] {importeLote, saldo});
		return cfg;
	}

	@Test
	void accionesSemanticasYValidacionesParciales() throws Exception {
		Hashtable resultado = procesar(lotes(), parametros(), VALIDO);

		assertEquals("2", resultado.get("lotes"));
		assertEquals("2", resultado.get("numTransf"));
		assertEquals("30000.00", resultado.get("sumaHaber"));
		assertEquals("27000.00", resultado.get("neto"));
		assertEquals("27000.00", resultado.get("saldoFichero"));
		assertEquals("TRANSF", resultado.get("tipo"));
		assertEquals("ALTA", resultado.get("prioridad"));
		assertEquals("ORDENANTE2", resultado.get("ordenanteMov"));
		assertEquals("AFP0081", resultado.get("funcionalidadValidador"));
		assertFalse(resultado.containsKey("numlineaImporte"));
	}

	static String[] cambiar(int linea, int inicio, String valor) {
		// Works on a copy, so VALIDO stays intact for the other cases; line and column are
		// 1-based.
		String[] lineas = VALIDO.clone();
		String original = lineas[linea - 1];
		lineas[linea - 1] = original.substring(0, inicio - 1) + valor + original.substring(inicio - 1 + valor.length());
		return lineas;
	}

	@Test
	void cadaAccionFallaConSuCodigo() {
		Object[][] casos = {
			{"50012 linea 3 campo numMov", cambiar(3, 2, "03")},
			{"50012 linea 6 campo signo", cambiar(6, 4, "D")},
			{"50012 linea 2 campo fechaValor", cambiar(2, 27, "20000101")},
			{"50012 linea 2 campo estado", cambiar(2, 35, "P")},
			{"50012 linea 2", cambiar(2, 36, "RECHAZO   ")},
			{"50000", cambiar(4, 2, "03")},
			{"PAPARG01 linea 3 campo importeLote", cambiar(4, 4, "0000007001")},
			{"50004 campo saldoFichero", cambiar(8, 4, "0000027001")},
			{"50000 campo lotes", cambiar(8, 2, "03")},
		};
		for (Object[] caso : casos) {
			falla((String) caso[0], () -> procesar(lotes(), parametros(), (String[]) caso[1]));
		}
	}
}
