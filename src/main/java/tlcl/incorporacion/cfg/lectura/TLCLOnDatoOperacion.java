package tlcl.incorporacion.cfg.lectura;

/**
 * TLCLOnDatoOperacion. Campo que entra en una operacion, con el signo con que entra: "+" o null
 * suma, "-" resta, "@campo=valor" suma si el campo de la cache vale valor y resta si no, "numlinea"
 * guarda la linea leida.
 */
public class TLCLOnDatoOperacion {

	private String nombre;
	private String idSecuencia;
	private String signo;

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public void setIdSecuencia(String idSecuencia) {
		this.idSecuencia = idSecuencia;
	}

	public String getSigno() {
		return signo;
	}

	public void setSigno(String signo) {
		this.signo = signo;
	}
}
