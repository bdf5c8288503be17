/*
 * Tests the table class for holidays on TTLCLFES: insert, duplicate rejection, query by country
 * and year, cursor navigation, plain and conditional updates, count, max and delete. These run on
 * both a web and a batch connection. Two more cases follow. With environment LOCAL the operations
 * end in BD_KO. Bulk load writes rows to a file with altaLoad and loads them with load or
 * loadReplace. Each run uses its own country code and deletes that code's rows first; the static
 * environment flags are reset after each test.
 */
package tlcl.modelo.tabla.or;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static tlcl.PruebasBD.controlBatch;
import static tlcl.PruebasBD.sql;
import static tlcl.PruebasBD.valor;

import com.grupobbva.ii.sf.base.BbvaARQException;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.SQLException;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tlcl.configuracion.TLCLGnAplicacion;
import tlcl.gestionaccesodatos.TLCLControlServicio;
import tlcl.modelo.TLCLSvBaseDatos;
import tlcl.modelo.inf.or.TLCLNeInfObtenerFestivos;

class TLCLNeTBObtenerFestivosTest {

	@TempDir
	Path dir;

	@AfterEach
	void restaurar() {
		TLCLGnAplicacion.ENTORNO = "WEB";
		TLCLGnAplicacion.BATCH = false;
	}

	/**
	 * Builds a holiday row whose year is the first four characters of the date.
	 */
	static TLCLNeInfObtenerFestivos festivo(String pais, String fecha) {
		TLCLNeInfObtenerFestivos f = new TLCLNeInfObtenerFestivos();
		f.codPais = pais;
		f.anno = fecha.substring(0, 4);
		f.fecFestivo = fecha;
		return f;
	}

	static TLCLNeTBObtenerFestivos tabla(TLCLNeTBObtenerFestivos tb, TLCLControlServicio control) {
		tb.setControlServicio(control);
		return tb;
	}

