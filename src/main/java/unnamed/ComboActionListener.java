package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Saves sources when an action is performed.
 */
final class ComboActionListener implements ActionListener
{
   private SyncSourcePanel2 owner;

   ComboActionListener(SyncSourcePanel2 owner) {
      this.owner = owner;
   }

   public final void actionPerformed(ActionEvent e) {
      owner.saveSources();
   }
}
