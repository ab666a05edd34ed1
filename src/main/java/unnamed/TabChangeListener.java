/*
 * Refreshes the main panel's tab content when the selection moves to the tab at index 1; selecting
 * any other tab does nothing.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TabChangeListener implements ChangeListener {

  private MainPanel main;

  TabChangeListener(MainPanel main) {
    this.main = main;
  }

  @Override
  public final void stateChanged(ChangeEvent e) {
    int index = main.tabs.getSelectedIndex();
    if (index == 1) {
      main.tabContent.refresh();
    }
  }
}
