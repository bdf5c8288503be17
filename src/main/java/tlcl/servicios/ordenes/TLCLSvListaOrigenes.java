/*
 * Reads the origins of one client from TTLCLORI, optionally narrowed by order class, origin and
 * bank code, into one TLCLNeInfOrigenConInfBanco per row, sorted by class and then origin. The
 * statement and its rows go through the connection held by the service control, which is not
 * closed here; any failure is traced and rethrown, so the caller gets either the whole list or an
 * exception.
 */
package tlcl.servicios.ordenes;

import com.grupobbva.ii.sf.base.BbvaARQException;
import com.grupobbva.ii.sf.base.BbvaNGException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import tlcl.modelo.inf.or.TLCLNeInfOrigenConInfBanco;
import tlcl.servicios.TLCLSvServicioGenerico;
import tlcl.utilidades.TLCLTrace;

/****************************************************************************/
/* NOMBRE        : TLCLSvListaOrigenes                                      */
/* DESCRIPCION   : Lee los origenes (ordenantes) de un cliente con los      */
/*               : datos de su banco                                        */
/* TABLAS        : TTLCLORI (LECTURA)                                       */
/****************************************************************************/

public class TLCLSvListaOrigenes extends TLCLSvServicioGenerico {

	/**
	 * Lee los origenes del cliente con la conexion del control de servicio.
	 * @param vDatos cliente, clase de orden, origen, codigo de banco (CSB) y usuario. La clase,
	 * el origen y el banco filtran cuando vienen informados.
	 * @return Vector cuyo elemento 0 es el Vector de TLCLNeInfOrigenConInfBanco leidos.
	 */
	public Vector execute(Vector vDatos) throws BbvaNGException {
		// Filled row by row and wrapped only after the loop ends; a client with no matching rows
		// gives an empty list, not null.
		Vector vFilas = new Vector();
		try {
			// Runs before the binds below, which read the inherited sCodigoCliente and
			// sClaseOrden; a vDatos with fewer than four elements fails at elementAt and ends in
			// the catch.
			cargarDatosFijos(vDatos);
			// Each optional filter is NULLIF(?, '') inside COALESCE: an empty or null parameter
			// becomes the column itself, so the column is compared with itself. For example, class
			// 'X', origin '' and bank '' return every origin of class X for the client.
			try (PreparedStatement ps = getControlServicio().getConexionBD().prepareStatement(
					"SELECT * FROM TTLCLORI WHERE COD_CLIECASH = ?"
					+ " AND COD_CLASEORD = COALESCE(NULLIF(?, ''), COD_CLASEORD)"
					+ " AND COD_ORIGEN = COALESCE(NULLIF(?, ''), COD_ORIGEN)"
					+ " AND COD_BANCSB = COALESCE(NULLIF(?, ''), COD_BANCSB)"
					+ " ORDER BY COD_CLASEORD, COD_ORIGEN")) {
				ps.setString(1, sCodigoCliente);
				ps.setString(2, sClaseOrden);
				ps.setString(3, (String) vDatos.elementAt(2));
				// The bank code is bound as a string, while the same column is read back with
				// getInt.
				ps.setString(4, (String) vDatos.elementAt(3));
				ResultSet rs = ps.executeQuery();
				while (rs.next()) {
					TLCLNeInfOrigenConInfBanco fila = new TLCLNeInfOrigenConInfBanco();
					fila.codigoCliente = rs.getString("COD_CLIECASH");
					fila.claseOrden = rs.getString("COD_CLASEORD");
					fila.codigoPresentador = rs.getString("COD_PRESENTA");
					fila.sufijoPresentador = rs.getString("COD_SUFPRESE");
					fila.codigoOrigen = rs.getString("COD_ORIGEN");
					fila.tipoDocIdentificacion = rs.getString("XTI_DOCIDENT");
					fila.numeroDocIdentificacion = rs.getString("COD_DOCIDENT");
					fila.personaContacto = rs.getString("DES_CONTACTO");
					fila.telefonoContacto = rs.getString("COD_TELEFONO");
					// getInt gives 0 for a SQL NULL, so the int fields cannot tell an empty column
					// from zero.
					fila.codigoProvincia = rs.getInt("COD_PROVINCI");
					fila.nombreOrigen = rs.getString("DES_NOMORIGE");
					fila.descripcionOrigen = rs.getString("DES_ORIGEN");
					fila.domiOrigen1 = rs.getString("DES_DOMORIG1");
					fila.domiOrigen2 = rs.getString("DES_DOMORIG2");
					fila.domiOrigen3 = rs.getString("DES_DOMORIG3");
					fila.localidad = rs.getString("DES_LOCALIDA");
					fila.sufijoPostal = rs.getInt("COD_SUFPOSTA");
					fila.numeroReferencia = rs.getInt("QNU_REFERENC");
					fila.tipoReferencia = rs.getString("XTI_REFERENC");
					fila.referenciaAutorMt101 = rs.getString("COD_REFAUTMT");
					fila.tipoConcepto = rs.getString("XTI_CONCEPTO");
					fila.alfaNumero = rs.getString("COD_ALFANUM");
					fila.codigoReferenciaMt101 = rs.getString("COD_REFMT101");
					fila.codigoSwift = rs.getString("COD_SWIFT");
					fila.codigoBancoCSB = rs.getInt("COD_BANCSB");
					fila.tipoEmisor = rs.getString("XTI_EMISOR");
					fila.direccionOrigen = rs.getString("DES_DIRORIGE");
					fila.codigoPostal = rs.getInt("COD_POSTAL");
					fila.codSociedad = rs.getInt("COD_SOCIEDAD");
					vFilas.addElement(fila);
				}
			}
		} catch (Exception e) {
			// TLCLTrace logs level 8 as an error.
			TLCLTrace.trace(8, "TLCLSvListaOrigenes", "execute", e.getMessage(), e);
			throw BbvaARQException.tipificarExcepcion(null, e);
		}
		Vector vRespuesta = new Vector();
		vRespuesta.addElement(vFilas);
		return vRespuesta;
	}
}
