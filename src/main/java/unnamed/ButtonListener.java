/*
 * Listener that passes every button action event unchanged to the static ShareDialog.handleAction,
 * together with the dialog it was built for.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles button action.
 */
final class ButtonListener implements ActionListener
{
   private ShareDialog  owner;

   ButtonListener(ShareDialog owner) {
      this.owner  = owner;
   }

   public final void actionPerformed(ActionEvent e) {
      ShareDialog.handleAction(owner, e);
   }
}
