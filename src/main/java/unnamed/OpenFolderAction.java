package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

final class OpenFolderAction extends AbstractAction {
  OpenFolderAction(TrayMenu menu) {
  }
 
  @Override
  public  void actionPerformed(ActionEvent event) {
    // Opens AppConfig2.launchFile by absolute path, with its parent directory passed alongside.
    File  f=new File(AppConfig2.launchFile);
     StorageSingleton.getInstance( ).getStorage() .openMedia(f.getAbsolutePath(), f.getParent());
  }
}
