/*
 * Tests the parser listener through MotorPrueba.procesar on a remittance layout: a header 01,
 * details 02 (from 1 to 3) and a trailer 09. Field rules, dependencies between fields, value
 * conversion, uniqueness, cardinality, counters and sums, and sequence order are all exercised. A
 * valid file checks the collected result values. Each invalid variant must fail through falla with
 * its code, line and field. Added operations of type 5 and the TIPOENVIO switch of the adaptation
 * validator are covered too.
 */
package tlcl.incorporacion.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static tlcl.incorporacion.MotorPrueba.campo;
import static tlcl.incorporacion.MotorPrueba.contarYSumar;
import static tlcl.incorporacion.MotorPrueba.falla;
import static tlcl.incorporacion.MotorPrueba.fichero;
import static tlcl.incorporacion.MotorPrueba.parametros;
import static tlcl.incorporacion.MotorPrueba.procesar;
import static tlcl.incorporacion.MotorPrueba.secuencia;
import static tlcl.incorporacion.MotorPrueba.semantica;
import static tlcl.PruebasBD.sql;

import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

import tlcl.incorporacion.cfg.lectura.TLCLOnCfgFichIncorp;
import tlcl.incorporacion.cfg.lectura.TLCLOnCfgItemsLectura;
import tlcl.incorporacion.cfg.lectura.TLCLOnCfgSecuenciaLectura;
import tlcl.incorporacion.cfg.lectura.TLCLOnCfgSemantica;
import tlcl.incorporacion.cfg.lectura.TLCLOnDatoOperacion;
import tlcl.incorporacion.cfg.lectura.TLCLOnOperacion;
import tlcl.incorporacion.excepciones.TLCLOnProcesoException;
import tlcl.incorporacion.validadores.sintacticos.TLCLSvValidadorAdaptacion;

class TLCLSvParserFichTextTest {

	/**
	 * Header layout: "01" at 1-2, date 3-10, ordenante 11-20, currency 21-23.
	 */
	static final String CABECERA = "01" + "20240313" + "ORDENANTE1" + "EUR";
	/**
	 * Detail layout: reference 3-8, amount 9-18, currency 19-21, payment type 22, account 23-32,
	 * concept 33-42, class 43.
	 */
	static final String DETALLE1 = "02" + "000001" + "0000010050" + "EUR" + "A" + "CUENTA0001" + "CONCEPTO1 " + "N";
	static final String DETALLE2 = "02" + "000002" + "0000005000" + "EUR" + "B" + "          " + "          " + "U";
	/**
	 * Trailer: count 3-8 and total 9-18, with 10050 + 5000 = 15050.
	 */
	static final String TOTALES = "09" + "000002" + "0000015050";

