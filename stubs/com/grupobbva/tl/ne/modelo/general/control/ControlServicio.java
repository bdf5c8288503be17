// Stand-in for the architecture's service control: holds one database connection.
package com.grupobbva.tl.ne.modelo.general.control;

import com.grupobbva.ii.sf.modelo.ConsultaBD;

import java.sql.Connection;
import java.sql.SQLException;

public class ControlServicio {

	/** The data source opened when no other is named. */
	public static final String RECURSO_DEFECTO = "defecto";

	private Connection conexion;

	public ControlServicio(boolean transaccional) {
	}

	public void crearConexionBD() throws Exception {
		setConexionBD(ConsultaBD.getConexion(RECURSO_DEFECTO));
	}

	public void setConexionBD(Connection conexion) {
		this.conexion = conexion;
	}

	public Connection getConexionBD() {
		return conexion;
	}

	public void setAutoCommit(boolean autoCommit) throws SQLException {
		conexion.setAutoCommit(autoCommit);
	}

	public void commit() throws SQLException {
		if (!conexion.getAutoCommit()) {
			conexion.commit();
		}
	}

	public void rollback() throws SQLException {
		if (conexion != null && !conexion.getAutoCommit()) {
			conexion.rollback();
		}
	}

	public void destruirConexionBD() throws SQLException {
		if (conexion != null) {
			conexion.close();
			conexion = null;
		}
	}
}
