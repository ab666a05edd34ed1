/*
 * Action listener that calls browseFile on the FileSelectPanel given at construction for every
 * action, ignoring the event details.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardActionListener2 implements ActionListener
{
  private FileSelectPanel target;

  ForwardActionListener2(FileSelectPanel paramFileSelectPanel)
  {
    this.target = paramFileSelectPanel;
  }

  @Override
public final void actionPerformed(ActionEvent paramActionEvent)
  {
    this.target.browseFile();
  }
}