	/**
	 * Cabecera 01 con la subsecuencia de detalles 02 (de 1 a 3) y el pie 09, que cuenta los
	 * detalles y suma sus importes.
	 */
	static TLCLOnCfgFichIncorp remesa() {
		// Date in yyyyMMdd format, not before 20240101 (20231229 fails with 50011). It is
		// mandatory and checked against holidays: in the cases below, Saturday 20240316 and the
		// inserted 20240319 both fail with 50007.
		TLCLOnCfgItemsLectura fecha = campo("fecha", 3, 8, 2, "formatofecha=yyyyMMdd", "mayorigual=20240101");
		fecha.setObligatorio(true);
		fecha.setValidaFestivo(true);
		fecha.setCheckexpresiones(true);
		// Must match three capital letters (EU1 gives 50008) and be EUR or USD (GBP gives 50011).
		TLCLOnCfgItemsLectura divisa = campo("divisa", 21, 3, 3, "regexp=[A-Z]{3}", "igual=EUR;USD");
		divisa.setCheckexpresiones(true);
		TLCLOnCfgItemsLectura ordenante = campo("ordenante", 11, 10, 0);
		ordenante.setObligatorio(true);
		TLCLOnCfgSecuenciaLectura cabecera = secuencia("01", 1, 1, fecha, ordenante, divisa);

		TLCLOnCfgItemsLectura referencia = campo("referencia", 3, 6, 1);
		// Unique across the details (a repeated 000001 gives 00031). With the cache off the result
		// holds the list of both references; remesaVariada turns the cache on and gets only the
		// last value.
		referencia.setCache(false);
		referencia.setUnique(true);
		// Must be greater than zero (all zeros gives 50011) and is summed into totalImporte.
		TLCLOnCfgItemsLectura importe = campo("importe", 9, 10, 1, "mayor=0");
		importe.setCheckexpresiones(true);
		importe.setCheckopermat(true);
		TLCLOnCfgItemsLectura concepto = campo("concepto", 33, 10, 0);
		// "+" requires the concept in at least one detail; a file whose only detail is DETALLE2,
		// with a blank concept, fails with 00033.
		concepto.setCardinalidad("+");
		TLCLOnCfgItemsLectura clase = campo("clase", 43, 1, 0);
		// N becomes NORMAL and U becomes URGENTE; any other letter, such as X, fails with 50012.
		// The result keeps URGENTE from the last detail.
		clase.setSemantica(new TLCLOnCfgSemantica[] {semantica("convertirCampo", 0, "N=NORMAL", "U=URGENTE")});
		// divisadet must equal the header currency (USD fails with 50009). With EUR, tipoPago must
		// be A or B (C fails). With tipoPago A, cuenta is required (blank fails). DETALLE2 is type
		// B with a blank account, so it passes.
		TLCLOnCfgSecuenciaLectura detalle = secuencia("02", 1, 3, referencia, importe,
				campo("divisadet", 19, 3, 0, "dependencia=divisa"),
				campo("tipoPago", 22, 1, 0, "dependenciaIF=IF?@divisa=EUR THEN?=A*B ELSE?=OPC"),
				campo("cuenta", 23, 10, 0, "dependenciaIFBasico=IF?@tipoPago=A THEN?x=OBL"),
				concepto, clase);
		cabecera.setListaCfgSecuenciasLectura(new TLCLOnCfgSecuenciaLectura[] {detalle});

		TLCLOnCfgItemsLectura total = campo("total", 9, 10, 1);
		total.setObligatorio(true);
		// The trailer total is mandatory, so a trailer cut short fails with 50003.
		TLCLOnCfgFichIncorp cfg = fichero(cabecera, secuencia("09", 1, 1, campo("numreg", 3, 6, 1), total));
		// Counts the 02 details and sums their amounts into numDetalles and totalImporte, which
		// are checked against the trailer: 000003 gives 50000 and 15051 gives 50004.
		contarYSumar(cfg, "02");
		return cfg;
	}

	static Hashtable conFestivos() {
		Hashtable parametros = parametros();
		// existeServicio set to N; every case in this class runs with it.
		parametros.put("existeServicio", "N");
		return parametros;
	}

	@Test
	void ficheroValidoDaCacheContadoresYTotales() throws Exception {
		Hashtable resultado = procesar(remesa(), conFestivos(), CABECERA, DETALLE1, DETALLE2, TOTALES);

		assertEquals("ORDENANTE1", resultado.get("ordenante"));
		assertEquals("URGENTE", resultado.get("clase"));
		assertEquals(Arrays.asList("000001", "000002"), resultado.get("referencia"));
		assertEquals("2", resultado.get("numDetalles"));
		assertEquals("15050.00", resultado.get("totalImporte"));
		assertEquals("000002", resultado.get("numreg"));
		assertEquals("0000015050", resultado.get("total"));
	}

	static String cambiar(String linea, int inicio, String valor) {
		// Replaces text at a 1-based column; for example, column 11 with ten spaces blanks the
		// ordenante at 11-20.
		return linea.substring(0, inicio - 1) + valor + linea.substring(inicio - 1 + valor.length());
	}

