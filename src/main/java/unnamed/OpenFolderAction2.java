package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

final class OpenFolderAction2 extends AbstractAction {
    OpenFolderAction2(TrayMenu trayMenu) {
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        File file = new File(AppConfig2.launchPath);
        String path = file.getAbsolutePath().toLowerCase();
        // drv is whatever comes before installPath in the lowercased absolute path; nothing is
        // stored if installPath is not found there.
        int id = path.indexOf(AppConfig2.launchPath);
        if (id<0) return;
        
        final String drv = path.substring(0, id);
        final String fo = AppConfig2.launchPath;
        // The key is installPath joined to keySuffix with "|".
        StorageSingleton.getInstance().getStorage().openMedia(fo+"|"+AppConfig2.launchParam,drv);
    }
}
