package tlcl.dao;

import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Properties;

import tlcl.logs.TLCLSvLog;

/**
 * Base de los DAO sobre base de datos relacional: sus sentencias SQL, la conexion y los datos de
 * conexion, leidos de un fichero de propiedades (driver, url, usuario, password y schema).
 */
public class TLCLSvRdbDaoGeneral {

	/** Log del servicio. */
	protected TLCLSvLog log;

	/** Referencia bancaria para la que se crea el DAO. */
	protected int refBancaria;

	/** Modo de ejecucion del proceso. */
	protected Integer tipoEjecucion = new Integer(1);

	/**
	 * Returned itself by getSentenciasSQL, not a copy, so callers fill it in place.
	 */
	private final HashMap sentenciasSQL = new HashMap();

	private final Properties infCfg = new Properties();

	private Connection conexionRdb;

	public TLCLSvRdbDaoGeneral(TLCLSvLog plog, int refBancaria) {
		this.log = plog;
		this.refBancaria = refBancaria;
	}

	/** Sentencias SQL del DAO por clave. */
	public HashMap getSentenciasSQL() {
		return sentenciasSQL;
	}

	/** Lee los datos de conexion del fichero dado. */
	public void setInfCfg(String fichero) throws TLCLOnDAOException {
		// Properties.load adds to what is already there: loading a second file merges both, later
		// keys overwriting earlier ones.
		try (InputStream in = new FileInputStream(fichero)) {
			infCfg.load(in);
		} catch (Exception e) {
			log.error(e.getMessage());
			throw new TLCLOnDAOException("No se pueden leer los datos de conexion de " + fichero + ": " + e.getMessage());
		}
	}

	public void setTipoEjecucion(Integer tipoEjecucion) {
		this.tipoEjecucion = tipoEjecucion;
	}

	/** Abre la conexion con los datos de conexion si no hay ninguna abierta. */
	public void checkConexion() throws TLCLOnDAOException {
		try {
			// A closed connection is reopened as well as a missing one.
			if (conexionRdb == null || conexionRdb.isClosed()) {
				String driver = infCfg.getProperty("driver");
				// driver and schema are optional; url, usuario and password are passed as read.
				if (driver != null) {
					Class.forName(driver);
				}
				conexionRdb = DriverManager.getConnection(infCfg.getProperty("url"),
						infCfg.getProperty("usuario"), infCfg.getProperty("password"));
				if (infCfg.getProperty("schema") != null) {
					conexionRdb.setSchema(infCfg.getProperty("schema"));
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage());
			throw new TLCLOnDAOException("No se puede conectar con la base de datos: " + e.getMessage());
		}
	}

	public Connection getConexionRdb() {
		return conexionRdb;
	}

	/** Sustituye la conexion; la anterior se cierra. */
	public void setConexionRdb(Connection conexion) {
		// Passing the current connection closes it too; checkConexion then opens a new one because
		// it reports closed.
		close();
		conexionRdb = conexion;
	}

	/**
	 * A null statement is ignored.
	 */
	public void closeStm(PreparedStatement stm) throws TLCLOnDAOException {
		try {
			if (stm != null) {
				stm.close();
			}
		} catch (SQLException e) {
			throw new TLCLOnDAOException(e.getMessage());
		}
	}

	/** Cierra la conexion. */
	public void close() {
		try {
			if (conexionRdb != null) {
				conexionRdb.close();
			}
		} catch (SQLException e) {
			log.error(e.getMessage());
		}
		// Cleared even when closing fails, so checkConexion always opens a new connection
		// afterwards.
		conexionRdb = null;
	}
}
