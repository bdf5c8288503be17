package tlcl.base.operacion;

import com.grupobbva.ii.sf.base.BbvaARQException;
import com.grupobbva.ii.sf.base.BbvaNGException;
import com.ibm.dse.base.Context;
import com.ibm.dse.base.DSEInvalidArgumentException;
import com.ibm.dse.base.DSEObjectNotFoundException;
import com.ibm.dse.base.DataElement;

import tlcl.gestionaccesodatos.TLCLControlServicio;

/**
 * TLCLOperacionMulticanal. Base de las operaciones multicanal que aloja DSE: el contexto que el
 * host le da (entrada, salida y los datos de la sesion, como s_cod_buzon, s_ref_externa y
 * s_cod_usuario) y el control de servicio de su conexion a CashLatam.
 */
public abstract class TLCLOperacionMulticanal {

	/**
	 * Null until a constructor or setContext gives one; every path lookup below needs it.
	 */
	private Context contexto;

	/**
	 * Opened by the first getControlServicioCash and cleared by cerrarControlServicioCash, so one
	 * connection is shared across the calls in between.
	 */
	private TLCLControlServicio controlServicioCash;

	public TLCLOperacionMulticanal() {
	}

	/** El nombre identifica la definicion de la operacion en el host; el contexto lo da setContext. */
	public TLCLOperacionMulticanal(String nombre) {
	}

	/** Operacion que trabaja sobre el contexto dado. */
	public TLCLOperacionMulticanal(String nombre, Context contexto) {
		this.contexto = contexto;
	}

	/** Operacion sobre el contexto de nombre dado; el host solo tiene con nombre el contexto raiz. */
	public TLCLOperacionMulticanal(String nombre, String contextoPadre) throws DSEObjectNotFoundException {
		// The name in contextoPadre is not looked up: only the root context is taken, and a
		// missing root is reported under the requested name.
		if (Context.getRoot() == null) {
			throw new DSEObjectNotFoundException("No existe el contexto " + contextoPadre);
		}
		contexto = Context.getRoot();
	}

	/** Metodo principal de la operacion, que el host invoca una vez fijado el contexto. */
	public abstract void execute() throws BbvaNGException;

	public void setContext(Context contexto) {
		this.contexto = contexto;
	}

	/** El elemento del contexto en la ruta dada, p.e. "salida.listadoCuentas". */
	public DataElement getElementAt(String ruta) throws DSEObjectNotFoundException {
		// With the no-argument or name-only constructor, setContext must come first or every
		// lookup fails.
		return contexto.getKeyedCollection().getElementAt(ruta);
	}

	/** El valor del campo del contexto en la ruta dada, p.e. "entrada.ficheroOrigen". */
	public Object getValueAt(String ruta) throws DSEObjectNotFoundException {
		return contexto.getKeyedCollection().getValueAt(ruta);
	}

	public void setValueAt(String ruta, Object valor) throws DSEObjectNotFoundException, DSEInvalidArgumentException {
		contexto.getKeyedCollection().setValueAt(ruta, valor);
	}

	/** Referencia externa (bancaria) de la sesion. */
	public Object getRefExterna() throws DSEObjectNotFoundException {
		return getValueAt("s_ref_externa");
	}

	/** Usuario de la sesion. */
	public Object getUsuario() throws DSEObjectNotFoundException {
		return getValueAt("s_cod_usuario");
	}

	/**
	 * Control de servicio de la operacion sobre CashLatam; la primera llamada abre su conexion con
	 * el auto-commit dado.
	 */
	public TLCLControlServicio getControlServicioCash(boolean autoCommit) throws BbvaARQException {
		if (controlServicioCash == null) {
			// Se guarda antes de conectar, para que cerrarControlServicioCash libere una conexion a medias.
			controlServicioCash = new TLCLControlServicio();
			// The autoCommit flag takes effect only here; later calls return the open control
			// unchanged, whatever flag they pass.
			controlServicioCash.crearConexionBD(TLCLControlServicio.RECURSO_CASH, autoCommit);
		}
		return controlServicioCash;
	}

	/** Deshace lo hecho en la conexion a CashLatam, si hay una abierta. */
	public void rollbackCash() throws BbvaARQException {
		// Does nothing when no connection was opened yet.
		if (controlServicioCash != null) {
			controlServicioCash.rollbackBD();
		}
	}

	/** Cierra la conexion a CashLatam, si hay una abierta; la siguiente llamada abre otra. */
	public void cerrarControlServicioCash() throws BbvaARQException {
		if (controlServicioCash != null) {
			TLCLControlServicio control = controlServicioCash;
			// The field is cleared before closing, so if eliminarConexionBD throws the next call
			// still opens a fresh connection instead of reusing this one.
			controlServicioCash = null;
			control.eliminarConexionBD();
		}
	}
}