	@Test
	void cadaReglaFallaConSuCodigoLineaYCampo() throws Exception {
		// El banco 81 de la funcionalidad AFP0081 tiene festivo el martes 19/03/2024.
		sql("DELETE FROM TLCL.TTLCLFES WHERE COD_PAIS = '81'");
		// Puts exactly one holiday for bank 81 after the delete, so the holiday case is
		// independent of earlier data.
		sql("INSERT INTO TLCL.TTLCLFES (COD_PAIS, COD_ANNO, FEC_FESTIVO) VALUES ('81', '1', '2024-03-19')");
		Object[][] casos = {
			{"50005 linea 1 campo ordenante", new String[] {cambiar(CABECERA, 11, "          "), DETALLE1, TOTALES}},
			{"50006 linea 2 campo importe", new String[] {CABECERA, cambiar(DETALLE1, 9, "00000A0050"), TOTALES}},
			{"50007 linea 1 campo fecha", new String[] {cambiar(CABECERA, 3, "20241340"), DETALLE1, TOTALES}},
			{"50007 linea 1 campo fecha", new String[] {cambiar(CABECERA, 3, "20240316"), DETALLE1, TOTALES}},
			{"50007 linea 1 campo fecha", new String[] {cambiar(CABECERA, 3, "20240319"), DETALLE1, TOTALES}},
			{"50008 linea 1 campo divisa", new String[] {cambiar(CABECERA, 21, "EU1"), DETALLE1, TOTALES}},
			{"50009 linea 2 campo divisadet", new String[] {CABECERA, cambiar(DETALLE1, 19, "USD"), TOTALES}},
			{"50011 linea 2 campo tipoPago", new String[] {CABECERA, cambiar(DETALLE1, 22, "C"), TOTALES}},
			{"50011 linea 2 campo cuenta", new String[] {CABECERA, cambiar(DETALLE1, 23, "          "), TOTALES}},
			{"50011 linea 2 campo importe", new String[] {CABECERA, cambiar(DETALLE1, 9, "0000000000"), TOTALES}},
			{"50011 linea 1 campo fecha", new String[] {cambiar(CABECERA, 3, "20231229"), DETALLE1, TOTALES}},
			{"50011 linea 1 campo divisa", new String[] {cambiar(CABECERA, 21, "GBP"), DETALLE1, TOTALES}},
			{"50012 linea 2 campo clase", new String[] {CABECERA, cambiar(DETALLE1, 43, "X"), TOTALES}},
			{"00031 linea 3 campo referencia", new String[] {CABECERA, DETALLE1, cambiar(DETALLE2, 3, "000001"), TOTALES}},
			{"50001 linea 5", new String[] {CABECERA, DETALLE1, DETALLE2, cambiar(DETALLE2, 3, "000003"), cambiar(DETALLE2, 3, "000004"), TOTALES}},
			{"50002 linea 2", new String[] {CABECERA, TOTALES}},
			{"50010: Secuencia: 09", new String[] {CABECERA, DETALLE1, DETALLE2}},
			{"50013 linea 5", new String[] {CABECERA, DETALLE1, DETALLE2, TOTALES, DETALLE1}},
			{"50000 campo numDetalles", new String[] {CABECERA, DETALLE1, DETALLE2, cambiar(TOTALES, 3, "000003")}},
			{"50004 campo totalImporte", new String[] {CABECERA, DETALLE1, DETALLE2, cambiar(TOTALES, 9, "0000015051")}},
			{"00033: concepto", new String[] {CABECERA, DETALLE2, "09" + "000001" + "0000005000"}},
			{"50003 linea 4 campo total", new String[] {CABECERA, DETALLE1, DETALLE2, TOTALES.substring(0, 8)}},
			{"50003 linea 3 campo total", new String[] {CABECERA, DETALLE1, "09"}},
		};
		for (Object[] caso : casos) {
			// A fresh configuration for each case, so no cache or counter state carries over
			// between cases.
			falla((String) caso[0], () -> procesar(remesa(), conFestivos(), (String[]) caso[1]));
		}
	}

