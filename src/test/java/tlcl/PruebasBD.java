/*
 * Helpers for tests on the database behind RECURSO_CASH: each statement or query opens its own
 * connection from ConsultaBD and closes it before returning, and controlBatch builds a batch
 * control pointing at the H2 database whose URL the settings hold, with schema TLCL.
 */
package tlcl;

import com.grupobbva.ii.sf.modelo.ConsultaBD;
import com.ibm.dse.base.Settings;

import java.sql.Connection;
import java.sql.ResultSet;

import tlcl.gestionaccesodatos.TLCLControlServicio;
import tlcl.gestionaccesodatos.TLCLControlServicioBatch;

/** The tests' database: statements on it and the batch control the engine builds for it. */
public class PruebasBD {

	public static void sql(String sentencia) throws Exception {
		try (Connection c = ConsultaBD.getConexion(TLCLControlServicio.RECURSO_CASH)) {
			c.createStatement().executeUpdate(sentencia);
		}
	}

	public static Object valor(String consulta) throws Exception {
		try (Connection c = ConsultaBD.getConexion(TLCLControlServicio.RECURSO_CASH)) {
			ResultSet rs = c.createStatement().executeQuery(consulta);
			// Only the first column of the first row is read; a query with no rows gives null.
			return rs.next() ? rs.getObject(1) : null;
		}
	}

	/** Connections open on the tests' database (this one included). */
	public static long sesiones() throws Exception {
		// COUNT(*) is cast to Number, not to a fixed class, before taking its long value.
		return ((Number) valor("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS")).longValue();
	}

	public static TLCLControlServicioBatch controlBatch() throws Exception {
		TLCLControlServicioBatch control = new TLCLControlServicioBatch();
		control.setDriver("org.h2.Driver");
		control.setURL((String) Settings.getSettings().getValueAt("CashLatam.url"));
		control.setUsuario("sa");
		control.setPassword("");
		control.setSchema("TLCL");
		return control;
	}
}
