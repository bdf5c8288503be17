/*
 * Checks TLCLControlServicio against the tests' database: the schema each resource opens, and that
 * rollbackBD, commitBD and eliminarConexionBD act on the connection getConexionBD returns.
 */
package tlcl.gestionaccesodatos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.grupobbva.ii.sf.modelo.ConsultaBD;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

class TLCLControlServicioTest {

	@Test
	void elSchemaDependeDelRecurso() throws Exception {
		// Each case pairs a resource with its expected schema; the resource is passed as the
		// assertion message, so a failure names it.
		for (String[] caso : new String[][] {{TLCLControlServicio.RECURSO_CASH, "TLCL"},
				{TLCLControlServicio.RECURSO_CASH_CONTINGENCIA, "TLCL"}, {TLCLControlServicio.RECURSO_GLOBAL, "TLNE"}}) {
			TLCLControlServicio control = new TLCLControlServicio();
			control.crearConexionBD(caso[0], true);
			assertEquals(caso[1], control.getConexionBD().getSchema(), caso[0]);
			control.eliminarConexionBD();
		}
	}

	@Test
	void commitRollbackYCierreActuanSobreLaConexion() throws Exception {
		TLCLControlServicio control = new TLCLControlServicio();
		// Opened with false; the test expects the rollback to drop the 'R' row and the commit to
		// keep the 'C' row, both inserted through the same statement.
		control.crearConexionBD(TLCLControlServicio.RECURSO_CASH, false);
		Connection conexion = control.getConexionBD();
		Statement st = conexion.createStatement();
		st.executeUpdate("INSERT INTO TTLCLGID (COD_IDENTIFI, COD_LOCALIZA, COD_CCONTROL) VALUES ('ctl', 'R', 'X')");
		control.rollbackBD();
		st.executeUpdate("INSERT INTO TTLCLGID (COD_IDENTIFI, COD_LOCALIZA, COD_CCONTROL) VALUES ('ctl', 'C', 'X')");
		control.commitBD();
		control.eliminarConexionBD();
		assertTrue(conexion.isClosed());

		try (Connection otra = ConsultaBD.getConexion(TLCLControlServicio.RECURSO_CASH)) {
			// A separate connection, with the schema written out, must see only the committed row;
			// the row is then deleted so a later run can insert 'ctl' again.
			ResultSet rs = otra.createStatement().executeQuery(
					"SELECT COD_LOCALIZA FROM TLCL.TTLCLGID WHERE COD_IDENTIFI = 'ctl'");
			assertTrue(rs.next());
			assertEquals("C", rs.getString(1));
			assertFalse(rs.next());
			otra.createStatement().executeUpdate("DELETE FROM TLCL.TTLCLGID WHERE COD_IDENTIFI = 'ctl'");
		}
	}
}
