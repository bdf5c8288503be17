package tlcl.gestionaccesodatos;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Vector;

/**
 * Tabla de columnas de una tabla de base de datos: las columnas declaradas (tipo, nombre y si son
 * clave), las filas leidas como objetos de la clase dada en cargarObjetoClase (la columna i es su
 * campo i) y el cursor sobre ellas.
 *
 * Tipos: 1 Texto, 2 Entero, 3 Largo, 4 Boolean, 5 Doble, 6 Float, 7 Byte, 8 Fecha,
 * 9 DecimalGrande, 10 Short, 11 DecimalGrandeExt, 12 time.
 */
public class TLCLSvColumnas implements Serializable {

	/** Una columna declarada. */
	static class Columna implements Serializable {
		final int iTipo;
		final String sNombre;
		final boolean bClave;

		Columna(int iTipo, String sNombre, boolean bClave) {
			this.iTipo = iTipo;
			this.sNombre = sNombre;
			this.bClave = bClave;
		}
	}

	/** Se recogen (true) o no las claves en una insercion o actualizacion. */
	final boolean bRecogerClave;

	/**
	 * Order matters: column i is field i of the row class and parameter position in inserts.
	 */
	final Vector vColumnas = new Vector();

	/** Filas de la ultima consulta. */
	public Vector vContenidos = new Vector();

	int iNumFilas;

	int iMaxValue;

	private TLCLSvMetaClase metaClase;

	/** Campos de la clase de las filas: el campo i es la columna i. */
	private transient Field[] arrCampos;

	/**
	 * The object whose keys fill ? marks and which INSERT and the CURRENT operations write;
	 * loading rows does not replace it.
	 */
	private Object cursorActual;

	/** Posicion del cursor en vContenidos: -1 antes del principio, size() tras el final. */
	private int iPosicion = -1;

	public TLCLSvColumnas(boolean bRecogerClave) {
		this.bRecogerClave = bRecogerClave;
	}

	public void cargarColumna(int iTipo, String sNombre, boolean bClave) {
		vColumnas.addElement(new Columna(iTipo, sNombre, bClave));
	}

	/** Toma la clase de las filas del objeto dado, que pasa a ser el cursor. */
	public void cargarObjetoClase(Object objeto) {
		// The fields are cached here, so this must precede any valor call. Being transient, they
		// are null after deserialization until this is called again.
		metaClase = new TLCLSvMetaClase(objeto.getClass());
		arrCampos = metaClase.recogerCampos();
		cursorActual = objeto;
	}

	public TLCLSvMetaClase getMetaClase() {
		return metaClase;
	}

	Columna columna(int i) {
		return (Columna) vColumnas.elementAt(i);
	}

	/** Valor de la columna i en la fila dada. */
	Object valor(Object fila, int i) throws IllegalAccessException {
		return arrCampos[i].get(fila);
	}

	/** false si alguna columna clave difiere entre los dos objetos. */
	public boolean comprobarClaves(Object objNuevo, Object objViejo) {
		try {
			for (int i = 0; i < vColumnas.size(); i++) {
				Object nuevo = valor(objNuevo, i);
				// Null-safe: two null keys are equal. Non-key columns are read but never compared.
				if (columna(i).bClave && (nuevo == null ? valor(objViejo, i) != null : !nuevo.equals(valor(objViejo, i)))) {
					return false;
				}
			}
			return true;
		} catch (IllegalAccessException e) {
			// An unreadable field counts as a difference.
			return false;
		}
	}

	private Object mover(int iNueva) {
		// Clamped to [-1, size]: with 3 rows, moveTo(7) gives 3 (EOF). Off the rows it returns
		// null and keeps the previous cursor object.
		iPosicion = Math.max(-1, Math.min(iNueva, vContenidos.size()));
		if (isBOF() || isEOF()) {
			return null;
		}
		cursorActual = vContenidos.elementAt(iPosicion);
		return cursorActual;
	}

	public Object first() {
		return mover(0);
	}

	public Object last() {
		// With no rows this lands on -1, BOF.
		return mover(vContenidos.size() - 1);
	}

	public Object next() {
		return mover(iPosicion + 1);
	}

	public Object previous() {
		return mover(iPosicion - 1);
	}

	/** Mueve el cursor a la fila dada, contando desde 0. */
	public Object moveTo(int iPosFila) {
		return mover(iPosFila);
	}

	public boolean isBOF() {
		return iPosicion < 0;
	}

	public boolean isEOF() {
		return iPosicion >= vContenidos.size();
	}

	public Object getCursorActual() {
		return cursorActual;
	}

	public void setCursorActual(Object objeto) {
		// Leaves the position unchanged.
		cursorActual = objeto;
	}

	/** Filas leidas, o las contadas en un COUNT. */
	public int getNumFilas() {
		return iNumFilas;
	}

	/** Valor del ultimo MAX; 0 si no habia filas. */
	public int getMaxValue() {
		return iMaxValue;
	}

	/** Nuevas filas: el cursor vuelve al principio. */
	void cargarFilas(Vector vFilas) {
		vContenidos = vFilas;
		iNumFilas = vFilas.size();
		// The cursor object is kept, so the next statement's ? marks still take the keys of the
		// object set before this load.
		iPosicion = -1;
	}
}
