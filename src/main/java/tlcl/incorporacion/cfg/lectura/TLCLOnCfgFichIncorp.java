package tlcl.incorporacion.cfg.lectura;

/**
 * TLCLOnCfgFichIncorp. Configuracion de lectura de un fichero: sus secuencias de primer nivel (en
 * el orden en que se leen), sus contadores y sus operaciones. Contadores y operaciones pueden ser
 * null.
 */
public class TLCLOnCfgFichIncorp {

	private TLCLOnContador[] contadores;
	private TLCLOnOperacion[] operaciones;
	private TLCLOnCfgSecuenciaLectura[] listaSecuencias;

	public TLCLOnContador[] getContadores() {
		return contadores;
	}

	/**
	 * Stores the caller's array itself, not a copy. The same holds for the other setters, so later
	 * changes to the passed array show here.
	 */
	public void setContadores(TLCLOnContador[] contadores) {
		this.contadores = contadores;
	}

	public TLCLOnOperacion[] getOperaciones() {
		return operaciones;
	}

	public void setOperaciones(TLCLOnOperacion[] operaciones) {
		this.operaciones = operaciones;
	}

	public TLCLOnCfgSecuenciaLectura[] getListaSecuencias() {
		return listaSecuencias;
	}

	public void setListaSecuencias(TLCLOnCfgSecuenciaLectura[] listaSecuencias) {
		this.listaSecuencias = listaSecuencias;
	}
}
