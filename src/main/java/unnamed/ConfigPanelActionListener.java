/*
 * Action listener that calls refresh on the ShareContextMenu given at construction for every
 * action, ignoring the event itself.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfigPanelActionListener
  implements ActionListener
{
  private ShareContextMenu target;

  ConfigPanelActionListener(ShareContextMenu paramShareContextMenu)
  {
    this.target = paramShareContextMenu;
  }

  @Override
public final void actionPerformed(ActionEvent paramActionEvent)
  {
    this.target.refresh();
  }
}
