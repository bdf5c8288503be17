package tlcl.incorporacion.cfg.lectura;

import java.util.HashMap;

/**
 * TLCLOnOperacion. Operacion sobre los campos leidos (tipos 0, 1, 2, 4, 5 y 6), con los datos que
 * entran en ella por nombre de campo, su resultado y el campo contra el que se valida; las
 * parciales ("true") se validan durante la lectura.
 */
public class TLCLOnOperacion {

	private String nombre;
	/**
	 * A raw map keyed by field name. Each field can enter only once, because putting the same key
	 * again replaces the earlier entry.
	 */
	private HashMap datosOperaciones = new HashMap();
	private String validarcon;
	/**
	 * Defaults to 0, which is itself one of the valid types.
	 */
	private short tipo;
	private TLCLOnCfgSemantica[] semantica;
	private double resultado;
	/**
	 * Like in TLCLOnContador, this is the text "true" or "false" and defaults to "false".
	 */
	private String parcial = "false";

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	/** Nombre de campo a TLCLOnDatoOperacion. */
	public HashMap getDatosOperaciones() {
		return datosOperaciones;
	}

	public String getValidarcon() {
		return validarcon;
	}

	public void setValidarcon(String validarcon) {
		this.validarcon = validarcon;
	}

	public short getTipo() {
		return tipo;
	}

	public void setTipo(short tipo) {
		this.tipo = tipo;
	}

	public TLCLOnCfgSemantica[] getSemantica() {
		return semantica;
	}

	public void setSemantica(TLCLOnCfgSemantica[] semantica) {
		this.semantica = semantica;
	}

	public double getResultado() {
		return resultado;
	}

	public void setResultado(double resultado) {
		this.resultado = resultado;
	}

	public String getParcial() {
		return parcial;
	}

	public void setParcial(String parcial) {
		this.parcial = parcial;
	}
}
