/*
 * Builds one DES key from the first eight bytes of a string and keeps a pair of ciphers set up
 * with it, one to encrypt and one to decrypt. The no-argument constructor uses the class's default
 * key string. encrypt runs the encrypt cipher over the platform-encoded text and returns the
 * result as lowercase hex, two characters per byte. Any failure during construction is rethrown
 * unchanged, without a throws clause.
 */
package unnamed;

import com.sun.crypto.provider.SunJCE;

import java.security.Key;
import java.security.Security;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

/** 加解密操作类 */
public final class DesCipher {

	/** 缺省密钥*/
	private static String defaultKey = "CHANGEME";

	/** 加密操作cipher */
	private Cipher encryptCipher = null;

	/** 解密操作cipher */
	private Cipher decryptCipher = null;

	/** 当前类的构造方法*/
	public DesCipher() {
		this(defaultKey);
	}
	
	public DesCipher(String paramString) {
		try {
			Security.addProvider(new SunJCE());

			Key key = buildKey(paramString.getBytes());
			this.encryptCipher = Cipher.getInstance("DES");
			// Mode 1 is Cipher.ENCRYPT_MODE and mode 2 below is DECRYPT_MODE, and both ciphers
			// share the same key.
			this.encryptCipher.init(1, key);
			this.decryptCipher = Cipher.getInstance("DES");
			this.decryptCipher.init(2, key);
		} catch (Throwable localThrowable) {
			// rethrow always throws, so this throw is never reached; it only gives the catch block
			// a throw statement to end on.
			throw rethrow(localThrowable);
		}
	}
	
	/** 加密,返回十六进制字符串 */
	public final String encrypt(String paramString)
			throws BadPaddingException, IllegalBlockSizeException {
		byte[] bytes = paramString.getBytes();

		byte[] arrayOfByte = this.encryptCipher.doFinal(bytes);
		int i = arrayOfByte.length;
		StringBuffer buffer = new StringBuffer(i << 1);
		for (int j = 0; j < i; j++) {
			int k = arrayOfByte[j];
			// Java bytes are signed, so negative values are lifted into 0 to 255; for example, -1
			// becomes 255 and prints as ff.
			while (k < 0) {
				k += 256;
			}
			// Pads single-digit values so each byte yields exactly two hex characters; for
			// example, 10 gives "0a".
			if (k < 16) {
				buffer.append("0");
			}
			buffer.append(Integer.toString(k, 16));
		}

		return buffer.toString();
	}

	/** 生成密钥,取前8个字节,不足补0 */
	private static Key buildKey(byte[] paramArrayOfByte) {
		// Shorter input leaves the trailing bytes at zero, and input longer than eight bytes is
		// cut at eight.
		byte[] arrayOfByte = new byte[8];
		for (int i = 0; (i < paramArrayOfByte.length)
				&& (i < arrayOfByte.length); i++) {
			arrayOfByte[i] = paramArrayOfByte[i];
		}
		return new SecretKeySpec(arrayOfByte, "DES");
	}

	/** 将异常原样抛出,不需声明 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(
			Throwable thrown) throws T {
		// The cast to T is unchecked and erased at runtime, so any Throwable, checked or not,
		// leaves callers that declare nothing.
		throw (T) thrown;
	}
}
