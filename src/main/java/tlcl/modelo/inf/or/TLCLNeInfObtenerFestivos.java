package tlcl.modelo.inf.or;

import java.sql.Date;

import tlcl.modelo.TLCLClaseInformacion;

/**
 * Un dia festivo de un pais en un anno (tabla TTLCLFES).
 */
public class TLCLNeInfObtenerFestivos extends TLCLClaseInformacion {

	public String codPais;
	public String anno;
	/** Fecha del festivo, yyyy-MM-dd. */
	public String fecFestivo;
	public Date audFmodific;
	public String audUsuario;

	public int[] longitudesLinea() {
		// One width per field, in declaration order. lineaFichero and leerLinea depend on that
		// order.
		return new int[] {4, 4, 10, 10, 20};
	}
}
