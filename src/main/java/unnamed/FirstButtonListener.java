/*
 * Passes every action event to DistributePathPanel.onDeleteClicked for the panel given at
 * construction, ignoring the event itself.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FirstButtonListener
  implements ActionListener
{
  private DistributePathPanel owner = null;

  FirstButtonListener(DistributePathPanel paramDistributePathPanel)
  {
    this.owner = paramDistributePathPanel;
  }

  public final void actionPerformed(ActionEvent paramActionEvent) {
    DistributePathPanel.onDeleteClicked(this.owner);
  }
}
