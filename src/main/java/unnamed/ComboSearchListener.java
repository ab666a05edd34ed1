package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Loads sources when an action is performed.
 */
final class ComboSearchListener implements ActionListener
{
   private SyncSourcePanel2 owner;

   ComboSearchListener(SyncSourcePanel2 owner) {
      this.owner  = owner;
   }

   public final void actionPerformed(ActionEvent e) {
      owner.loadSources();
   }
}
