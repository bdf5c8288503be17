/*
 * Turns one database request into JDBC statements on the connection held by the given
 * TLCLControlServicio. A request is a table name, a TLCLSvColumnas column description, and
 * optional filter, order or custom SQL texts. operacion dispatches on the operation code. The
 * helpers build column lists, bind values by reflection through the row object's fields, read
 * result rows back into new objects of the row class, and bulk-load a file. Failures are caught
 * and reported in the returned TLCLSvErrorBD, alongside the same TLCLSvColumnas holding the rows,
 * count or maximum.
 */
package tlcl.gestionaccesodatos;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import tlcl.modelo.TLCLClaseInformacion;
import tlcl.modelo.TLCLSvBaseDatos;

/**
 * Servidor de base de datos: ejecuta cada operacion de TLCLSvBaseDatos sobre la conexion del
 * control de servicio que recibe. Los valores de las filas van como parametros; los textos de
 * filtro, orden y SET del llamante se usan tal cual, y sus marcas ? toman, en orden, los valores
 * de las columnas clave del objeto cargado en el cursor.
 */
public class TLCLServidorBD {

	/**
	 * @param iTipoServidor tipo de servidor (0 local).
	 */
	public TLCLServidorBD(int iTipoServidor) {
	}

	/**
	 * Ejecuta la operacion.
	 *
	 * @return Vector con el TLCLSvErrorBD del resultado y la tabla de columnas.
	 */
	public Vector operacion(TLCLControlServicio controlServicio,
			int iTipoOperacion,
			String sNombreTabla,
			TLCLSvColumnas cColumnas,
			String sFiltro,
			String sOrden,
			String sConsultaEspecial,
			String sBaseDatosWEB,
			int iError) {

		// Starts as success (0); only the LOAD branch and the catch change it.
		TLCLSvErrorBD objError = new TLCLSvErrorBD();
		try {
			Connection conexion = controlServicio.getConexionBD();
			// A null or blank filter adds no WHERE, so UPDATEWHERE and DELETEWHERE then apply to
			// every row of the table.
			String sWhere = vacio(sFiltro) ? "" : " WHERE " + sFiltro;
			switch (iTipoOperacion) {
				case TLCLSvBaseDatos.SELECT:
					// preparar binds key values from the current cursor object before cargarFilas
					// replaces the rows. cargarFilas also resets the position to -1, so the caller
					// moves with first or next to read them.
					cColumnas.cargarFilas(leerFilas(preparar(conexion, "SELECT " + listaColumnas(cColumnas, false, ", ")
							+ " FROM " + sNombreTabla + sWhere + (vacio(sOrden) ? "" : " ORDER BY " + sOrden), cColumnas), cColumnas));
					break;
				case TLCLSvBaseDatos.SQLCONSULTA:
					cColumnas.cargarFilas(leerFilas(preparar(conexion, sConsultaEspecial, cColumnas), cColumnas));
					break;
				case TLCLSvBaseDatos.INSERT:
					insertar(conexion, sNombreTabla, cColumnas, cColumnas.getCursorActual());
					break;
				case TLCLSvBaseDatos.INSERTBLOQUE:
					// Block operations walk vContenidos, which holds the rows of the last query or
					// whatever the caller put there, with one statement per row.
					for (int i = 0; i < cColumnas.vContenidos.size(); i++) {
						insertar(conexion, sNombreTabla, cColumnas, cColumnas.vContenidos.elementAt(i));
					}
					break;
				case TLCLSvBaseDatos.UPDATECURRENT:
					actualizar(conexion, sNombreTabla, cColumnas, cColumnas.getCursorActual());
					break;
				case TLCLSvBaseDatos.UPDATEBLOQUE:
					for (int i = 0; i < cColumnas.vContenidos.size(); i++) {
						actualizar(conexion, sNombreTabla, cColumnas, cColumnas.vContenidos.elementAt(i));
					}
					break;
				case TLCLSvBaseDatos.DELETECURRENT:
					// With keys A and B this reads "DELETE FROM T WHERE A = ? AND B = ?", bound
					// from the cursor's key fields starting at parameter 1.
					PreparedStatement ps = conexion.prepareStatement("DELETE FROM " + sNombreTabla
							+ " WHERE " + listaColumnas(cColumnas, true, " = ? AND ") + " = ?");
					asignarValores(ps, 1, cColumnas, cColumnas.getCursorActual(), true);
					ps.executeUpdate();
					break;
				case TLCLSvBaseDatos.UPDATEWHERE:
					preparar(conexion, "UPDATE " + sNombreTabla + " SET " + sConsultaEspecial + sWhere, cColumnas).executeUpdate();
					break;
				case TLCLSvBaseDatos.DELETEWHERE:
					preparar(conexion, "DELETE FROM " + sNombreTabla + sWhere, cColumnas).executeUpdate();
					break;
				case TLCLSvBaseDatos.COUNT:
				case TLCLSvBaseDatos.MAX:
					ResultSet rs = preparar(conexion, "SELECT " + (iTipoOperacion == TLCLSvBaseDatos.COUNT
							? "COUNT(*)" : "MAX(" + sConsultaEspecial + ")") + " FROM " + sNombreTabla + sWhere, cColumnas).executeQuery();
					// COUNT and MAX return exactly one row. A MAX over no rows is SQL NULL, which
					// getInt reads as 0.
					rs.next();
					if (iTipoOperacion == TLCLSvBaseDatos.COUNT) {
						cColumnas.iNumFilas = rs.getInt(1);
					} else {
						cColumnas.iMaxValue = rs.getInt(1);
					}
					break;
				case TLCLSvBaseDatos.SQL:
					preparar(conexion, sConsultaEspecial, cColumnas).execute();
					break;
				case TLCLSvBaseDatos.LOAD:
					// Here the custom SQL argument carries the file path. Zero loaded lines is
					// reported as no data, not as an error.
					if (cargar(conexion, sNombreTabla, cColumnas, sConsultaEspecial) == 0) {
						objError.iError = TLCLSvBaseDatos.BD_ND;
					}
					break;
				default:
					throw new SQLException("Operacion desconocida: " + iTipoOperacion);
			}
		} catch (Exception e) {
			objError.iError = TLCLSvBaseDatos.BD_KO;
			objError.sErrorSQL = e.getMessage();
			// Non-SQL exceptions are wrapped so that TLCLSvErrorBD holds an SQLException for
			// devolverCodigo and getExceptionSQL.
			objError.exceptionSQL = e instanceof SQLException ? (SQLException) e : new SQLException(e.toString(), e);
		}
		// Element 0 is the result and element 1 is the same TLCLSvColumnas instance that was
		// passed in.
		Vector vResultado = new Vector();
		vResultado.addElement(objError);
		vResultado.addElement(cColumnas);
		return vResultado;
	}

