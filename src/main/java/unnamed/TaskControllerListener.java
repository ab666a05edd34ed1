/*
 * Action listener that calls addFiles on the IndexFilePanel given at construction whenever an
 * action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TaskControllerListener
  implements ActionListener
{
  private IndexFilePanel target;

  TaskControllerListener(IndexFilePanel paramIndexFilePanel)
  {
    this.target = paramIndexFilePanel;
  }

  @Override
public final void actionPerformed(ActionEvent paramActionEvent)
  {
    this.target.addFiles();
  }
}
