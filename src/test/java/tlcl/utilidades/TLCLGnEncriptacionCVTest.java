/*
 * Checks the TLCLGnEncriptacionCV utility, whose methods return an answer line with a three-digit
 * code at positions 1 to 3. The tests load and replace certificates under references made unique
 * with nanoTime, check that an answer too long for a pipe buffer is read whole, and encrypt and
 * decrypt one file in CV and PGP formats. They compare both the codes and the decrypted bytes with
 * the original.
 */
package tlcl.utilidades;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class TLCLGnEncriptacionCVTest {

	@TempDir
	Path dir;

	/** The tool's answer code, from the line the utility gives back. */
	static String codigo(String respuesta) {
		// For an answer whose first character is followed by "200", this gives "200". The answer
		// must be at least 4 characters long.
		return respuesta.substring(1, 4);
	}

	/** Loads a new certificate for a new reference and answers that reference. */
	static String referenciaConCertificado(Path dir, String nombre) throws Exception {
		String referencia = nombre + System.nanoTime();
		Path cert = Files.write(dir.resolve(nombre + ".cer"), ("certificado de " + referencia).getBytes());
		assertEquals("200", codigo(TLCLGnEncriptacionCV.cargarCertificado(referencia, cert.toString())));
		return referencia;
	}

	@Test
	void cargarYReemplazarCertificado() throws Exception {
		Path cert = Files.write(dir.resolve("c.cer"), "certificado".getBytes());
		String referencia = "SINCERT" + System.nanoTime();
		// Replacing is expected to give 481 while the reference has no certificate. After
		// cargarCertificado, both loading again and replacing give 200.
		assertEquals("481", codigo(TLCLGnEncriptacionCV.reemplazarCertificado(referencia, cert.toString())));
		assertEquals("200", codigo(TLCLGnEncriptacionCV.cargarCertificado(referencia, cert.toString())));
		assertEquals("200", codigo(TLCLGnEncriptacionCV.reemplazarCertificado(referencia, cert.toString())));
	}

	@Test
	@Timeout(60)
	void respuestaMayorQueElBufferDeLaTuberia() throws Exception {
		// The tool's answer repeats the reference: 70000 characters, more than a pipe buffer holds.
		String referencia = "R".repeat(70000);
		// c.cer is never written in this test. Only the 481 code and the whole echoed reference
		// are checked, and @Timeout fails the test if reading the answer blocks.
		String respuesta = TLCLGnEncriptacionCV.reemplazarCertificado(referencia, dir.resolve("c.cer").toString());
		assertEquals("481", codigo(respuesta));
		assertTrue(respuesta.contains(referencia));
	}

	@Test
	void cifrarYDescifrarDevuelvenElOriginal() throws Exception {
		String referencia = referenciaConCertificado(dir, "REF");
		String otra = referenciaConCertificado(dir, "OTRA");
		// CRLF and LF line endings and a non-ASCII letter, so the final byte comparison catches
		// any change to line endings or encoding.
		byte[] datos = "linea 1\r\nlinea 2 con ñ\n".getBytes("UTF-8");
		Path claro = Files.write(dir.resolve("claro.txt"), datos);
		String cv = dir.resolve("fichero.cv").toString();
		String pgp = dir.resolve("fichero.pgp").toString();

		assertEquals("200", codigo(TLCLGnEncriptacionCV.encriptar(claro.toString(), cv, referencia)));
		assertTrue(Files.readAllLines(Path.of(cv)).get(0).startsWith("<?xml"));
		assertEquals("200", codigo(TLCLGnEncriptacionCV.desEncriptar(cv, dir.resolve("d1").toString())));
		assertEquals("200", codigo(TLCLGnEncriptacionCV.verificarYDesencriptar(cv, dir.resolve("d2").toString(), referencia)));
		// Verifying with a reference other than the one that encrypted the file is expected to
		// give 470. d3 is therefore left out of the final comparison.
		assertEquals("470", codigo(TLCLGnEncriptacionCV.verificarYDesencriptar(cv, dir.resolve("d3").toString(), otra)));

		assertEquals("200", codigo(TLCLGnEncriptacionCV.encriptarPGP(claro.toString(), pgp, referencia)));
		assertEquals("-----BEGIN PGP MESSAGE-----", Files.readAllLines(Path.of(pgp)).get(0));
		assertEquals("200", codigo(TLCLGnEncriptacionCV.desEncriptarPGP(pgp, dir.resolve("d4").toString(), referencia)));
		// desEncriptarPGPSk is expected to decrypt even with the other reference. desEncriptar on
		// a PGP file is expected to give 460.
		assertEquals("200", codigo(TLCLGnEncriptacionCV.desEncriptarPGPSk(pgp, dir.resolve("d5").toString(), otra)));
		assertEquals("460", codigo(TLCLGnEncriptacionCV.desEncriptar(pgp, dir.resolve("d6").toString())));

		// Only the decryptions expected to succeed are compared byte for byte with the original.
		for (String d : new String[] {"d1", "d2", "d4", "d5"}) {
			assertArrayEquals(datos, Files.readAllBytes(dir.resolve(d)), d);
		}
	}
}
