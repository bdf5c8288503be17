package tlcl.ve.comun.validaciones;

import com.grupobbva.ii.sf.base.BbvaARQException;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Builds the Venezuela date as yyyy/MM/dd, or returns a configured override verbatim without
 * checking its format.
 */
public abstract class TLCLValidarFechaVenezuelaComun {


    /**
     * Obtiene el dato del fichero de propiedades
     * 
     * @param propiedad
     * @return String
     * @throws Exception
     */
    abstract public String getDatosProperties(String propiedad)
            throws Exception;

	/**
	 * Método para obtener la fecha Venezuela
	 * 
	 * @return String
	 * @throws BbvaARQException
	 */
	public String getFechaVenezuela() throws BbvaARQException {
		String fechaVenezuela = "";
		String fechaProperties = "";
		try {
			// An empty value means no override is configured.
			fechaProperties = getDatosProperties("fecha");
			if (fechaProperties.equalsIgnoreCase("")) {
                GregorianCalendar fechaSistema = new GregorianCalendar();
				// resta dos horas a la hora del sistema
				int horaMenos = -2;
				// The two-hour shift can move the date to the previous day, e.g. 01:30 on
				// 2024/03/01 gives 2024/02/29.
				fechaSistema.add(Calendar.HOUR, horaMenos);

				int anioSistema = fechaSistema.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, so January yields 0 and becomes 1 here.
                int mesSistema = fechaSistema.get(Calendar.MONTH) + 1;
                int diaSistema = fechaSistema.get(Calendar.DAY_OF_MONTH);

				String anio = Integer.toString(anioSistema);
				String mes = Integer.toString(mesSistema);
				String dia = Integer.toString(diaSistema);

				// Day and month are zero-padded to two digits, e.g. month 3 and day 7 give "03"
				// and "07".
				if (diaSistema <= 9) {
					dia = "0" + diaSistema;
				}
				if (mesSistema <= 9) {
					mes = "0" + mesSistema;
				}

				fechaVenezuela = anio + "/" + mes + "/" + dia;

			} else {
				fechaVenezuela = fechaProperties;

			}

			return fechaVenezuela;
		} catch (Exception ex) {
			// Any failure, including an exception from getDatosProperties, is rethrown as typed
			// exception ARQ1100001 with the cause message.
			BbvaARQException exNoControlada = BbvaARQException
					.tipificarExcepcion("ARQ1100001", ex);
			exNoControlada.setMsgParameter("PROGRAM_ERROR", ex.getMessage());
			throw exNoControlada;
		}

	}

	/**
	 * Método para obtener la fecha Venezuela; la fecha del fichero de
	 * propiedades solo se usa para el usuario de pruebas
	 * 
	 * @return String
	 * @throws BbvaARQException
	 */
	public String getFechaVenezuela(String codRefUser)
			throws BbvaARQException {
		String fechaVenezuela = "";
		String fechaProperties = "";
		String codRefUsuarioPruebas = "";
		try {
			codRefUsuarioPruebas = getDatosProperties("referencia");
			// The override date applies only when the user reference matches the configured one,
			// ignoring case. A null codRefUser throws here and ends up as ARQ1100001.
			if (codRefUser.equalsIgnoreCase(codRefUsuarioPruebas)) {
				fechaProperties = getDatosProperties("fecha");
			}

			if (fechaProperties.equalsIgnoreCase("")) {
                GregorianCalendar fechaSistema = new GregorianCalendar();
				// resta dos horas a la hora del sistema
				int horaMenos = -2;
				fechaSistema.add(Calendar.HOUR, horaMenos);

				int anioSistema = fechaSistema.get(Calendar.YEAR);
                int mesSistema = fechaSistema.get(Calendar.MONTH) + 1;
                int diaSistema = fechaSistema.get(Calendar.DAY_OF_MONTH);

				String anio = Integer.toString(anioSistema);
				String mes = Integer.toString(mesSistema);
				String dia = Integer.toString(diaSistema);

				if (diaSistema <= 9) {
					dia = "0" + diaSistema;
				}
				if (mesSistema <= 9) {
					mes = "0" + mesSistema;
				}

				fechaVenezuela = anio + "/" + mes + "/" + dia;
			} else {
				fechaVenezuela = fechaProperties;

			}

			return fechaVenezuela;
		} catch (Exception ex) {

			BbvaARQException exNoControlada = BbvaARQException
					.tipificarExcepcion("ARQ1100001", ex);
			exNoControlada.setMsgParameter("PROGRAM_ERROR", ex.getMessage());

			throw exNoControlada;
		}

	}

}
