/*
 * Creates an RSA key with a self-signed X.509 certificate, and wraps or unwraps private keys as
 * PKCS #8 EncryptedPrivateKeyInfo under password-based PBE with MD5 and DES. encryptPrivateKey
 * takes a fresh salt from the shared SecureRandom and stores the salt and iteration count in the
 * structure's parameters, so decryptPrivateKey needs only the password and the key algorithm to
 * reverse it. In all three of these methods, checked failures end in a null return instead of an
 * exception. toBase64 and readAllBytes form a matching text encoding for the resulting bytes.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.security.AlgorithmParameters;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.EncryptedPrivateKeyInfo;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import sun.security.tools.keytool.CertAndKeyGen;
import sun.security.x509.X500Name;
import sun.security.x509.X509Key;

public final class CertificateUtil {
	/**
	 * Sole instance, used here only to hold the SecureRandom that the static encryptPrivateKey
	 * draws its salts from.
	 */
	private static final CertificateUtil instance = new CertificateUtil();

	private transient SecureRandom random = new SecureRandom();

	private CertificateUtil() {
	}

	/**
	 * Returns a 1024-bit RSA private key and its self-signed certificate, whose subject has user
	 * as the common name and fixed values in the other fields; returns null if generation, signing
	 * or encoding fails.
	 */
	public static CertificateKeyPair createKeyAndCertificate(String user) {
		try {
			CertAndKeyGen generator = new CertAndKeyGen("RSA", "SHA1WithRSA");
			generator.generate(1024);

			X509Key publicKey = generator.getPublicKey();
			System.out.println(publicKey);

			PrivateKey privateKey = generator.getPrivateKey();

			X500Name name = new X500Name(user, "shanghai", "example",
					"shanghai", "sns", "example");
			// Validity is given in seconds: 20 * 365 * 24 * 60 * 60 = 630,720,000, which is twenty
			// 365-day years and still fits in an int.
			X509Certificate certificate = generator.getSelfCertificate(name,
					20 * 365 * 24 * 60 * 60);

			CertificateKeyPair pair = new CertificateKeyPair();
			pair.certificate = certificate;
			pair.privateKey = privateKey;
			return pair;
		} catch (NoSuchProviderException e) {
			return null;
		} catch (SignatureException e) {
			return null;
		} catch (CertificateException e) {
			return null;
		} catch (IOException e) {
			return null;
		} catch (InvalidKeyException e) {
			return null;
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}

	public static EncryptedPrivateKeyInfo encryptPrivateKey(char[] password,
			PrivateKey privateKey, int iterations) {
		PBEKeySpec keySpec = new PBEKeySpec(password);
		// Eight bytes is the salt length that PBE with MD5 and DES takes, and a new salt on each
		// call means the same password and key give a different ciphertext each time.
		byte[] salt = new byte[8];
		instance.random.nextBytes(salt);

		try {
			PBEParameterSpec pbeSpec = new PBEParameterSpec(salt, iterations);

			SecretKeyFactory keyFactory = SecretKeyFactory
					.getInstance("PBEWITHMD5ANDDES");
			SecretKey key = keyFactory.generateSecret(keySpec);

			// Create PKCS #8 EncryptedPrivateKeyInfo
			// structure
			Cipher crypt = Cipher.getInstance("PBEWITHMD5ANDDES");
			crypt.init(Cipher.ENCRYPT_MODE, key, pbeSpec);
			byte[] cipherText = crypt.doFinal(privateKey.getEncoded());

			AlgorithmParameters params = AlgorithmParameters
					.getInstance("PBEWITHMD5ANDDES");
			params.init(pbeSpec);
			return new EncryptedPrivateKeyInfo(params, cipherText);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Rebuilds the cipher from the salt and iterations stored in eKey, decrypts to a PKCS #8 spec
	 * and turns that into a key of keyAlgorithm ("RSA" for keys from createKeyAndCertificate). A
	 * wrong password, missing parameters or an unknown algorithm all give null.
	 */
	public static PrivateKey decryptPrivateKey(char[] password,
			String keyAlgorithm, EncryptedPrivateKeyInfo eKey) {
		PBEKeySpec keySpec = new PBEKeySpec(password);

		try {
			AlgorithmParameters algParams = eKey.getAlgParameters();
			if (null == algParams)
				throw new IllegalStateException("Could not get algo parameters from " + eKey);
			PBEParameterSpec pbeSpec = algParams.getParameterSpec(PBEParameterSpec.class);

			try {
				// Get cipher for PKCS #8
				// EncryptedPrivateKeyInfo structure
				SecretKeyFactory keyFactory = SecretKeyFactory
						.getInstance("PBEWITHMD5ANDDES");
				SecretKey key = keyFactory.generateSecret(keySpec);

				Cipher crypt = Cipher.getInstance("PBEWITHMD5ANDDES");
				crypt.init(Cipher.DECRYPT_MODE, key, pbeSpec);

				// Recover PrivateKey in PKCS
				// #8
				// EncryptedPrivateKeyInfo structure
				PKCS8EncodedKeySpec encodedKeySpec = eKey.getKeySpec(crypt);
				KeyFactory rsaFactory = KeyFactory.getInstance(keyAlgorithm);
				return rsaFactory.generatePrivate(encodedKeySpec);
			} catch (InvalidKeySpecException e) {
			}
			return null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Lines hold at most 72 characters, joined by a single '\n' with no trailing newline: 100
	 * bytes give 136 characters, split into 72, then '\n', then 64.
	 */
	public static String toBase64(byte[] buf) {
		// Base64 in lines of 72 characters
		return Base64.getMimeEncoder(72, new byte[] { '\n' }).encodeToString(buf);
	}

	/**
	 * Buffers all of the reader's text first. The MIME decoder skips line breaks and other
	 * characters outside the alphabet, and throws IllegalArgumentException on bad padding.
	 */
	public static byte[] readAllBytes(Reader reader) throws IOException {
		// decodes the Base64 text that toBase64 wrote
		StringWriter text = new StringWriter();
		reader.transferTo(text);
		return Base64.getMimeDecoder().decode(text.toString());
	}

	// Rethrows the given exception unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
