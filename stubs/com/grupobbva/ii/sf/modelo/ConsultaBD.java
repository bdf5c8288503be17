// Stand-in for the architecture's data sources: a data-source name gives a JDBC connection
// whose URL, user and password are the settings "<name>.url", "<name>.usuario" and
// "<name>.password".
package com.grupobbva.ii.sf.modelo;

import com.ibm.dse.base.KeyedCollection;
import com.ibm.dse.base.Settings;

import java.sql.Connection;
import java.sql.DriverManager;

public class ConsultaBD {

	public static Connection getConexion(String recurso) throws Exception {
		KeyedCollection settings = Settings.getSettings();
		return DriverManager.getConnection((String) settings.getValueAt(recurso + ".url"),
				(String) settings.getValueAt(recurso + ".usuario"),
				(String) settings.getValueAt(recurso + ".password"));
	}
}
