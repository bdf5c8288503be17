package tlcl.incorporacion.cfg.lectura;

/**
 * TLCLOnContador. Contador de las veces que se leen unas secuencias, que se valida contra un campo
 * del fichero: al final de la lectura (parcial "false") o en cada aparicion de la secuencia que lo
 * valida (parcial "true").
 */
public class TLCLOnContador {

	private String nombre;
	/**
	 * parcial is the text "true" or "false", not a boolean, so it is compared as a string. The
	 * default "false" means it is checked at the end of reading.
	 */
	private String parcial = "false";
	private int idSecuenciavalidar;
	private String validarcon;
	/**
	 * The sequence ids are held as Strings, while idSecuenciavalidar is an int.
	 */
	private String[] listasecuencias;

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getParcial() {
		return parcial;
	}

	public void setParcial(String parcial) {
		this.parcial = parcial;
	}

	public void setIdSecuenciavalidar(int idSecuenciavalidar) {
		this.idSecuenciavalidar = idSecuenciavalidar;
	}

	/** Campo (guardado en la cache) contra el que se valida; null si no se valida. */
	public String getValidarcon() {
		return validarcon;
	}

	public void setValidarcon(String validarcon) {
		this.validarcon = validarcon;
	}

	/** Identificadores de las secuencias que cuenta. */
	public String[] getListasecuencias() {
		return listasecuencias;
	}

	public void setListasecuencias(String[] listasecuencias) {
		this.listasecuencias = listasecuencias;
	}
}
