/*
 * Swing action that asks the main panel to refresh each time it is performed and ignores the event
 * itself.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class PanelAction extends AbstractAction {

  private MainPanel imp;

  PanelAction(MainPanel imp) {
    this.imp = imp;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    imp.refresh();
  }


}
