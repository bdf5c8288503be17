package tlcl.servicios;

import com.grupobbva.ii.sf.base.BbvaARQException;
import com.grupobbva.ii.sf.base.BbvaNGException;

import java.util.Vector;

import tlcl.gestionaccesodatos.TLCLControlServicio;
import tlcl.utilidades.TLCLTrace;

/**
 * SvServicioGenerico. Servicio generico.
 */
public abstract class TLCLSvServicioGenerico {
	protected String sCodigoCliente;
	protected String sClaseOrden;
	protected String sUsuario;

	/**
	 * SvServicioGenerico. Constructor de la clase.
	 */
	public TLCLSvServicioGenerico() {
	}

	/**
	 * SvServicioGenerico. Constructor de la clase el cual utiliza
	 * el control de servicio pasado como parametro.
	 * @param controlBD Control del servicio.
	 */
	public TLCLSvServicioGenerico(TLCLControlServicio controlBD) {
		setControlServicio(controlBD);
	}

	/**
	 * cargarDatosFijos. Carga los datos fijos del servicio.
	 * @param vDatos Vector. Vector con los datos del servicio.
	 */
	public void cargarDatosFijos(Vector vDatos) throws BbvaARQException {
		// Needs at least two elements; otherwise the three fields keep their previous values.
		// Position 0 is the client code, position 1 the order class, and the last element is
		// always the user. With exactly two elements, user and order class are the same value.
		if ((vDatos != null) && (vDatos.size() > 1)) {
			sCodigoCliente = (String) vDatos.elementAt(0);
			sClaseOrden = (String) vDatos.elementAt(1);

			sUsuario = (String) vDatos.elementAt(vDatos.size() - 1);
		}
	}

	/**
	 *  Funcion a sobreescribir en cada clase que extienda
	 *  a ServicioGenerico.
	 *
	 * @param vDatos Vector. Vector con los datos del servicio.
	 *
	 * @return Vector. Vector con la respuesta del servicio.
	 *
	 * @throws BbvaNGException Excepcion generica para todos los servicios.
	 */
	public abstract Vector execute(Vector vDatos) throws BbvaNGException;

	public TLCLControlServicio getControlServicio() {
		return controlServicio;
	}

	protected boolean registrosSeleccionados(Vector vRespuesta) {
		boolean bRespuesta = false;

		// Returns true for any non-null vector, including an empty one; the size is not checked.
		try {
			if (vRespuesta != null) {
				bRespuesta = true;
			}
		} catch (Exception e) {
			TLCLTrace.trace(8,
					"TLCLSvServicioGenerico", "registrosSeleccionados", e.getMessage(), e);
		}

		return bRespuesta;
	}

	public void setControlServicio(TLCLControlServicio newControlServicio) {
		controlServicio = newControlServicio;
	}

	/**
	 * Replaced by each executeFormato or executeOrden call, so after a call it no longer refers to
	 * the control given to the constructor.
	 */
	private TLCLControlServicio controlServicio;
}
