package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * The compression of the param.dat file (zlib): IpRegionLoader writes it, FileUtil.loadMap reads
 * it.
 */
public final class Compressor {

	/**
	 * The bytes of file.
	 */
	public static byte[] a(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}

	/**
	 * data from offset on, compressed.
	 */
	public static byte[] a(byte[] data, int offset) {
		Deflater deflater = new Deflater();
		deflater.setInput(data, offset, data.length - offset);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		while (!deflater.finished()) {
			out.write(chunk, 0, deflater.deflate(chunk));
		}
		deflater.end();
		return out.toByteArray();
	}

	/**
	 * The bytes that a(byte[], int) compressed.
	 */
	public static byte[] expand(byte[] data) throws DataFormatException {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		while (!inflater.finished()) {
			int n = inflater.inflate(chunk);
			if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
				throw new DataFormatException("truncated");
			}
			out.write(chunk, 0, n);
		}
		inflater.end();
		return out.toByteArray();
	}
}
