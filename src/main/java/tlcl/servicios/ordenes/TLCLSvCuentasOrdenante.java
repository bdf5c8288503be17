package tlcl.servicios.ordenes;

import com.grupobbva.ii.sf.base.BbvaARQException;
import com.grupobbva.ii.sf.base.BbvaNGException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import tlcl.modelo.inf.or.TLCLNeInfCuentaOrigen;
import tlcl.servicios.TLCLSvServicioGenerico;
import tlcl.utilidades.TLCLTrace;

/****************************************************************************/
/* NOMBRE        : TLCLSvCuentasOrdenante                                   */
/* DESCRIPCION   : Lee las cuentas de los origenes (ordenantes) de un       */
/*               : cliente                                                  */
/* TABLAS        : TTLCLCTO (LECTURA)                                       */
/****************************************************************************/

public class TLCLSvCuentasOrdenante extends TLCLSvServicioGenerico {

	/**
	 * Lee las cuentas del cliente con la conexion del control de servicio.
	 * @param vDatos cliente, clase de orden, origen, descripcion de la cuenta y usuario. La clase
	 * y el origen filtran cuando vienen informados; la descripcion no filtra.
	 * @return Vector cuyo elemento 0 es el Vector de TLCLNeInfCuentaOrigen leidas.
	 */
	public Vector execute(Vector vDatos) throws BbvaNGException {
		Vector vFilas = new Vector();
		try {
			// sCodigoCliente and sClaseOrden are fields inherited from the base class. The origin,
			// by contrast, is read from vDatos directly.
			cargarDatosFijos(vDatos);
			// NULLIF(?, '') turns an empty or null parameter into NULL, and COALESCE then compares
			// the column with itself, so that condition stops filtering. A row whose column is
			// NULL never passes, because NULL = NULL is not true.
			try (PreparedStatement ps = getControlServicio().getConexionBD().prepareStatement(
					"SELECT * FROM TTLCLCTO WHERE COD_CLIECASH = ?"
					+ " AND COD_CLASEORD = COALESCE(NULLIF(?, ''), COD_CLASEORD)"
					+ " AND COD_ORIGEN = COALESCE(NULLIF(?, ''), COD_ORIGEN)"
					+ " ORDER BY COD_CLASEORD, COD_ORIGEN, COD_CUENTA")) {
				ps.setString(1, sCodigoCliente);
				ps.setString(2, sClaseOrden);
				// Element 2 must be a String. Any other type throws ClassCastException, which is
				// logged and rethrown by the catch below.
				ps.setString(3, (String) vDatos.elementAt(2));
				// The ResultSet is closed together with the statement when the try-with-resources
				// block ends.
				ResultSet rs = ps.executeQuery();
				while (rs.next()) {
					TLCLNeInfCuentaOrigen fila = new TLCLNeInfCuentaOrigen();
					fila.codCliente = rs.getString("COD_CLIECASH");
					fila.claseOrden = rs.getString("COD_CLASEORD");
					fila.codOrigen = rs.getString("COD_ORIGEN");
					fila.codigoCuentaOrigen = rs.getString("COD_CUENTA");
					fila.codBancoInt = rs.getString("COD_BANCINT");
					fila.codBanco = rs.getString("COD_BANCO");
					fila.bancSB = rs.getInt("COD_BANCSB");
					fila.codSwift = rs.getString("COD_SWIFT");
					fila.codBanAba = rs.getString("COD_BANABA");
					fila.codigoDivisa = rs.getString("COD_DIVISA");
					fila.fmtAsuntoEntrada = rs.getInt("XTI_FMTASUN");
					fila.claseAsunto = rs.getString("XTI_CLASASUN");
					vFilas.addElement(fila);
				}
			}
		} catch (Exception e) {
			TLCLTrace.trace(8, "TLCLSvCuentasOrdenante", "execute", e.getMessage(), e);
			throw BbvaARQException.tipificarExcepcion(null, e);
		}
		// The rows always go in element 0. The list there is empty when nothing matches.
		Vector vRespuesta = new Vector();
		vRespuesta.addElement(vFilas);
		return vRespuesta;
	}
}
