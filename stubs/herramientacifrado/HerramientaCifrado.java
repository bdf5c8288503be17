// Stand-in for the external encryption tool that tlcl.utilidades.TLCLGnEncriptacionCV starts as
// "java -jar <jar> <option> <args>". It keeps one certificate per reference in the folder
// "almacen-cifrado" beside its jar, encrypts with AES-GCM under a key taken from the SHA-256 of
// the reference's certificate, and prints one line "NNN message": 200 on success.
//   -a ref cert        keep the certificate for the reference
//   -r ref cert        replace it (481 when the reference has none)
//   -c in out ref      encrypt; the output starts with an XML declaration
//   -cpgp in out ref   encrypt; the output starts with an ASCII-armour header line
//   -d in out / -dv in out ref           decrypt the -c form (-dv: made for that reference)
//   -dpgp in out -pgpsk / -dvpgp in out ref   decrypt the -cpgp form (likewise)
package herramientacifrado;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class HerramientaCifrado {

	private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
	private static final Pattern CV = Pattern.compile(
			"\\A\\Q" + XML + "\\E\\r?\\n<cifrado referencia=\"([^\"]*)\">([A-Za-z0-9+/=]*)</cifrado>\\s*\\z");
	private static final String PGP_INICIO = "-----BEGIN PGP MESSAGE-----";
	private static final String PGP_FIN = "-----END PGP MESSAGE-----";
	private static final Pattern PGP = Pattern.compile(
			"\\A\\Q" + PGP_INICIO + "\\E\\r?\\nReferencia: (.*)\\r?\\n\\r?\\n([A-Za-z0-9+/=\\r\\n]*)\\Q" + PGP_FIN + "\\E\\s*\\z");

	/** An answer of the tool, with its code. */
	static class Respuesta extends Exception {
		final int codigo;

		Respuesta(int codigo, String mensaje) {
			super(mensaje);
			this.codigo = codigo;
		}
	}

	public static void main(String[] args) {
		Respuesta r;
		try {
			r = ejecutar(args);
		} catch (Respuesta e) {
			r = e;
		} catch (NoSuchFileException e) {
			r = new Respuesta(404, "No existe el fichero " + e.getMessage());
		} catch (Exception e) {
			r = new Respuesta(500, "Error interno: " + e);
		}
		System.out.println(r.codigo + " " + r.getMessage());
		System.exit(r.codigo == 200 ? 0 : 1);
	}

	static Respuesta ejecutar(String[] a) throws Exception {
		String opcion = a.length > 0 ? a[0] : "";
		int argumentos = opcion.equals("-a") || opcion.equals("-r") || opcion.equals("-d") ? 3 : 4;
		if (a.length != argumentos || (opcion.equals("-dpgp") && !a[3].equals("-pgpsk"))) {
			throw new Respuesta(400, "Argumentos no validos para la opcion " + opcion);
		}
		switch (opcion) {
			case "-a":
			case "-r":
				Path certificado = certificado(a[1]);
				if (opcion.equals("-r") && !Files.exists(certificado)) {
					throw new Respuesta(481, "La referencia " + a[1] + " no tiene certificado");
				}
				Files.createDirectories(certificado.getParent());
				Files.copy(Path.of(a[2]), certificado, StandardCopyOption.REPLACE_EXISTING);
				return new Respuesta(200, "Certificado " + (opcion.equals("-a") ? "cargado" : "reemplazado"));
			case "-c":
			case "-cpgp":
				String cifrado = Base64.getEncoder().encodeToString(cifrar(Files.readAllBytes(Path.of(a[1])), a[3]));
				Files.writeString(Path.of(a[2]), opcion.equals("-c")
						? XML + "\n<cifrado referencia=\"" + a[3] + "\">" + cifrado + "</cifrado>\n"
						: PGP_INICIO + "\nReferencia: " + a[3] + "\n\n"
								+ Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(Base64.getDecoder().decode(cifrado))
								+ "\n" + PGP_FIN + "\n");
				return new Respuesta(200, "Fichero cifrado");
			case "-d":
			case "-dv":
			case "-dpgp":
			case "-dvpgp":
				Matcher m = (opcion.endsWith("pgp") ? PGP : CV)
						.matcher(new String(Files.readAllBytes(Path.of(a[1])), StandardCharsets.ISO_8859_1));
				if (!m.matches()) {
					throw new Respuesta(460, "El fichero no tiene el formato de cifrado esperado");
				}
				if (opcion.startsWith("-dv") && !m.group(1).equals(a[3])) {
					throw new Respuesta(470, "El fichero no se cifro para la referencia " + a[3]);
				}
				Files.write(Path.of(a[2]), descifrar(Base64.getMimeDecoder().decode(m.group(2)), m.group(1)));
				return new Respuesta(200, "Fichero descifrado");
			default:
				throw new Respuesta(400, "Opcion desconocida " + opcion);
		}
	}

	private static byte[] cifrar(byte[] datos, String referencia) throws Exception {
		byte[] iv = new byte[12];
		new SecureRandom().nextBytes(iv);
		byte[] cifrado = cifrador(Cipher.ENCRYPT_MODE, referencia, iv).doFinal(datos);
		byte[] salida = Arrays.copyOf(iv, iv.length + cifrado.length);
		System.arraycopy(cifrado, 0, salida, iv.length, cifrado.length);
		return salida;
	}

	private static byte[] descifrar(byte[] datos, String referencia) throws Exception {
		try {
			return cifrador(Cipher.DECRYPT_MODE, referencia, Arrays.copyOf(datos, 12))
					.doFinal(datos, 12, datos.length - 12);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new Respuesta(471, "No se puede descifrar con el certificado de la referencia " + referencia);
		}
	}

	private static Cipher cifrador(int modo, String referencia, byte[] iv) throws Exception {
		Path certificado = certificado(referencia);
		if (!Files.exists(certificado)) {
			throw new Respuesta(481, "La referencia " + referencia + " no tiene certificado");
		}
		byte[] clave = MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(certificado));
		Cipher cifrador = Cipher.getInstance("AES/GCM/NoPadding");
		cifrador.init(modo, new SecretKeySpec(clave, "AES"), new GCMParameterSpec(128, iv));
		return cifrador;
	}

	private static Path certificado(String referencia) throws Exception {
		File jar = new File(HerramientaCifrado.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		return jar.getParentFile().toPath().resolve("almacen-cifrado").resolve(referencia.replaceAll("[^A-Za-z0-9_-]", "_") + ".cer");
	}
}