	/** Every operation of the table class, on the connection of the control given. */
	void operaciones(String pais, TLCLControlServicio control) throws Exception {
		sql("DELETE FROM TLCL.TTLCLFES WHERE COD_PAIS = '" + pais + "'");
		// The user given to the constructor is written as AUD_USUARIO on the rows this instance
		// writes.
		TLCLNeTBObtenerFestivos tb = tabla(new TLCLNeTBObtenerFestivos("USR1"), control);
		// Four holidays, three of them in 2026.
		for (String fecha : new String[] {"2026-12-25", "2026-01-01", "2026-05-01", "2025-12-25"}) {
			assertEquals("OK", tb.alta(festivo(pais, fecha)).elementAt(0));
		}
		// Inserting the same key again must throw, with the database SQLException as its cause.
		BbvaARQException duplicada = assertThrows(BbvaARQException.class, () -> tb.alta(festivo(pais, "2026-01-01")));
		assertTrue(duplicada.getCause() instanceof SQLException, String.valueOf(duplicada.getCause()));

		// The 2026 query returns the three 2026 rows in date order, with the insert user and
		// today's date as audit values.
		Vector v = tb.obtenerDatos(pais, "2026");
		assertEquals(3, v.size());
		TLCLNeInfObtenerFestivos primero = (TLCLNeInfObtenerFestivos) v.elementAt(0);
		assertEquals("2026-01-01", primero.fecFestivo);
		assertEquals("USR1", primero.audUsuario);
		assertEquals(java.sql.Date.valueOf(java.time.LocalDate.now()), primero.audFmodific);
		assertEquals(0, tb.obtenerDatos(pais, "1999").size());

		// The query is run again so the cursor starts fresh. The next after the last returns null
		// and sets EOF, and moveTo(1) is 0-based, giving 2026-05-01.
		tb.obtenerDatos(pais, "2026");
		assertEquals("2026-01-01", ((TLCLNeInfObtenerFestivos) tb.first()).fecFestivo);
		assertEquals("2026-05-01", ((TLCLNeInfObtenerFestivos) tb.next()).fecFestivo);
		assertEquals("2026-12-25", ((TLCLNeInfObtenerFestivos) tb.last()).fecFestivo);
		assertNull(tb.next());
		assertTrue(tb.isEOF());
		assertEquals("2026-05-01", ((TLCLNeInfObtenerFestivos) tb.moveTo(1)).fecFestivo);

		TLCLNeTBObtenerFestivos otraTb = tabla(new TLCLNeTBObtenerFestivos("USR2"), control);
		// Updating the row through an instance built with USR2 rewrites its audit user.
		assertEquals("OK", otraTb.modificar(tb.moveTo(1)).elementAt(0));
		assertEquals("USR2", valor("SELECT AUD_USUARIO FROM TLCL.TTLCLFES WHERE COD_PAIS = '" + pais + "' AND FEC_FESTIVO = '2026-05-01'"));
		TLCLNeInfObtenerFestivos cambiada = festivo(pais, "2026-05-02");
		// This two-argument update, with new values and the previous key, is expected to throw
		// here.
		assertThrows(BbvaARQException.class, () -> otraTb.modificar(cambiada, festivo(pais, "2026-05-01")));

		TLCLNeTBObtenerFestivos condicion = tabla(new TLCLNeTBObtenerFestivos("USR3"), control);
		// The loaded row supplies the values for the "?" markers: country and year 2026. So COND
		// reaches the three 2026 rows, and INFO reaches only the row matched by the literal 2025.
		condicion.cargarObjetoClase(festivo(pais, "2026-12-25"));
		assertEquals("OK", condicion.modificarConCondicion("COD_PAIS = ? AND COD_ANNO = ?", "AUD_USUARIO = 'COND'").elementAt(0));
		assertEquals("OK", condicion.modificarConCondicionConInfo("COD_PAIS = ? AND COD_ANNO = '2025'", "AUD_USUARIO = 'INFO'").elementAt(0));
		assertEquals(3L, valor("SELECT COUNT(*) FROM TLCL.TTLCLFES WHERE COD_PAIS = '" + pais + "' AND AUD_USUARIO = 'COND'"));
		assertEquals("INFO", valor("SELECT AUD_USUARIO FROM TLCL.TTLCLFES WHERE COD_PAIS = '" + pais + "' AND COD_ANNO = '2025'"));

		// The filter binds only the country: 4 rows, a maximum year of 2026 returned as an
		// Integer, and 3 rows after deleting 2025.
		condicion.sFiltro = "COD_PAIS = ?";
		assertEquals(4, condicion.count());
		assertEquals(Integer.valueOf(2026), condicion.max("COD_ANNO"));
		condicion.sFiltro = "COD_PAIS = ? AND COD_ANNO = '2025'";
		assertEquals("OK", condicion.baja().elementAt(0));
		condicion.sFiltro = "COD_PAIS = ?";
		assertEquals(3, condicion.count());
	}

	@Test
	void operacionesEnWebYEnBatch() throws Exception {
		TLCLControlServicio web = new TLCLControlServicio();
		// Web connection to the Cash resource; the same operations then run on a batch connection.
		web.crearConexionBD(TLCLControlServicio.RECURSO_CASH, true);
		operaciones("WEB", web);
		web.eliminarConexionBD();

		TLCLGnAplicacion.ENTORNO = "BATCH";
		TLCLGnAplicacion.BATCH = true;
		// The batch control has its own crearConexionBD(boolean), so it is cast to reach it.
		TLCLControlServicio batch = controlBatch();
		((tlcl.gestionaccesodatos.TLCLControlServicioBatch) batch).crearConexionBD(true);
		operaciones("BAT", batch);
		batch.eliminarConexionBD();
	}

