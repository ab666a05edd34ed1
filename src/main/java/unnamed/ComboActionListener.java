package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A source chosen in the combo is reported to the panel's listener.
 */
final class ComboActionListener implements ActionListener
{
   private SyncSourcePanel2 owner;

   ComboActionListener(SyncSourcePanel2 owner) {
      this.owner = owner;
   }

   public final void actionPerformed(ActionEvent e) {
      SyncSourcePanel2.selectSource(owner);
   }
}
