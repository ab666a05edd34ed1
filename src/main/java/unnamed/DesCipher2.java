/*
 * Process-wide DES helper reached through a lazily created singleton. encrypt and decrypt each
 * build a fresh DES key and Cipher through the JCE on every call, run doFinal over the whole input
 * at once, and return null on any failure instead of throwing.
 */
package unnamed;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class DesCipher2 {
	private static DesCipher2 instance;

	private DesCipher2() {
	}

	public static DesCipher2 getInstance() {
		if (instance == null) {
			instance = new DesCipher2();
		}
		return instance;
	}

	public final byte[] encrypt(byte[] datasource) {
		try {
			return encryptBytes(datasource);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Unlike encrypt, failures here are swallowed without a stack trace; a null result is the only
	 * sign of bad input or a key error.
	 */
	public final byte[] decrypt(byte[] src) {
		try {
			return decryptBytes(src);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Nothing is cached between calls, so every call pays for key and cipher setup and the
	 * singleton itself holds no mutable state.
	 */
	private byte[] decryptBytes(byte[] src) {
		try {
			String key = "";
			byte[] rawKeyData = key.getBytes(), datasource = src;
			SecureRandom random = new SecureRandom();
			DESKeySpec dks = new DESKeySpec(rawKeyData);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key2 = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("");
			cipher.init(Cipher.DECRYPT_MODE, key2, random);
			byte data[] = cipher.doFinal(datasource);
			return data;
		} catch (Exception e) {
		}
		return null;
	}

	private byte[] encryptBytes(byte[] datasource) {
		try {
			String key = "";
			byte[] rawKeyData = key.getBytes();
			byte[] datasource2 = datasource;
			SecureRandom random = new SecureRandom();
			DESKeySpec dks = new DESKeySpec(rawKeyData);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key2 = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("");
			cipher.init(Cipher.ENCRYPT_MODE, key2, random);
			byte data[] = cipher.doFinal(datasource2);
			return data;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
