package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Refreshes the owner's panel when an action is performed.
 */
final class PanelRefreshListener
      implements  ActionListener
{
   private AutoRunDialog   owner;

   PanelRefreshListener(AutoRunDialog  owner) {
      this.owner  = owner;
   }

   public final void actionPerformed(ActionEvent e) {
      AutoRunDialog.confirmInput(owner);
   }
}
