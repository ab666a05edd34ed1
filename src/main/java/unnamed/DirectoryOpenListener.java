/*
 * On a double-click with any button other than button 3, asks the storage bridge to open the
 * configured launch path joined to its parameter by "|", passing the part of the lowercased
 * absolute path that comes before that launch path.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

final class DirectoryOpenListener extends MouseAdapter {
	DirectoryOpenListener(PlayerLauncher paramControlAdapter5) {
	}

	public final void mouseClicked(MouseEvent paramMouseEvent) {
		int i;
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
		f1 = new File(AppConfig2.launchPath);
		String str1;
		str1 = f1.getAbsolutePath();
		str1 = str1.toLowerCase();
		int k ;
		// k is where the configured launch path starts inside the lowercased absolute path; a
		// negative value means no match, so the click does nothing.
		k = str1.indexOf(AppConfig2.launchPath);
		if (k < 0) {
			return;
		}

		String str2;
		str2 = str1.substring(0, k);
		String str3;
		str3 = AppConfig2.launchPath;
		StorageSingleton.getInstance().getStorage().openMedia(str3 + "|"
				+ AppConfig2.launchParam, str2);
	}
}
