/*
 * Passes every action event to DistributePathPanel.onTargetChosen for the panel given at
 * construction, ignoring the event itself.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SecondButtonListener
  implements ActionListener
{
  private DistributePathPanel owner = null;

  SecondButtonListener(DistributePathPanel paramDistributePathPanel)
  {
    this.owner = paramDistributePathPanel;
  }

  public final void actionPerformed(ActionEvent paramActionEvent) {
    DistributePathPanel.onTargetChosen(this.owner);
  }
}