	/**
	 * Type-5 operation over the amount; the semantic rule, if any, decides the sign of each
	 * amount.
	 */
	static TLCLOnOperacion tipo5(String nombre, TLCLOnCfgSemantica... semantica) {
		TLCLOnOperacion operacion = new TLCLOnOperacion();
		operacion.setNombre(nombre);
		operacion.setTipo((short) 5);
		operacion.getDatosOperaciones().put("importe", new TLCLOnDatoOperacion());
		operacion.setSemantica(semantica);
		return operacion;
	}

	/** La remesa con la referencia tambien en la cache, el concepto de 1 a 2 veces y dos sumas de tipo 5. */
	static TLCLOnCfgFichIncorp remesaVariada() {
		TLCLOnCfgFichIncorp cfg = remesa();
		// Index 0 is referencia and index 5 is concepto, following the order in which the detail
		// fields are declared.
		TLCLOnCfgItemsLectura[] detalle = cfg.getListaSecuencias()[0].getListaCfgSecuenciasLectura()[0].getListaCfgItemsLectura();
		detalle[0].setCache(true);
		detalle[5].setCardinalidad("n,m=1,2");
		// Keeps the contarYSumar operation and adds two more. sumaEUR adds amounts when the header
		// currency is EUR and subtracts them otherwise, giving 15050.00 here. sinRegla has no rule
		// and gives 0.00.
		cfg.setOperaciones(new TLCLOnOperacion[] {cfg.getOperaciones()[0], tipo5("sumaEUR",
				semantica("dependenciaIF", 0, "IF=@divisa=EUR", "THEN=POSITIVO", "ELSE=NEGATIVO")), tipo5("sinRegla")});
		return cfg;
	}

	@Test
	void cardinalidadNMCampoCacheadoYUnicoYOperacionesTipo5() throws Exception {
		Hashtable resultado = procesar(remesaVariada(), conFestivos(), CABECERA, DETALLE1, DETALLE2, TOTALES);

		assertEquals("000002", resultado.get("referencia"));
		assertEquals("15050.00", resultado.get("sumaEUR"));
		assertEquals("0.00", resultado.get("sinRegla"));
		// Uniqueness and the 1-to-2 cardinality of the concept are still enforced with the cache
		// on.
		falla("00031 linea 3 campo referencia", () -> procesar(remesaVariada(), conFestivos(),
				CABECERA, DETALLE1, cambiar(DETALLE2, 3, "000001"), TOTALES));
		falla("00033: concepto", () -> procesar(remesaVariada(), conFestivos(), CABECERA, DETALLE2, "09" + "000001" + "0000005000"));
	}

	@Test
	void adaptacionSoloValidaLosCamposConTipoEnvio1() throws Exception {
		String sinOrdenante = cambiar(CABECERA, 11, "          ");
		Hashtable parametros = parametros();
		// With TIPOENVIO 0 the missing ordenante is not reported; with 1 it fails with 50005.
		parametros.put("TIPOENVIO", Integer.valueOf(0));
		procesar(remesa(), parametros, new TLCLSvValidadorAdaptacion(), sinOrdenante, DETALLE1, DETALLE2, TOTALES);

		parametros.put("TIPOENVIO", Integer.valueOf(1));
		falla("50005 linea 1 campo ordenante", () -> procesar(remesa(), parametros, new TLCLSvValidadorAdaptacion(),
				sinOrdenante, DETALLE1, DETALLE2, TOTALES));

		// The base parameters have no TIPOENVIO, so initialising the validator fails with 00029.
		falla("00029", () -> new TLCLSvValidadorAdaptacion().setInitParams(parametros()));
	}
}
