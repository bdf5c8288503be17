package tlcl.gestionaccesodatos;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Vector;

/**
 * Descripcion de la clase de las filas de una tabla: su campo i es la columna i.
 */
public class TLCLSvMetaClase implements Serializable {

	private final Class clase;

	public TLCLSvMetaClase(Class clase) {
		this.clase = clase;
	}

	public Class getClase() {
		return clase;
	}

	/**
	 * Campos de instancia declarados por la clase, en el orden de declaracion.
	 */
	public Field[] recogerCampos() {
		Vector vCampos = new Vector();
		// Only fields declared by the class itself; inherited ones never become columns.
		Field[] arrCampos = clase.getDeclaredFields();
		for (int i = 0; i < arrCampos.length; i++) {
			// Static fields are skipped so constants don't shift column positions.
			if (!Modifier.isStatic(arrCampos[i].getModifiers())) {
				vCampos.addElement(arrCampos[i]);
			}
		}
		return (Field[]) vCampos.toArray(new Field[vCampos.size()]);
	}
}
