/*
 * Action listener that makes the given main panel refresh on every action event, whatever its
 * source.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PanelActionListener implements ActionListener {

  private MainPanel imp;

  PanelActionListener(MainPanel imp) {
    this.imp = imp;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    imp.refresh();
  }

}
