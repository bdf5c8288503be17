/*
 * Checks the TLCLOmGenEncriptacionCV operation, which decrypts a file in mailbox
 * PRUEBA0000000G01's folder according to entrada.modo. Before each test, two references get their
 * own new certificates and a plain file is written to the temporary folder. Each test then
 * encrypts into the mailbox folder with TLCLGnEncriptacionCV and runs the operation through
 * descifrar. The asserts expect mode 1 to decrypt PGP and mode 2 to decrypt CV, both writing the
 * plain text over the file in place. A wrong reference in mode 2 should answer "No" with code 470,
 * and an unknown mode should answer "No".
 */
package tlcl.multipais.multicanal.comun;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tlcl.base.operacion.TLCLOperacionMulticanal;
import tlcl.base.operacion.TLCLSvEjecutorOperacion;
import tlcl.utilidades.TLCLGnEncriptacionCV;

class TLCLOmGenEncriptacionCVTest {

	static final String BUZON = "PRUEBA0000000G01";

	static final Path CARPETA = Path.of("target/buzones/PRUE/G/01", BUZON);

	static final String CLARO = "20240101;pago;100.00\n";

	@TempDir
	Path dir;

	String referencia;

	String otra;

	Path claro;

	/** Loads a new certificate for a new reference and answers that reference. */
	String referenciaConCertificado(String nombre) throws Exception {
		String ref = nombre + System.nanoTime();
		Path cert = Files.writeString(dir.resolve(nombre + ".cer"), "certificado de " + ref);
		// substring(1, 4) takes the three-digit code after the first character of the utility's
		// answer. A load that succeeds is expected to give 200.
		assertEquals("200", TLCLGnEncriptacionCV.cargarCertificado(ref, cert.toString()).substring(1, 4));
		return ref;
	}

	@BeforeEach
	void preparar() throws Exception {
		referencia = referenciaConCertificado("REF");
		// A second reference with its own certificate lets the tests decrypt with a reference that
		// did not encrypt the file.
		otra = referenciaConCertificado("OTRA");
		claro = Files.writeString(dir.resolve("claro.txt"), CLARO);
		Files.createDirectories(CARPETA);
	}

	/**
	 * Returns the operation after one run, so the caller can read more than one output field.
	 */
	static TLCLOperacionMulticanal descifrar(String fichero, String modo, String referencia) throws Exception {
		TLCLOperacionMulticanal operacion = TLCLSvEjecutorOperacion.preparar("TLCLOmGenEncriptacionCV",
				"s_cod_buzon=" + BUZON, "entrada.ficheroOrigen=" + fichero, "entrada.modo=" + modo,
				"entrada.referencia=" + referencia);
		operacion.execute();
		return operacion;
	}

	@Test
	void modoPgpConReintentoYModoCvDescifranEnSuSitio() throws Exception {
		TLCLGnEncriptacionCV.encriptarPGP(claro.toString(), CARPETA.resolve("f.pgp").toString(), referencia);
		TLCLGnEncriptacionCV.encriptar(claro.toString(), CARPETA.resolve("f.cv").toString(), referencia);

		// With the other reference the first try (-dvpgp) fails and the -pgpsk retry decrypts.
		assertEquals("Si", descifrar("f.pgp", "1", otra).getValueAt("salida.respuesta"));
		assertEquals(CLARO, Files.readString(CARPETA.resolve("f.pgp")));
		// Mode 2 with the encrypting reference succeeds and, like mode 1, writes the plain text
		// back under the original file name.
		assertEquals("Si", descifrar("f.cv", "2", referencia).getValueAt("salida.respuesta"));
		assertEquals(CLARO, Files.readString(CARPETA.resolve("f.cv")));
	}

	@Test
	void modoCvConOtraReferenciaDaNoYElCodigo() throws Exception {
		TLCLGnEncriptacionCV.encriptar(claro.toString(), CARPETA.resolve("g.cv").toString(), referencia);
		TLCLOperacionMulticanal operacion = descifrar("g.cv", "2", otra);
		assertEquals("No", operacion.getValueAt("salida.respuesta"));
		assertEquals("470", operacion.getValueAt("salida.codMensaje"));
		// After the failed decryption, g.cv.env is expected to exist and to hold the same content
		// as g.cv.
		assertEquals(Files.readString(CARPETA.resolve("g.cv.env")), Files.readString(CARPETA.resolve("g.cv")));
	}

	@Test
	void modoDesconocidoDaNo() throws Exception {
		Files.writeString(CARPETA.resolve("h.txt"), CLARO);
		assertEquals("No", descifrar("h.txt", "3", referencia).getValueAt("salida.respuesta"));
	}
}
