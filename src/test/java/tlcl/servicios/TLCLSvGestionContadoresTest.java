/*
 * Checks TLCLSvGestionContadores, which hands out counters stored in TLCL.TTLCLGID: the idFormato
 * value of one row and the monthly idOrden value. The service is called online, with a root
 * context set, and in batch, with a batch service control. Tests seed or delete rows through the
 * PruebasBD helpers and call execute with five strings (client, order type, counter name, a code
 * and user). They then compare the returned identifier and the stored columns. The root context,
 * TLCLGnAplicacion.BATCH and the service's static tables hMeses, hANumerico and hAConsecutivo are
 * shared state that the tests change.
 */
package tlcl.servicios;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import static tlcl.PruebasBD.controlBatch;
import static tlcl.PruebasBD.sesiones;
import static tlcl.PruebasBD.sql;
import static tlcl.PruebasBD.valor;

import com.grupobbva.ii.sf.base.BbvaNGException;
import com.ibm.dse.base.Context;
import com.ibm.dse.base.KeyedCollection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import tlcl.configuracion.TLCLGnAplicacion;
import tlcl.gestionaccesodatos.TLCLControlServicioBatch;

class TLCLSvGestionContadoresTest {

	/**
	 * The two year digits followed by one month character from "123456789ABC". Month 11 gives
	 * index 10, so 'B'; month 10 gives 'A'.
	 */
	private static final String MES = LocalDate.now().toString().substring(2, 4)
			+ "123456789ABC".charAt(LocalDate.now().getMonthValue() - 1);

	/**
	 * Tests set a root context and the batch flag. Both are reset so a later test does not inherit
	 * an online context or batch mode.
	 */
	@AfterEach
	void restaurar() {
		Context.setRoot(null);
		TLCLGnAplicacion.BATCH = false;
	}

	/**
	 * execute takes a Vector of the input strings and returns a Vector whose first element is the
	 * identifier.
	 */
	static String ejecutar(TLCLSvGestionContadores servicio, String... datos) throws Exception {
		return (String) servicio.execute(new Vector(Arrays.asList(datos))).elementAt(0);
	}

	@Test
	void idFormatoEnLineaYEnBatch() throws Exception {
		sql("DELETE FROM TLCL.TTLCLGID WHERE COD_IDENTIFI = 'idFormato' AND COD_CCONTROL = 'A'");
		// With a stored value of 41, the online call should answer 42, padded to five digits and
		// preceded by COD_LOCALIZA 'L' and 'A': "LA00042".
		sql("INSERT INTO TLCL.TTLCLGID (COD_IDENTIFI, COD_LOCALIZA, COD_CCONTROL, QNU_IDORDEN) VALUES ('idFormato', 'L', 'A', 41)");
		Context.setRoot(new Context(new KeyedCollection()));
		assertEquals("LA00042", ejecutar(new TLCLSvGestionContadores(), "cli", "TRD", "idFormato", "", "USR1"));

		// Without a root context, the service is expected to use the control given through
		// setControlServicio. It continues from the same row, so it answers 43.
		Context.setRoot(null);
		TLCLSvGestionContadores batch = new TLCLSvGestionContadores();
		batch.setControlServicio(controlBatch());
		assertEquals("LA00043", ejecutar(batch, "cli", "TRD", "idFormato", "A", "USR2"));
		// The batch call's user is expected to be written to the audit column of the row it
		// updated.
		assertEquals("USR2", valor("SELECT AUD_USUARIO FROM TLCL.TTLCLGID WHERE COD_IDENTIFI = 'idFormato' AND COD_CCONTROL = 'A'"));
	}

	@Test
	void idFormatoSinFilaFallaYDeshace() throws Exception {
		Context.setRoot(new Context(new KeyedCollection()));
		// The number of open database sessions must be the same after the failure, so the failing
		// call may not leave a connection open.
		long abiertas = sesiones();
		BbvaNGException e = assertThrows(BbvaNGException.class,
				() -> new TLCLSvGestionContadores().executeFormato(new Vector(Arrays.asList("cli", "TRD", "noExiste", "A", "USR1"))));
		assertTrue(e.getMessage().startsWith("GAR9900002"), e.getMessage());
		assertEquals(abiertas, sesiones());
	}