	@Test
	void sinEntornoLasOperacionesAcabanEnKO() throws Exception {
		// With an environment that is neither WEB nor BATCH, select and insert return BD_KO, and
		// alta throws.
		TLCLGnAplicacion.ENTORNO = "LOCAL";
		TLCLControlServicio control = new TLCLControlServicio();
		control.crearConexionBD(TLCLControlServicio.RECURSO_CASH, true);
		TLCLNeTBObtenerFestivos tb = tabla(new TLCLNeTBObtenerFestivos("USR1"), control);
		assertEquals(TLCLSvBaseDatos.BD_KO, tb.select());
		assertEquals(TLCLSvBaseDatos.BD_KO, tb.insert(festivo("LOC", "2026-01-01")));
		assertThrows(BbvaARQException.class, () -> tb.alta(festivo("LOC", "2026-01-01")));
		control.eliminarConexionBD();
	}

	/** A table class writing to a new load file in the temp folder. */
	TLCLNeTBObtenerFestivos tablaCarga(String nombre, TLCLControlServicio control) throws Exception {
		// The load constructor takes a Vector holding the File followed by its open output stream,
		// plus the user written on loaded rows.
		File fichero = dir.resolve(nombre).toFile();
		Vector ficheros = new Vector();
		ficheros.addElement(fichero);
		ficheros.addElement(new FileOutputStream(fichero));
		return tabla(new TLCLNeTBObtenerFestivos(ficheros, "CARGA"), control);
	}

	@Test
	void cargaMasivaEnBatch() throws Exception {
		TLCLGnAplicacion.ENTORNO = "BATCH";
		TLCLGnAplicacion.BATCH = true;
		TLCLControlServicio control = controlBatch();
		((tlcl.gestionaccesodatos.TLCLControlServicioBatch) control).crearConexionBD(true);
		sql("DELETE FROM TLCL.TTLCLFES WHERE COD_PAIS IN ('LD', 'LR')");

		// An empty load file gives ND, both for load and for loadReplace.
		assertEquals("ND", tablaCarga("vacio.txt", control).load().elementAt(0));
		TLCLNeTBObtenerFestivos vacia = tablaCarga("vacia.txt", control);
		vacia.sFiltro = "COD_PAIS = 'LR'";
		assertEquals("ND", vacia.loadReplace().elementAt(0));

		TLCLNeTBObtenerFestivos carga = tablaCarga("carga.txt", control);
		carga.altaLoad(festivo("LD", "2026-01-06"));
		carga.altaLoad(festivo("LD", "2026-03-19"));
		// Each altaLoad call adds one line to the load file, so two calls leave two lines, which
		// load then inserts.
		assertEquals(2, Files.readAllLines(dir.resolve("carga.txt")).size());
		assertEquals("OK", carga.load().elementAt(0));
		assertEquals(2L, valor("SELECT COUNT(*) FROM TLCL.TTLCLFES WHERE COD_PAIS = 'LD' AND AUD_USUARIO = 'CARGA'"));

		// A 2020 row for LR exists before the replace. loadReplace, filtered by the LR country,
		// leaves only the three 2026 rows it loads.
		sql("INSERT INTO TLCL.TTLCLFES (COD_PAIS, COD_ANNO, FEC_FESTIVO) VALUES ('LR', '2020', '2020-01-01')");
		TLCLNeTBObtenerFestivos reemplazo = tablaCarga("reemplazo.txt", control);
		reemplazo.cargarObjetoClase(festivo("LR", "2026-01-01"));
		reemplazo.sFiltro = "COD_PAIS = ?";
		for (String fecha : new String[] {"2026-01-01", "2026-05-01", "2026-12-25"}) {
			reemplazo.altaLoad(festivo("LR", fecha));
		}
		assertEquals("OK", reemplazo.loadReplace().elementAt(0));
		assertEquals(3L, valor("SELECT COUNT(*) FROM TLCL.TTLCLFES WHERE COD_PAIS = 'LR'"));
		assertEquals(0L, valor("SELECT COUNT(*) FROM TLCL.TTLCLFES WHERE COD_PAIS = 'LR' AND COD_ANNO = '2020'"));
		control.eliminarConexionBD();
	}
}
