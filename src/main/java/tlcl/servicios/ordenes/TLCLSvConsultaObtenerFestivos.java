package tlcl.servicios.ordenes;

import com.grupobbva.ii.sf.base.BbvaARQException;

import java.util.Vector;

import tlcl.gestionaccesodatos.TLCLControlServicio;
import tlcl.modelo.tabla.or.TLCLNeTBObtenerFestivos;
import tlcl.servicios.TLCLSvServicioGenerico;
import tlcl.utilidades.TLCLTrace;

/**
 * Service that returns the holidays for a country and year; it can run inside a service flow or
 * standalone, in which case it opens and closes its own database connection.
 */
public class TLCLSvConsultaObtenerFestivos extends TLCLSvServicioGenerico {

	/**
	 * Metodo principal del servicio
	 *
	 * @param vDatos
	 * @return Vector(CAMPOS OUTPUT)
	 * @throws BbvaARQException
	 */
	public Vector execute(Vector vDatos)
		throws BbvaARQException {

		Vector vRespuesta = new Vector();
		boolean enviodirecto = false;
		try {
			// Flag para saber si es envioDirecto (No va a traves de servicios)
			if (getControlServicio()==null){
				// Remembers that this call created the control, so only this call releases the
				// connection it opened.
				enviodirecto = true;
				// Creamos el Control de Servicio y Creamos la Conexion
				setControlServicio(new TLCLControlServicio());
				getControlServicio().crearConexionBD("CashLatam", false);
				// Obtenemos la Conexion
				getControlServicio().getConexionBD();
			}
			// Carga de datos USUARIO y CANAL
			cargarDatosFijos(vDatos);

			TLCLNeTBObtenerFestivos obtenerFestivos = new TLCLNeTBObtenerFestivos(sUsuario);
			obtenerFestivos.setControlServicio(getControlServicio());
			// Creamos las variables y datos de ENTRADA
			String codPais = (String)vDatos.elementAt(2);
			// Positions 2 and 3 of the input hold country code and year; cargarDatosFijos reads
			// the fixed user and channel data from the same vector beforehand.
			String anno = (String)vDatos.elementAt(3);

			vRespuesta = obtenerFestivos.obtenerDatos(codPais, anno);
		} catch (BbvaARQException exArq) {
		    // Excepcion formada por negocio e interna
		    exArq.printStackTrace();
		    exArq.setOrigen(this);
		    TLCLTrace.trace(8, getClass().getName(), "execute", exArq.getMessage(), exArq);
			throw exArq;
		} catch (Exception ex) {
		    ex.printStackTrace();
		    TLCLTrace.trace(8, getClass().getName(), "execute", ex.getMessage(), ex);
		    // Tipificamos la excepcion en una excepcion de tipo BbvaARQException para manejarla
			throw BbvaARQException.tipificarExcepcion(null,ex);
		} finally {
			// The control created by this call is released with its connection, also on error,
			// so the next direct call creates its own.
			if (enviodirecto){
				getControlServicio().eliminarConexionBD();
				setControlServicio(null);
			}
		}
        return vRespuesta;
	}
}
