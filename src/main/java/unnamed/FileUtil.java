package unnamed;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.util.HashMap;

/**
 * Reads the param.dat file: a HashMap written with ObjectOutputStream, then compressed by
 * Compressor.
 */
public final class FileUtil {

	/**
	 * The map in file, or null when it is missing or does not read as such a map.
	 */
	public static HashMap loadMap(File file) {
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(
					Compressor.expand(Compressor.a(file))));
			HashMap map = (HashMap) in.readObject();
			in.close();
			return map;
		} catch (Exception e) {
			return null;
		}
	}
}
