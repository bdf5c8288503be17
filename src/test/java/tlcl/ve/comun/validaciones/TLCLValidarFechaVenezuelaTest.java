/*
 * Checks TLCLValidarFechaVenezuela.getFechaVenezuela, which returns a yyyy/MM/dd date: normally
 * the system time less two hours. If a datosPruebaVenezuelaCM.properties file sits beside the
 * settings file, its fecha is used instead when no user is passed or when the user matches its
 * referencia regardless of case.
 */
package tlcl.ve.comun.validaciones;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.dse.base.Settings;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TLCLValidarFechaVenezuelaTest {

	/**
	 * The settings path in force before the test. It is put back afterwards, because the test
	 * points the property at a temporary file.
	 */
	private final String settings = System.getProperty(Settings.PROPIEDAD);

	@TempDir
	Path dir;

	@AfterEach
	void restaurar() {
		System.setProperty(Settings.PROPIEDAD, settings);
	}

	static String haceDosHoras() {
		return LocalDateTime.now().minusHours(2).format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
	}

	@Test
	void fechaDelSistemaMenosDosHorasOLaDelFichero() throws Exception {
		System.setProperty(Settings.PROPIEDAD, Files.writeString(dir.resolve("dse.properties"), "").toString());
		TLCLValidarFechaVenezuela validador = new TLCLValidarFechaVenezuela();
		assertEquals(haceDosHoras(), validador.getFechaVenezuela());

		// Written after the validator was built and still expected to be used, so the file is read
		// again on each call rather than once.
		Files.writeString(dir.resolve("datosPruebaVenezuelaCM.properties"), "fecha=2020/01/15\nreferencia=USRPRUEBA\n");
		assertEquals("2020/01/15", validador.getFechaVenezuela());
		assertEquals("2020/01/15", validador.getFechaVenezuela("usrprueba"));
		assertEquals(haceDosHoras(), validador.getFechaVenezuela("OTRO"));
	}
}
