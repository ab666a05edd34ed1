package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The update dialog's details button: opens the web site, where the new version is described. */
final class OpenUpdateListener implements ActionListener
{
  OpenUpdateListener(UpdateDialog dialog)
  {
  }

  @Override
public final void actionPerformed(ActionEvent paramActionEvent)
  {
    StorageSingleton.getInstance().getStorage().openUrl(AppConfig2.mainServerUrl);
  }
}
