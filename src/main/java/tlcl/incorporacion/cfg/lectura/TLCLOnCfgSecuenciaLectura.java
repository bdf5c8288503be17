package tlcl.incorporacion.cfg.lectura;

import java.util.Hashtable;

/**
 * TLCLOnCfgSecuenciaLectura. Un tipo de registro del fichero: su identificador y la posicion
 * (1-based) donde se lee, cuantas veces puede repetirse seguido (minimo y maximo), sus campos, sus
 * subsecuencias, sus acciones semanticas, los contadores y operaciones que se validan en cada
 * aparicion, y el estado de la lectura (veces leida en el fichero y en la iteracion actual del
 * padre, campos leidos de la aparicion actual).
 */
public class TLCLOnCfgSecuenciaLectura {

	private String id;
	/**
	 * idRef holds the parent key as an int, while id is a String.
	 */
	private int idRef;
	/**
	 * minimo and maximo bound consecutive repetitions and both default to 0. For example, minimo 1
	 * and maximo 3 accepts one to three appearances in a row.
	 */
	private int maximo;
	private int minimo;
	/**
	 * Positions and lengths are short, so values above 32767 cannot be stored.
	 */
	private short posicionId;
	private short posInicial;
	private short longitud;
	private TLCLOnCfgItemsLectura[] listaCfgItemsLectura;
	private TLCLOnCfgSecuenciaLectura[] listaCfgSecuenciasLectura;
	private TLCLOnCfgSemantica[] semantica;
	/**
	 * This is a raw Hashtable, so its keys and values are unchecked and the casts fall to the
	 * caller.
	 */
	private Hashtable hContexto;
	/**
	 * The counts are longs starting at 0. One covers the whole file and the other covers the
	 * current parent iteration.
	 */
	private long numRegistro;
	private long iteracionesParciales;
	private long numVecesProcesada;
	/**
	 * This is the only state field that starts true. Every other field starts at 0, false or null.
	 */
	private boolean leerIdentificador = true;
	private String[] contadorvalidar;
	private String[] operacionesValidar;
	/**
	 * Counts the items read in the current appearance and starts at 0.
	 */
	private int contadorLecturaItems;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/** Clave de la secuencia padre de una subsecuencia. */
	public int getIdRef() {
		return idRef;
	}

	public void setIdRef(int idRef) {
		this.idRef = idRef;
	}

	public int getMaximo() {
		return maximo;
	}

	public void setMaximo(int maximo) {
		this.maximo = maximo;
	}

	public int getMinimo() {
		return minimo;
	}

	public void setMinimo(int minimo) {
		this.minimo = minimo;
	}

	public short getPosicionId() {
		return posicionId;
	}

	public void setPosicionId(short posicionId) {
		this.posicionId = posicionId;
	}

	public void setPosInicial(short posInicial) {
		this.posInicial = posInicial;
	}

	public void setLongitud(short longitud) {
		this.longitud = longitud;
	}

	public TLCLOnCfgItemsLectura[] getListaCfgItemsLectura() {
		return listaCfgItemsLectura;
	}

	public void setListaCfgItemsLectura(TLCLOnCfgItemsLectura[] listaCfgItemsLectura) {
		this.listaCfgItemsLectura = listaCfgItemsLectura;
	}

	/** Subsecuencias; null si no tiene. */
	public TLCLOnCfgSecuenciaLectura[] getListaCfgSecuenciasLectura() {
		return listaCfgSecuenciasLectura;
	}

	public void setListaCfgSecuenciasLectura(TLCLOnCfgSecuenciaLectura[] listaCfgSecuenciasLectura) {
		this.listaCfgSecuenciasLectura = listaCfgSecuenciasLectura;
	}

	public TLCLOnCfgSemantica[] getSemantica() {
		return semantica;
	}

	public void setSemantica(TLCLOnCfgSemantica[] semantica) {
		this.semantica = semantica;
	}

	/** Contexto del proceso que se da a los validadores externos. */
	public Hashtable getHContexto() {
		return hContexto;
	}

	public void setHContexto(Hashtable hContexto) {
		this.hContexto = hContexto;
	}

	/** Registro que se da en los errores de los validadores externos de la secuencia. */
	public long getNumRegistro() {
		return numRegistro;
	}

	public void setNumRegistro(long numRegistro) {
		this.numRegistro = numRegistro;
	}

	public long getIteracionesParciales() {
		return iteracionesParciales;
	}

	public void setIteracionesParciales(long iteracionesParciales) {
		this.iteracionesParciales = iteracionesParciales;
	}

	public long getNumVecesProcesada() {
		return numVecesProcesada;
	}

	public void setNumVecesProcesada(long numVecesProcesada) {
		this.numVecesProcesada = numVecesProcesada;
	}

	public boolean isLeerIdentificador() {
		return leerIdentificador;
	}

	public void setLeerIdentificador(boolean leerIdentificador) {
		this.leerIdentificador = leerIdentificador;
	}

	/** Nombres de los contadores parciales que se validan en cada aparicion. */
	public String[] getContadorvalidar() {
		return contadorvalidar;
	}

	public void setContadorvalidar(String[] contadorvalidar) {
		this.contadorvalidar = contadorvalidar;
	}

	/** Nombres de las operaciones parciales que se validan en cada aparicion. */
	public String[] getOperacionesValidar() {
		return operacionesValidar;
	}

	public void setOperacionesValidar(String[] operacionesValidar) {
		this.operacionesValidar = operacionesValidar;
	}

	public int getContadorLecturaItems() {
		return contadorLecturaItems;
	}

	public void setContadorLecturaItems(int contadorLecturaItems) {
		this.contadorLecturaItems = contadorLecturaItems;
	}
}
