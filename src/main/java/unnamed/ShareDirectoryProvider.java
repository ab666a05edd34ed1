package unnamed;

import java.io.File;

/**
 * The Linux counterpart of LocalDriveModel: downloads go to the user's home directory, the one row
 * of the disk list.
 */
public final class ShareDirectoryProvider extends DiskSpaceManager {

	@Override
	public final Object[][] getRows() {
		String home = System.getProperty("user.home");
		int freeMb = freeSpaceMb(home);
		if (freeMb == -1) {
			return new Object[0][];
		}
		return new Object[][] { { home, Integer.valueOf(freeMb) } };
	}

	/**
	 * home/snstemp/share, as LocalDriveModel makes on a drive, when the home directory has more
	 * than the MB to keep free, or gets there by freeing space in that folder.
	 */
	@Override
	public final File getFile() {
		String home = System.getProperty("user.home");
		File dir = new File(home, "snstemp/share");
		int minSpace = defaultMinSpaceMb();
		if (freeSpaceMb(home) > minSpace || ensureFreeSpace(dir, minSpace)) {
			dir.mkdirs();
			return dir;
		}
		return null;
	}
}
