package tlcl.modelo.tabla.or;

import com.grupobbva.ii.sf.base.BbvaARQException;

import java.util.Vector;

import tlcl.modelo.TLCLSvBDconExcepcion;
import tlcl.modelo.inf.or.TLCLNeInfObtenerFestivos;

/**
 * Tabla de dias festivos por pais y anno.
 */
public class TLCLNeTBObtenerFestivos extends TLCLSvBDconExcepcion {

	public TLCLNeTBObtenerFestivos(String sUser) {
		super(sUser);
		// Both constructors build the same column format before any query runs.
		formatoTabla();
	}

	/**
	 * @param vFicheros [fichero de carga masiva, flujo de escritura sobre el].
	 */
	public TLCLNeTBObtenerFestivos(Vector vFicheros, String sUser) {
		super(vFicheros, sUser);
		formatoTabla();
	}

	public void formatoTabla() {
		Texto("COD_PAIS", true);
		Texto("COD_ANNO", true);
		Fecha("FEC_FESTIVO", true);
		cargarCamposModificacion();
		cargarObjetoClase(new TLCLNeInfObtenerFestivos());
	}

	public String nombreTabla() {
		return "TTLCLFES";
	}

	/**
	 * Festivos del pais en el anno, por fecha.
	 *
	 * @return Vector de TLCLNeInfObtenerFestivos, vacio si no hay ninguno.
	 */
	public Vector obtenerDatos(String codPais, String anno) throws BbvaARQException {
		TLCLNeInfObtenerFestivos filtro = new TLCLNeInfObtenerFestivos();
		filtro.codPais = codPais;
		filtro.anno = anno;
		// This replaces the empty object loaded by formatoTabla with one that carries the country
		// and year.
		cargarObjetoClase(filtro);
		// Two placeholders: country first, then year.
		sFiltro = "COD_PAIS = ? AND COD_ANNO = ?";
		sOrden = "FEC_FESTIVO";
		Vector vFestivos = obtenerDatos();
		// Callers always get a Vector. It is empty, never null, when there are no holidays.
		return vFestivos == null ? new Vector() : vFestivos;
	}
}
