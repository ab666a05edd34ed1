package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The add button of the sync source combo: adds a source.
 */
final class ComboSearchListener implements ActionListener
{
   private SyncSourcePanel2 owner;

   ComboSearchListener(SyncSourcePanel2 owner) {
      this.owner  = owner;
   }

   public final void actionPerformed(ActionEvent e) {
      SyncSourcePanel2.addSource(owner);
   }
}
