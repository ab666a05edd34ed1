package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The update dialog's upgrade button: starts the updater and ends this process. */
final class ForwardActionListener3 implements ActionListener
{
  private UpdateDialog target;

  ForwardActionListener3(UpdateDialog dialog)
  {
    this.target = dialog;
  }

  @Override
public final void actionPerformed(ActionEvent paramActionEvent)
  {
    this.target.launchUpdater();
  }
}
