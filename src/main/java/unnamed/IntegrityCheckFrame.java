/*
 * Abstract base frame whose constructor checks a fixed list of entries in a jar on a relative path
 * against stored MD5 digests. It ends the process if any entry is missing, differs or cannot be
 * read. Because this runs in the constructor, it happens before any subclass constructor code.
 * Window-close requests are swallowed, so subclasses must provide their own way to close.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.swing.JFrame;

/**
 * Frame that checks the resource files in lib/p2prun.jar against their checksums.
 */
public abstract class IntegrityCheckFrame extends JFrame {
	
	// Table of files and their checksums
	private String[][] expectedChecksums = new String[][] {
		{ "com/sns/app/resource/sns_zh_CN.properties", "md5:f0ff887194c0a8fcbafa96a64d1e41d6" },
		{ "com/sns/app/resource/sns_hbol.properties", "md5:82134e2a1694161abd6719aa540413f2" },
		{ "com/sns/app/resource/sns_chinaunicomtv.properties", "md5:fae934c200d17a31a0d32d648dd7bc1d" },
		{ "com/sns/app/resource/source_en_sns.properties", "md5:248ae6c2749aa86737a1d720cf6a0f6f" },
		{ "com/sns/app/resource/netitv.htm", "md5:05a6126eb91ce85e66d6a50689c9709a" },
		{ "com/sns/app/resource/unicomtv.htm", "md5:a3fd741f5214b50deace22b81f0c6a66" }
	};
	
	public IntegrityCheckFrame() {
		boolean filesOk = verifyFiles();
		this.setIconImage(AppConfig2.loadImage("main/video-normal.gif").getImage());
		// The icon is set before the exit check, and a failed check exits with status 0.
		if (!filesOk) {
			System.exit(0);
		}
	}
	
	/**
	 * Do not process WINDOW_CLOSING events
	 */
	 @Override
	 protected void processWindowEvent(WindowEvent e) {
	     // Only WINDOW_CLOSING is dropped; every other window event reaches the default handling.
	     if (e.getID() == WindowEvent.WINDOW_CLOSING) {
	     	return;
	     }
	     super.processWindowEvent(e);
	 }

	private boolean verifyFiles() {
		try {
			// The path is resolved against the process's working directory.
			File jarFile = new File("lib/p2prun.jar");
			JarFile jf = new JarFile(jarFile);
			for (int i = 0; i < expectedChecksums.length; i++) {
				ZipEntry entry = jf.getEntry(expectedChecksums[i][0]);
				// One missing entry fails the whole check.
				if (entry == null) {
					// entry not found, so bail
					return false;
				}
				InputStream is = jf.getInputStream(entry);
				// The buffer is sized from the entry's recorded size and filled by a single read.
				byte[] buffer = new byte[(int) entry.getSize()];
				is.read(buffer);
				is.close();
				String hash = computeMd5(buffer);
				// Stored values carry the same "md5:" prefix and lower-case hex that computeMd5
				// produces.
				if (!hash.equals(expectedChecksums[i][1])) {
					return false;
				}
			}
			jf.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// files that could not be read are not verified
		return false;
	}
	
	/**
	 * Computes the MD5 digest of the data as "md5:" followed by lowercase hex digits.
	 *
	 * @return	the digest string, or null on failure
	 */
	private static String computeMd5(byte[] data) {

        final String algoProtocol = "MD5";
        final String integrityProtocol = "md5";

        try {

            MessageDigest md = MessageDigest.getInstance(algoProtocol);
            md.update(data, 0, data.length);

            // Digest
            byte[] digest = md.digest();

            // Character representation
            StringBuffer hexDigest = new StringBuffer(integrityProtocol.length() + 1 + (digest.length << 1));
            // Format is "md5:" plus two lower-case hex digits per byte, high nibble first, so byte
            // 0xA3 adds "a3".
            hexDigest.append(integrityProtocol);
            hexDigest.append(':');
            for (int i = 0; i < digest.length; i++) {
                // The mask removes sign extension: byte 0xA3 is -93, shifting gives -6, and & 0xf
                // gives 10, printed as 'a'.
                int inthigh = (digest[i] >> 4) & 0xf;
                int intlow  = digest[i] & 0xf;
                hexDigest.append(Character.forDigit(inthigh, 16));
                hexDigest.append(Character.forDigit(intlow, 16));
            }
            return hexDigest.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
	}	
}
