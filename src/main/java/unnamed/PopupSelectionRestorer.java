/*
 * While the combo popup is open, the selection is cleared and the prior item is kept in
 * loadedTarget. That item is put back if the popup closes with nothing chosen or is cancelled.
 * owner.state is -1 during each programmatic change and 0 afterwards.
 */
package unnamed;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class PopupSelectionRestorer
  implements PopupMenuListener
{
  private DistributePathPanel owner = null;

  PopupSelectionRestorer(DistributePathPanel owner)
  {
    this.owner = owner;
  }

  public final void popupMenuWillBecomeVisible(PopupMenuEvent event) {
    this.owner.state = -1;
    this.owner.loadedTarget = this.owner.targetCombo.getSelectedItem();

    this.owner.targetCombo.setSelectedItem(null);
    this.owner.state = 0;
  }

  public final void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
    Object selected = this.owner.targetCombo.getSelectedItem();

    if (selected == null) {
      this.owner.state = -1;

      this.owner.targetCombo.setSelectedItem(this.owner.loadedTarget);
      this.owner.state = 0;
    }
  }

  public final void popupMenuCanceled(PopupMenuEvent event) {
    this.owner.state = -1;
    this.owner.targetCombo.setSelectedItem(this.owner.loadedTarget);

    this.owner.state = 0;
  }
}
