/*
 * Checks that the TLCLOmComVerificacionEncriptacion operation tells a plain file from a
 * CV-encrypted and a PGP-encrypted one in mailbox PRUEBA0000000V01. The files are produced with
 * TLCLGnEncriptacionCV under a freshly loaded certificate, and each check returns
 * "respuesta/tipoCifrado".
 */
package tlcl.multipais.multicanal.comun;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tlcl.base.operacion.TLCLOperacionMulticanal;
import tlcl.base.operacion.TLCLSvEjecutorOperacion;
import tlcl.utilidades.TLCLGnEncriptacionCV;

class TLCLOmComVerificacionEncriptacionTest {

	static final String BUZON = "PRUEBA0000000V01";

	/**
	 * The operation receives only the mailbox code and a file name, so the test files are written
	 * under this folder, where the operation is expected to find them.
	 */
	static final Path CARPETA = Path.of("target/buzones/PRUE/V/01", BUZON);

	@TempDir
	Path dir;

	static String verificar(String fichero) throws Exception {
		TLCLOperacionMulticanal operacion = TLCLSvEjecutorOperacion.preparar("TLCLOmComVerificacionEncriptacion",
				"s_cod_buzon=" + BUZON, "entrada.ficheroOrigen=" + fichero);
		operacion.execute();
		return operacion.getValueAt("salida.respuesta") + "/" + operacion.getValueAt("salida.tipoCifrado");
	}

	@Test
	void enClaroCifradoCvYCifradoPgp() throws Exception {
		// nanoTime makes the reference new on each run, so a certificate loaded by an earlier run
		// is not reused.
		String referencia = "VERIF" + System.nanoTime();
		Path cert = Files.writeString(dir.resolve("c.cer"), "certificado de " + referencia);
		TLCLGnEncriptacionCV.cargarCertificado(referencia, cert.toString());
		Files.createDirectories(CARPETA);
		Path claro = Files.writeString(CARPETA.resolve("claro.txt"), "20240101;pago;100.00\n");
		TLCLGnEncriptacionCV.encriptar(claro.toString(), CARPETA.resolve("f.cv").toString(), referencia);
		TLCLGnEncriptacionCV.encriptarPGP(claro.toString(), CARPETA.resolve("f.pgp").toString(), referencia);

		assertEquals("N/", verificar("claro.txt"));
		assertEquals("S/CV", verificar("f.cv"));
		assertEquals("S/PGP", verificar("f.pgp"));
		// An empty file is expected to be reported as encrypted with PGP, not as plain text.
		Files.writeString(CARPETA.resolve("vacio.txt"), "");
		assertEquals("S/PGP", verificar("vacio.txt"));
	}
}
