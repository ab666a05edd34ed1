/*
 * Action listener that forwards every action to a static helper on ShareContextMenu, passing the
 * menu it was built with.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TaskControllerActionListener
  implements ActionListener
{
  private ShareContextMenu target;

  TaskControllerActionListener(ShareContextMenu paramShareContextMenu)
  {
    this.target = paramShareContextMenu;
  }

  @Override
public final void actionPerformed(ActionEvent paramActionEvent)
  {
    ShareContextMenu.access$000(this.target);
  }
}
