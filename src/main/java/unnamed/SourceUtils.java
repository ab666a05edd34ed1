package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Where the live service window keeps its lists: the live work files (URL to the file's params)
 * and the sync sources (source id to {title, host, port, source id}), each a serialized HashMap
 * under resource/.
 */
final class SourceUtils {
	static String fileMapPath = "resource/livefiles.dat";
	static String sourcesPath = "resource/syncsources.dat";

	private SourceUtils() {
	}

	private static HashMap read(String path) {
		try {
			FileInputStream fin = new FileInputStream(new File(path));
			try {
				ObjectInputStream in = new ObjectInputStream(fin);
				return (HashMap) in.readObject();
			} finally {
				fin.close();
			}
		} catch (IOException e) {
			return null;
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	private static void write(String path, HashMap map) {
		try {
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			FileOutputStream fout = new FileOutputStream(file);
			try {
				ObjectOutputStream out = new ObjectOutputStream(fout);
				out.writeObject(map);
				out.close();
			} finally {
				fout.close();
			}
		} catch (IOException e) {
		}
	}

	static HashMap loadFileMap() {
		return read(fileMapPath);
	}

	static void saveFileMap(HashMap map) {
		write(fileMapPath, map);
	}

	static HashMap readSources() {
		return read(sourcesPath);
	}

	static void writeSources(HashMap map) {
		write(sourcesPath, map);
	}

	/** The sources without repeats (same id), in their order. */
	static SyncSource[] normalize(SyncSource[] sources) {
		ArrayList list = new ArrayList();
		for (int i = 0; i < sources.length; i++) {
			if (!list.contains(sources[i])) {
				list.add(sources[i]);
			}
		}
		return (SyncSource[]) list.toArray(new SyncSource[list.size()]);
	}
}
