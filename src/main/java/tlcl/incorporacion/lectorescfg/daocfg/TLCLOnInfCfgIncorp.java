package tlcl.incorporacion.lectorescfg.daocfg;

import java.util.HashMap;

/**
 * Configuracion maestra de un fichero de incorporacion leida de la base de datos: secuencias y
 * subsecuencias por su identificador, campos por "secuencia#campo", subcampos por el campo padre,
 * campos de primer nivel por secuencia, y el tipo de adaptacion.
 */
public class TLCLOnInfCfgIncorp {

	/**
	 * The setters replace whole maps, and the getters return the live maps.
	 */
	private HashMap secuencias = new HashMap();
	private HashMap subSecuencias = new HashMap();
	/**
	 * Keys look like "secuencia#campo", for example "01#importe" for field importe of sequence 01.
	 */
	private HashMap campos = new HashMap();
	private HashMap subCampos = new HashMap();
	private HashMap camposPorSecuencia = new HashMap();
	private int tipoAdaptacion;

	public HashMap getSecuencias() { return secuencias; }

	public void setSecuencias(HashMap secuencias) { this.secuencias = secuencias; }

	public HashMap getSubSecuencias() { return subSecuencias; }

	public void setSubSecuencias(HashMap subSecuencias) { this.subSecuencias = subSecuencias; }

	public HashMap getCampos() { return campos; }

	public void setCampos(HashMap campos) { this.campos = campos; }

	public HashMap getSubCampos() { return subCampos; }

	public void setSubCampos(HashMap subCampos) { this.subCampos = subCampos; }

	public HashMap getCamposPorSecuencia() { return camposPorSecuencia; }

	public void setCamposPorSecuencia(HashMap camposPorSecuencia) { this.camposPorSecuencia = camposPorSecuencia; }

	public int getTipoAdaptacion() { return tipoAdaptacion; }

	/**
	 * Unboxes the argument, so passing null throws NullPointerException.
	 */
	public void setTipoAdaptacion(Integer tipoAdaptacion) { this.tipoAdaptacion = tipoAdaptacion.intValue(); }
}
