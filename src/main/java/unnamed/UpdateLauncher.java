package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Applies the update that UpdateChecker downloaded, once UpdateDialog has ended the client and
 * restarted the program as "updatesns<size> [pid ...]": args[0] is the size updateFile.zip must
 * have, the rest are the processes still holding the old files. The files that the program's
 * launcher keeps open are written beside them as .temp and swapped in by "updateNetAppyes".
 */
final class UpdateLauncher {
	private static final String[][] LOCKED = { { "netapp.exe", "netapp.temp" },
			{ "sns.dll", "sns.temp" }, { "lib/snsplayer.exe", "lib/snsplayer.temp" } };

	private String[] args;

	UpdateLauncher(String[] args) {
		this.args = args;
	}

	final void applyUpdate() throws IOException {
		File zip = new File("updateFile.zip");
		if (!zip.exists() || zip.length() != Long.parseLong(args[0])) {
			return;
		}
		for (int i = 1; i < args.length; i++) {
			ProcessChecker.killProcessTree(Long.parseLong(args[i]));
		}
		ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
		try {
		ZipEntry entry;
		byte[] buf = new byte[8192];
		while ((entry = in.getNextEntry()) != null) {
			String name = entry.getName().replace('\\', '/');
			for (int i = 0; i < LOCKED.length; i++) {
				if (name.equalsIgnoreCase(LOCKED[i][0])) {
					name = LOCKED[i][1];
				}
			}
			File file = new File(name);
			if (entry.isDirectory()) {
				file.mkdirs();
				continue;
			}
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			FileOutputStream out = new FileOutputStream(file);
			try {
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
			}
			file.setExecutable(true); // the launcher and the player run from what the zip held
		}
		} finally {
			in.close();
		}
		zip.delete();
		PlayerLauncher.main(new String[] { new File("netapp.temp").exists() ? "updateNetAppyes"
				: "updateNetAppno" });
	}
}
