/*
 * Checks TLCLSvConsultaObtenerFestivos, which returns TLCLNeInfObtenerFestivos entries from
 * TLCL.TTLCLFES for one country and year. The service is called either on its own or with a
 * TLCLControlServicio that holds an open connection. The tests check the rows returned and whether
 * the connection is left open or closed in each case.
 */
package tlcl.servicios.ordenes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static tlcl.PruebasBD.sesiones;
import static tlcl.PruebasBD.sql;

import com.grupobbva.ii.sf.base.BbvaARQException;

import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import tlcl.configuracion.TLCLGnAplicacion;
import tlcl.gestionaccesodatos.TLCLControlServicio;
import tlcl.modelo.inf.or.TLCLNeInfObtenerFestivos;

class TLCLSvConsultaObtenerFestivosTest {

	/**
	 * The service's inputs, in order: client, order type, country, year and user.
	 */
	static Vector datos(String pais, String anno) {
		return new Vector(Arrays.asList("cli", "TRD", pais, anno, "USR1"));
	}

	@Test
	void festivosDelPaisYAnnoSoloOConControl() throws Exception {
		sql("DELETE FROM TLCL.TTLCLFES WHERE COD_PAIS = 'SV'");
		sql("INSERT INTO TLCL.TTLCLFES (COD_PAIS, COD_ANNO, FEC_FESTIVO) VALUES ('SV', '2026', '2026-08-06'),"
				+ " ('SV', '2026', '2026-01-01'), ('SV', '2025', '2025-01-01')");

		Vector festivos = new TLCLSvConsultaObtenerFestivos().execute(datos("SV", "2026"));
		assertEquals(2, festivos.size());
		// 2026-01-01 is expected first although it was inserted after 2026-08-06, so the rows are
		// expected in date order. A year with no rows gives an empty Vector.
		assertEquals("2026-01-01", ((TLCLNeInfObtenerFestivos) festivos.elementAt(0)).fecFestivo);
		assertTrue(new TLCLSvConsultaObtenerFestivos().execute(datos("SV", "1999")).isEmpty());

		TLCLControlServicio control = new TLCLControlServicio();
		control.crearConexionBD(TLCLControlServicio.RECURSO_CASH, false);
		TLCLSvConsultaObtenerFestivos servicio = new TLCLSvConsultaObtenerFestivos();
		servicio.setControlServicio(control);
		assertEquals(1, servicio.execute(datos("SV", "2025")).size());
		// With a caller's control, the service must leave that connection open. The caller closes
		// it through eliminarConexionBD.
		assertTrue(!control.getConexionBD().isClosed());
		control.eliminarConexionBD();
	}

	@Test
	void cadaLlamadaDirectaAbreYCierraSuConexion() throws Exception {
		sql("DELETE FROM TLCL.TTLCLFES WHERE COD_PAIS = 'SD'");
		sql("INSERT INTO TLCL.TTLCLFES (COD_PAIS, COD_ANNO, FEC_FESTIVO) VALUES ('SD', '2026', '2026-01-01')");
		TLCLSvConsultaObtenerFestivos servicio = new TLCLSvConsultaObtenerFestivos();
		servicio.execute(datos("SD", "2026"));
		// A second call on the same instance must still return the row, since each direct call
		// opens its own connection.
		assertEquals(1, servicio.execute(datos("SD", "2026")).size());

		long abiertas = sesiones();
		// ENTORNO set to LOCAL is expected to make the call throw BbvaARQException. The finally
		// block restores WEB so later tests are unaffected, and the session count then shows that
		// the failure left no connection open.
		TLCLGnAplicacion.ENTORNO = "LOCAL";
		try {
			assertThrows(BbvaARQException.class, () -> servicio.execute(datos("SD", "2026")));
		} finally {
			TLCLGnAplicacion.ENTORNO = "WEB";
		}
		assertEquals(abiertas, sesiones());
	}
}
