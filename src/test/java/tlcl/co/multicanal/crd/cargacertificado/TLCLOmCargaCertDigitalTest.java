/*
 * Tests the TLCLOmCargaCertDigital operation end to end: each case prepares it with key=value
 * inputs, places source files in a mailbox folder under target, executes it and checks the salida
 * fields and the stored certificate. Each test builds its reference from System.nanoTime(), so a
 * certificate stored by another test or run is not read back.
 */
package tlcl.co.multicanal.crd.cargacertificado;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.dse.base.Settings;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tlcl.base.operacion.TLCLOperacionMulticanal;
import tlcl.base.operacion.TLCLSvEjecutorOperacion;
import tlcl.utilidades.TLCLGnEncriptacionCV;

class TLCLOmCargaCertDigitalTest {

	static final String BUZON = "PRUEBA0000000C01";

	/** The mailbox folder under the tests' pathFicheros. */
	static final Path CARPETA = Path.of("target/buzones/PRUE/C/01", BUZON);

	/**
	 * Prepares and runs a new operation on each call, naming the file relative to the mailbox
	 * folder and giving .cer as the original extension.
	 */
	static TLCLOperacionMulticanal cargar(String fichero, String referencia) throws Exception {
		TLCLOperacionMulticanal operacion = TLCLSvEjecutorOperacion.preparar("TLCLOmCargaCertDigital",
				"s_cod_buzon=" + BUZON, "entrada.ficheroOrigen=" + fichero, "entrada.extOriginal=.cer",
				"entrada.logon=" + referencia);
		operacion.execute();
		return operacion;
	}

	static String certificadoGuardado(String referencia) throws Exception {
		return Files.readString(Path.of("target/almacen-cifrado", referencia + ".cer"));
	}

	@Test
	void primeraCargaTrasEl481YDespuesReemplazo() throws Exception {
		String referencia = "CARGA" + System.nanoTime();
		Files.createDirectories(CARPETA);
		Files.writeString(CARPETA.resolve("cert.tmp"), "certificado 1");
		assertEquals("Si", cargar("cert.tmp", referencia).getValueAt("salida.respuesta"));
		assertEquals("certificado 1", certificadoGuardado(referencia));

		// A second load with the same reference and new content must overwrite the stored
		// certificate.
		Files.writeString(CARPETA.resolve("cert.tmp"), "certificado 2");
		assertEquals("Si", cargar("cert.tmp", referencia).getValueAt("salida.respuesta"));
		assertEquals("certificado 2", certificadoGuardado(referencia));
	}

	@Test
	void falloDeLaHerramientaYFicheroFueraDelBuzon() throws Exception {
		String referencia = "CARGA" + System.nanoTime();
		// No file of this name is created, so the load answers No with code 404 and a message that
		// names the file.
		TLCLOperacionMulticanal operacion = cargar("noExiste.tmp", referencia);
		assertEquals("No", operacion.getValueAt("salida.respuesta"));
		assertEquals("404", operacion.getValueAt("salida.codMensaje"));
		assertTrue(((String) operacion.getValueAt("salida.mensaje")).contains("noExiste.tmp"));

		Files.createDirectories(CARPETA);
		Files.writeString(CARPETA.resolveSibling("fuera.tmp"), "certificado");
		// A name that climbs out of the mailbox folder leaves respuesta and codMensaje null, while
		// the same file handed straight to reemplazarCertificado gives 481 in the three characters
		// after the first.
		operacion = cargar("../fuera.tmp", referencia);
		assertNull(operacion.getValueAt("salida.respuesta"));
		assertNull(operacion.getValueAt("salida.codMensaje"));
		assertEquals("481", TLCLGnEncriptacionCV.reemplazarCertificado(referencia, CARPETA.resolveSibling("fuera.tmp").toString()).substring(1, 4));
	}

	@Test
	void sinExtensionSeCargaElFicheroTalCual() throws Exception {
		String referencia = "CARGA" + System.nanoTime();
		Files.createDirectories(CARPETA);
		Files.writeString(CARPETA.resolve("cert.sin"), "certificado 1");
		TLCLOperacionMulticanal operacion = TLCLSvEjecutorOperacion.preparar("TLCLOmCargaCertDigital",
				"s_cod_buzon=" + BUZON, "entrada.ficheroOrigen=cert.sin", "entrada.extOriginal=",
				"entrada.logon=" + referencia);
		operacion.execute();
		assertEquals("Si", operacion.getValueAt("salida.respuesta"));
		assertEquals("certificado 1", certificadoGuardado(referencia));

		// Respuesta is cleared so the next assertion sees a value from the second run; a null
		// extension is tried after the empty one.
		operacion.setValueAt("entrada.extOriginal", null);
		operacion.setValueAt("salida.respuesta", null);
		operacion.execute();
		assertEquals("Si", operacion.getValueAt("salida.respuesta"));
		// The source file in the mailbox keeps its content after the load.
		assertEquals("certificado 1", Files.readString(CARPETA.resolve("cert.sin")));
	}

	@Test
	void herramientaQueNoArrancaDaNo(@TempDir Path dir) throws Exception {
		String settings = System.getProperty(Settings.PROPIEDAD);
		// Points the settings at a temporary properties file that keeps the tests' mailbox root
		// but names as cryptov.RUTA_JAVA a file never created in the temp folder; the finally
		// restores the previous property.
		System.setProperty(Settings.PROPIEDAD, Files.writeString(dir.resolve("dse.properties"), "pathFicheros="
				+ Path.of("target/buzones").toAbsolutePath() + "\ncryptov.RUTA_JAVA=" + dir.resolve("java")
				+ "\ncryptov.RUTA_CV=x.jar\n").toString());
		try {
			assertEquals("No", cargar("cert.tmp", "CARGA" + System.nanoTime()).getValueAt("salida.respuesta"));
		} finally {
			System.setProperty(Settings.PROPIEDAD, settings);
		}
	}
}
