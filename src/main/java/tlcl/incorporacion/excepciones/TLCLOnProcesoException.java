package tlcl.incorporacion.excepciones;

/**
 * TLCLOnProcesoException. Error del proceso (configuracion, fichero, error interno), no de los datos
 * leidos, con su gravedad (1 a 3).
 */
public class TLCLOnProcesoException extends TLCLOnIncorporacionException {

	private final int gravedad;

	public TLCLOnProcesoException(int gravedad, String codigo, String mensaje) {
		// Always SIN_LINEA with no field, so the text never carries a line or a field.
		super(codigo, mensaje, SIN_LINEA, null);
		this.gravedad = gravedad;
	}
}
