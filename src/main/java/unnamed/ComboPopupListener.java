/*
 * Keeps the combo's selection blank while its popup list is open, and puts the previous item back
 * if the popup closes with nothing chosen or is cancelled. Each of these selection changes is
 * bracketed by setting the owner's busy field to -1 and back to 0, which marks them as
 * programmatic.
 */
package unnamed;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Monitors combo box and allows the popup list to be displayed without making
 * a selection.
 */
final class ComboPopupListener implements PopupMenuListener
{
   private SyncSourcePanel2 owner;

   ComboPopupListener(SyncSourcePanel2 owner) {
      this.owner = owner;
   }

   public final void popupMenuWillBecomeVisible(PopupMenuEvent e) {
      owner.busy = -1;
      // Saved before blanking, so the invisible and cancelled handlers have an item to restore.
      owner.lastSelected = owner.sourceCombo.getSelectedItem();
      owner.sourceCombo.setSelectedItem(null);
      owner.busy = 0;
   }

   public final void popupMenuWillBecomeInvisible(PopupMenuEvent e)
   {
      Object   selection;
      // A non-null item means the user picked something, which is kept as it is.
      if ((selection = owner.sourceCombo.getSelectedItem()) == null)  {
         owner.busy = -1;
         owner.sourceCombo.setSelectedItem(owner.lastSelected);
         owner.busy = 0;
      }
   }

   public final void popupMenuCanceled(PopupMenuEvent e) {
      owner.busy = -1;
      owner.sourceCombo.setSelectedItem(owner.lastSelected);
      owner.busy = 0;
   }
}
