package tlcl.incorporacion.cfg.lectura;

import java.util.Properties;

/**
 * TLCLOnCfgItemsLectura. Un campo de una secuencia: donde se lee (inicio 1-based y longitud, o un
 * valor fijo), su tipo de dato (0 alfanumerico, 1 numerico, 2 fecha, 3 expresion regular, 4 fecha
 * validada en BBDD), los parametros de sus validaciones, sus subcampos y el valor leido en la linea
 * actual, con su estado ("0" correcto).
 */
public class TLCLOnCfgItemsLectura {

	private String idCampo;
	private String valorLeido;
	private String valorCampoFijo;
	/**
	 * Created empty and has no setter, so callers fill this same instance through getParametros.
	 */
	private Properties parametros = new Properties();
	/**
	 * Every boolean flag defaults to false, so a field is optional, not unique and not cached
	 * unless the configuration sets it.
	 */
	private boolean obligatorio;
	private boolean validaFestivo;
	private short tipodato;
	private short tipo;
	/**
	 * Starts as "0", the correct state, so an item that has not been validated yet reads as
	 * correct.
	 */
	private String estado = "0";
	private TLCLOnCfgSemantica[] semantica;
	private TLCLOnCfgItemsLectura[] subcampos;
	private boolean campoFijo;
	/**
	 * The int fields default to 0 until set. Since inicio is 1-based, 0 is not a valid start.
	 */
	private int inicio;
	private int longitud;
	private String separadorSubcampos;
	private boolean checkexpresiones;
	private boolean checkopermat;
	private boolean cache;
	private boolean unique;
	/**
	 * For example, "n=3" requires exactly 3 informed occurrences, while "n+=3" accepts 3 or more.
	 */
	private String cardinalidad;
	private String idCampoFichero;
	private int posIdCampoFichero;
	private boolean campoRuptura;

	public String getIdCampo() {
		return idCampo;
	}

	public void setIdCampo(String idCampo) {
		this.idCampo = idCampo;
	}

	public String getValorLeido() {
		return valorLeido;
	}

	public void setValorLeido(String valorLeido) {
		this.valorLeido = valorLeido;
	}

	public String getValorCampoFijo() {
		return valorCampoFijo;
	}

	public void setValorCampoFijo(String valorCampoFijo) {
		this.valorCampoFijo = valorCampoFijo;
	}

	/** Parametros de las validaciones (formatofecha, regexp, dependencia, expresiones...). */
	public Properties getParametros() {
		return parametros;
	}

	public boolean isObligatorio() {
		return obligatorio;
	}

	public void setObligatorio(boolean obligatorio) {
		this.obligatorio = obligatorio;
	}

	/** Si la fecha leida no puede ser festivo. */
	public boolean isValidaFestivo() {
		return validaFestivo;
	}

	public void setValidaFestivo(boolean validaFestivo) {
		this.validaFestivo = validaFestivo;
	}

	public short getTipodato() {
		return tipodato;
	}

	public void setTipodato(short tipodato) {
		this.tipodato = tipodato;
	}

	public void setTipo(short tipo) {
		this.tipo = tipo;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public TLCLOnCfgSemantica[] getSemantica() {
		return semantica;
	}

	public void setSemantica(TLCLOnCfgSemantica[] semantica) {
		this.semantica = semantica;
	}

	public TLCLOnCfgItemsLectura[] getSubcampos() {
		return subcampos;
	}

	public void setSubcampos(TLCLOnCfgItemsLectura[] subcampos) {
		this.subcampos = subcampos;
	}

	public boolean isCampoFijo() {
		return campoFijo;
	}

	public void setCampoFijo(boolean campoFijo) {
		this.campoFijo = campoFijo;
	}

	public int getInicio() {
		return inicio;
	}

	public void setInicio(int inicio) {
		this.inicio = inicio;
	}

	public int getLongitud() {
		return longitud;
	}

	public void setLongitud(int longitud) {
		this.longitud = longitud;
	}

	public String getSeparadorSubcampos() {
		return separadorSubcampos;
	}

	public void setSeparadorSubcampos(String separadorSubcampos) {
		this.separadorSubcampos = separadorSubcampos;
	}

	public boolean isCheckexpresiones() {
		return checkexpresiones;
	}

	public void setCheckexpresiones(boolean checkexpresiones) {
		this.checkexpresiones = checkexpresiones;
	}

	public boolean isCheckopermat() {
		return checkopermat;
	}

	public void setCheckopermat(boolean checkopermat) {
		this.checkopermat = checkopermat;
	}

	public boolean isCache() {
		return cache;
	}

	public void setCache(boolean cache) {
		this.cache = cache;
	}

	/** Si el valor leido no puede repetirse en el fichero. */
	public boolean isUnique() {
		return unique;
	}

	public void setUnique(boolean unique) {
		this.unique = unique;
	}

	/**
	 * Veces que el campo debe venir informado en el fichero: "+" (alguna), "n=K" (K), "n+=K" (K o
	 * mas) o "n,m..." (entre dos valores); null si no se comprueba.
	 */
	public String getCardinalidad() {
		return cardinalidad;
	}

	public void setCardinalidad(String cardinalidad) {
		this.cardinalidad = cardinalidad;
	}

	public void setIdCampoFichero(String idCampoFichero) {
		this.idCampoFichero = idCampoFichero;
	}

	public void setPosIdCampoFichero(int posIdCampoFichero) {
		this.posIdCampoFichero = posIdCampoFichero;
	}

	public void setCampoRuptura(boolean campoRuptura) {
		this.campoRuptura = campoRuptura;
	}
}