	@Test
	void idOrdenEnLineaYEnBatchConAcarreo() throws Exception {
		// The month row's key: COD_LOCALIZA holds the two year digits and COD_CCONTROL holds the
		// month character.
		String filaMes = "TLCL.TTLCLGID WHERE COD_IDENTIFI = 'idorden' AND COD_LOCALIZA = '"
				+ MES.substring(0, 2) + "' AND COD_CCONTROL = '" + MES.substring(2) + "'";
		sql("DELETE FROM " + filaMes);
		// With the row deleted, the first online call is expected to create it and answer 00001
		// after the month prefix.
		assertEquals(MES + "00001", ejecutar(new TLCLSvGestionContadores(), "cli", "TRD", "idOrden", "", "USR1"));

		sql("UPDATE " + filaMes.replace(" WHERE", " SET QNU_IDORDEN2 = '0000U' WHERE"));
		// After "0000U" the next value is expected to be "0000V", so the counter's positions run
		// on through letters after 9.
		assertEquals(MES + "0000V", ejecutar(new TLCLSvGestionContadores(), "cli", "TRD", "idOrden", "", "USR1"));

		TLCLGnAplicacion.BATCH = true;
		// A batch program builds the service with its control, maybe as the first one in its JVM.
		TLCLSvGestionContadores.hMeses.clear();
		TLCLSvGestionContadores.hANumerico.clear();
		TLCLSvGestionContadores.hAConsecutivo.clear();
		TLCLSvGestionContadores batch = new TLCLSvGestionContadores(controlBatch());
		// After "0000V" the batch call is expected to give "00010": V is the highest value of a
		// position and carries into the next one. The new value is also expected to be stored in
		// QNU_IDORDEN2.
		assertEquals(MES + "00010", ejecutar(batch, "cli", "TRD", "idOrden", "", "USR3"));
		assertEquals("00010", valor("SELECT QNU_IDORDEN2 FROM " + filaMes));
	}

	/**
	 * DB2's driver in the tests: a duplicate key comes with SQLCODE -803, and another caller
	 * stores this month's row ("00005") just before the service inserts it.
	 */
	static final class Db2 implements java.sql.Driver {
		/**
		 * Handles only URLs starting with "jdbc:db2:". It strips those 9 characters, opens the
		 * real connection, and wraps it in a proxy that sends every call through llamar.
		 */
		public Connection connect(String url, java.util.Properties p) throws SQLException {
			if (!acceptsURL(url)) {
				return null;
			}
			Connection c = DriverManager.getConnection(url.substring(9), p);
			return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Connection.class}, (o, m, a) -> {
				Object r = llamar(m, c, a);
				// When an INSERT statement is prepared, the month row with "00005" is merged in
				// first, so executing that insert meets a duplicate key. The statement is proxied
				// as well, so its execution errors also pass through llamar.
				if (r instanceof PreparedStatement && ((String) a[0]).startsWith("INSERT")) {
					sql("MERGE INTO TLCL.TTLCLGID (COD_IDENTIFI, COD_LOCALIZA, COD_CCONTROL, QNU_IDORDEN2) KEY (COD_IDENTIFI, COD_LOCALIZA, COD_CCONTROL) VALUES ('idorden', '"
							+ MES.substring(0, 2) + "', '" + MES.substring(2) + "', '00005')");
					return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {PreparedStatement.class},
							(o2, m2, a2) -> llamar(m2, r, a2));
				}
				return r;
			});
		}
		static Object llamar(java.lang.reflect.Method m, Object o, Object[] a) throws Throwable {
			try {
				return m.invoke(o, a);
			} catch (InvocationTargetException e) {
				// Reflection wraps the callee's exception in InvocationTargetException. It is
				// unwrapped, and a unique violation with SQLState 23505 is rethrown carrying
				// vendor code -803.
				SQLException s = (SQLException) e.getCause();
				throw "23505".equals(s.getSQLState()) ? new SQLException(s.getMessage(), "23505", -803) : s;
			}
		}
		public boolean acceptsURL(String url) { return url.startsWith("jdbc:db2:"); }
		public java.sql.DriverPropertyInfo[] getPropertyInfo(String u, java.util.Properties p) { return null; }
		public int getMajorVersion() { return 1; }
		public int getMinorVersion() { return 0; }
		public boolean jdbcCompliant() { return false; }
		public java.util.logging.Logger getParentLogger() { return null; }
	}

	@Test
	void idOrdenCuandoFallaLaInsercionDelMes() throws Exception {
		String filaMes = "TLCL.TTLCLGID WHERE COD_IDENTIFI = 'idorden' AND COD_LOCALIZA = '"
				+ MES.substring(0, 2) + "' AND COD_CCONTROL = '" + MES.substring(2) + "'";
		sql("DELETE FROM " + filaMes);
		// A user longer than the audit column: the insertion fails, and so does the service.
		assertThrows(BbvaNGException.class, () -> ejecutar(new TLCLSvGestionContadores(), "cli", "TRD", "idOrden", "", "USUARIO_DE_MAS_DE_20_CARACTERES"));
		// The failed insertion must leave no month row behind.
		assertEquals(0L, valor("SELECT COUNT(*) FROM " + filaMes));

		// Another caller inserted the row first: the next value is taken from it.
		DriverManager.registerDriver(new Db2());
		TLCLGnAplicacion.BATCH = true;
		TLCLControlServicioBatch control = controlBatch();
		control.setURL("jdbc:db2:" + control.getURL());
		// With the other caller's "00005" already stored, the service is expected to get past the
		// duplicate key, answer the next value, 00006, and store it.
		assertEquals(MES + "00006", ejecutar(new TLCLSvGestionContadores(control), "cli", "TRD", "idOrden", "", "USR4"));
		assertEquals("00006", valor("SELECT QNU_IDORDEN2 FROM " + filaMes));
	}
}
