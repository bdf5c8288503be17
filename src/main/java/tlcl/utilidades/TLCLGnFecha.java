package tlcl.utilidades;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoUnit;

/**
 * TLCLGnFecha. Utilidades de fechas. Formatos: 1 dd/MM/yyyy, 2 yyyyMMdd, 3 yyyy-MM-dd.
 */
public class TLCLGnFecha {

	/**
	 * The order is fixed: formato numbers 1 to 3 index this array, and leer tries the formats in
	 * this order. STRICT with uuuu rejects dates that do not exist, such as day 31 in a 30-day
	 * month.
	 */
	private static final DateTimeFormatter[] FORMATOS = {
		DateTimeFormatter.ofPattern("dd/MM/uuuu").withResolverStyle(ResolverStyle.STRICT),
		DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT),
		DateTimeFormatter.ofPattern("uuuu-MM-dd").withResolverStyle(ResolverStyle.STRICT)
	};

	/** Fecha del sistema. */
	public static java.sql.Date fechaActual() {
		return java.sql.Date.valueOf(LocalDate.now());
	}

	/** Fecha del sistema en formato yyyyMMdd. */
	public String fechaSistemaString() {
		return LocalDate.now().format(FORMATOS[1]);
	}

	/** true si la fecha es valida en alguno de los formatos. */
	public boolean esFechaCorrecta(String fecha) {
		return leer(fecha) != null;
	}

	/** Dias desde la primera fecha hasta la segunda. */
	public long diasDif(String desde, String hasta) {
		// Both dates must be valid in some format. The two may use different formats. An invalid
		// date makes leer return null and between throw. The result is negative when hasta comes
		// earlier.
		return ChronoUnit.DAYS.between(leer(desde), leer(hasta));
	}

	/** La fecha del formato origen en el formato destino; "" si no es valida. */
	public String formatoFecha(String fecha, int formatoOrigen, int formatoDestino) {
		try {
			// A format number outside 1 to 3, a null date or an unparsable date all end as
			// RuntimeException and give "".
			return LocalDate.parse(fecha, FORMATOS[formatoOrigen - 1]).format(FORMATOS[formatoDestino - 1]);
		} catch (RuntimeException e) {
			return "";
		}
	}

	private static LocalDate leer(String fecha) {
		for (DateTimeFormatter formato : FORMATOS) {
			try {
				return LocalDate.parse(fecha, formato);
			} catch (DateTimeParseException | NullPointerException e) {
				// se prueba el siguiente formato
			}
		}
		return null;
	}
}
