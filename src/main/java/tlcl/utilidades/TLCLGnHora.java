package tlcl.utilidades;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

/**
 * TLCLGnHora. Utilidades de horas.
 */
public class TLCLGnHora {

	/** Hora del sistema como HHmmss. */
	public String cadenaHoraHHMMSS() {
		return LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss"));
	}

	/** Una hora HHmmss presentada con el patron dado, p. ej. "hh:mm:ss". */
	public String presentacionHoras(String hora, String formato) {
		// The pattern is lower-cased first, so "HH:MM:SS" also works. hora needs at least six
		// characters, or substring throws.
		return formato.toLowerCase().replace("hh", hora.substring(0, 2)).replace("mm", hora.substring(2, 4))
				.replace("ss", hora.substring(4, 6));
	}
}