	private static boolean vacio(String sTexto) {
		return sTexto == null || sTexto.trim().equals("");
	}

	/** Nombres de las columnas (solo las clave, si se pide) unidos por el separador. */
	private static String listaColumnas(TLCLSvColumnas cColumnas, boolean bSoloClaves, String sSeparador) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < cColumnas.vColumnas.size(); i++) {
			if (!bSoloClaves || cColumnas.columna(i).bClave) {
				sb.append(sb.length() == 0 ? "" : sSeparador).append(cColumnas.columna(i).sNombre);
			}
		}
		return sb.toString();
	}

	/** Prepara el texto dado y asigna a sus marcas ? las claves del cursor. */
	private static PreparedStatement preparar(Connection conexion, String sSentencia, TLCLSvColumnas cColumnas)
			throws Exception {
		PreparedStatement ps = conexion.prepareStatement(sSentencia);
		int iMarcas = ps.getParameterMetaData().getParameterCount();
		// Markers are filled from key columns only, in column order: i runs over all columns and
		// iMarca advances only on a key. If the text has more markers than there are key columns,
		// columna(i) runs past the end and the exception is reported as BD_KO.
		for (int i = 0, iMarca = 1; iMarca <= iMarcas; i++) {
			if (cColumnas.columna(i).bClave) {
				ps.setObject(iMarca++, cColumnas.valor(cColumnas.getCursorActual(), i));
			}
		}
		return ps;
	}

	/** Asigna desde el parametro dado los valores de la fila: las columnas clave o las que no lo son. */
	private static int asignarValores(PreparedStatement ps, int iParametro, TLCLSvColumnas cColumnas, Object fila,
			boolean bClaves) throws Exception {
		for (int i = 0; i < cColumnas.vColumnas.size(); i++) {
			// Returns the next free parameter index, which lets actualizar chain the SET values
			// and then the WHERE keys.
			if (cColumnas.columna(i).bClave == bClaves) {
				ps.setObject(iParametro++, cColumnas.valor(fila, i));
			}
		}
		return iParametro;
	}

	private static PreparedStatement prepararInsert(Connection conexion, String sNombreTabla, TLCLSvColumnas cColumnas)
			throws SQLException {
		String sColumnas = listaColumnas(cColumnas, false, ", ");
		return conexion.prepareStatement("INSERT INTO " + sNombreTabla + " (" + sColumnas
				+ ") VALUES (" + sColumnas.replaceAll("[^,]+", "?") + ")");
	}

	private static void insertar(Connection conexion, String sNombreTabla, TLCLSvColumnas cColumnas, Object fila)
			throws Exception {
		PreparedStatement ps = prepararInsert(conexion, sNombreTabla, cColumnas);
		for (int i = 0; i < cColumnas.vColumnas.size(); i++) {
			// Parameter i+1 takes field i of the row, relying on field declaration order matching
			// column order.
			ps.setObject(i + 1, cColumnas.valor(fila, i));
		}
		ps.executeUpdate();
	}

	private static void actualizar(Connection conexion, String sNombreTabla, TLCLSvColumnas cColumnas, Object fila)
			throws Exception {
		StringBuffer sbSet = new StringBuffer();
		for (int i = 0; i < cColumnas.vColumnas.size(); i++) {
			if (!cColumnas.columna(i).bClave) {
				sbSet.append(sbSet.length() == 0 ? "" : ", ").append(cColumnas.columna(i).sNombre).append(" = ?");
			}
		}
		PreparedStatement ps = conexion.prepareStatement("UPDATE " + sNombreTabla + " SET " + sbSet
				+ " WHERE " + listaColumnas(cColumnas, true, " = ? AND ") + " = ?");
		// With key A and columns B and C the statement is "UPDATE T SET B = ?, C = ? WHERE A = ?".
		// The non-key values take parameters 1 and 2, and the returned 3 starts the key.
		asignarValores(ps, asignarValores(ps, 1, cColumnas, fila, false), cColumnas, fila, true);
		ps.executeUpdate();
	}

	/** Filas del resultado como objetos de la clase de la tabla: la columna i en su campo i. */
	private static Vector leerFilas(PreparedStatement ps, TLCLSvColumnas cColumnas) throws Exception {
		ResultSet rs = ps.executeQuery();
		Field[] arrCampos = cColumnas.getMetaClase().recogerCampos();
		// Only as many columns as both the result and the row class have are copied. Result
		// columns past the declared ones are read as text (type 1).
		int iNumColumnas = Math.min(rs.getMetaData().getColumnCount(), arrCampos.length);
		Vector vFilas = new Vector();
		while (rs.next()) {
			Object fila = cColumnas.getMetaClase().getClase().getDeclaredConstructor().newInstance();
			for (int i = 0; i < iNumColumnas; i++) {
				Object valor = leer(rs, i + 1, i < cColumnas.vColumnas.size() ? cColumnas.columna(i).iTipo : 1);
				if (valor != null) {
					// String fields take the value's text whatever its SQL type. A NULL leaves the
					// field at the value set by the constructor.
					arrCampos[i].set(fila, arrCampos[i].getType() == String.class ? valor.toString() : valor);
				}
			}
			vFilas.addElement(fila);
		}
		return vFilas;
	}

	private static Object leer(ResultSet rs, int i, int iTipo) throws SQLException {
		Object valor;
		switch (iTipo) {
			case 2: valor = rs.getInt(i); break;
			case 3: valor = rs.getLong(i); break;
			case 4: valor = rs.getBoolean(i); break;
			case 5: valor = rs.getDouble(i); break;
			case 6: valor = rs.getFloat(i); break;
			case 7: valor = rs.getByte(i); break;
			case 8: valor = rs.getDate(i); break;
			case 9:
			case 11: valor = rs.getBigDecimal(i); break;
			case 10: valor = rs.getShort(i); break;
			case 12: valor = rs.getTime(i); break;
			default: valor = rs.getString(i);
		}
		// Primitive getters return 0 or false for SQL NULL, so wasNull is checked to return null
		// instead.
		return rs.wasNull() ? null : valor;
	}

	/**
	 * Inserta las lineas del fichero de carga masiva, en la forma de TLCLClaseInformacion.lineaFichero.
	 *
	 * @return numero de lineas cargadas.
	 */
	private static int cargar(Connection conexion, String sNombreTabla, TLCLSvColumnas cColumnas, String sFichero)
			throws Exception {
		// The row class must extend TLCLClaseInformacion and have a no-argument constructor; this
		// instance is used only to parse lines.
		TLCLClaseInformacion formato = (TLCLClaseInformacion) cColumnas.getMetaClase().getClase()
				.getDeclaredConstructor().newInstance();
		PreparedStatement ps = prepararInsert(conexion, sNombreTabla, cColumnas);
		int iLineas = 0;
		try (BufferedReader fichero = new BufferedReader(new FileReader(sFichero))) {
			// The counter rises in the loop's update step, once per line read and inserted.
			for (String sLinea = fichero.readLine(); sLinea != null; sLinea = fichero.readLine(), iLineas++) {
				String[] valores = formato.leerLinea(sLinea);
				for (int i = 0; i < cColumnas.vColumnas.size(); i++) {
					// leerLinea parses each line into one string per column, and an empty string
					// is inserted as NULL. A line with fewer values than columns throws and stops
					// the load.
					ps.setString(i + 1, valores[i].equals("") ? null : valores[i]);
				}
				ps.executeUpdate();
			}
		}
		return iLineas;
	}
}
