package unnamed;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The places a download may be stored (LocalDriveModel: the local disks on Windows;
 * ShareDirectoryProvider: the home directory on Linux), and the download folder chosen among them.
 */
public abstract class DiskSpaceManager {

	/**
	 * One row per usable place: the path as a String at index 0, its free space in MB as an
	 * Integer at index 1.
	 */
	public abstract Object[][] getRows();

	/**
	 * The download folder, made when missing; null when no place has room.
	 */
	public abstract File getFile();

	/**
	 * Free space of path in whole MB, or -1 when path is not a directory.
	 */
	protected int freeSpaceMb(String path) {
		File f = new File(path);
		if (!f.isDirectory()) {
			return -1;
		}
		return (int) (f.getFreeSpace() / (1024L * 1024L));
	}

	/**
	 * The MB to keep free (the "freedisk" setting of the download settings), defaultTimeout when
	 * unset.
	 */
	protected int defaultMinSpaceMb() {
		try {
			return Integer.parseInt(AppConfig2.getConfig(AppConfig2.freeDiskKey));
		} catch (NumberFormatException e) {
			return AppConfig2.defaultTimeout;
		}
	}

	/**
	 * Deletes the files of dir, oldest first, until more than minMb MB are free on its disk.
	 * False when that is not reached.
	 */
	protected boolean ensureFreeSpace(File dir, int minMb) {
		File[] files = dir.listFiles();
		if (files == null) {
			return false;
		}
		Arrays.sort(files, Comparator.comparingLong(File::lastModified));
		for (int i = 0; dir.getFreeSpace() / (1024L * 1024L) <= minMb; i++) {
			if (i == files.length) {
				return false;
			}
			if (files[i].isFile()) {
				files[i].delete();
			}
		}
		return true;
	}
}
