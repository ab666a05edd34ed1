package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The text of the program's log files (such as recordlog.txt, which ServerConfig.appendRecord
 * writes) for LogDialog: by name in the program's folder, or by name inside a section folder.
 */
public final class LogProvider {
	private static LogProvider instance = new LogProvider();

	public static LogProvider getInstance() {
		return instance;
	}

	public final String getLog(String name) {
		return read(new File(name));
	}

	public final String getLog(String section, String name) {
		return read(new File(section, name));
	}

	/** The file's text, or "" when it cannot be read. */
	private static String read(File file) {
		try {
			byte[] data;
			try (FileInputStream in = new FileInputStream(file)) {
				data = in.readAllBytes();
			}
			return new String(data);
		} catch (IOException e) {
			return "";
		}
	}
}
