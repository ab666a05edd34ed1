/*
 * On a double-click with any button other than button 3, asks the storage bridge to open the
 * configured launch file's absolute path, passing the file's parent directory as the second
 * argument.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

final class ParentFolderOpenListener extends MouseAdapter {
	ParentFolderOpenListener(PlayerLauncher paramControlAdapter8) {
	}

	public final void mouseClicked(MouseEvent paramMouseEvent) {
		int i ;
		i = paramMouseEvent.getClickCount();
		int j ;
		j = paramMouseEvent.getButton();

		if (j == 3) {
			return;
		}

		if (i != 2) {
			return;
		}

		File f1;
		f1 = new File(AppConfig2.launchFile);
		f1.getParent();
		StorageSingleton.getInstance().getStorage().openMedia(
				f1.getAbsolutePath(), f1.getParent());
	}
}
