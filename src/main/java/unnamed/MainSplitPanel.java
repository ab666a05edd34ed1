/*
 * Builds a panel with LiveSourcePanel on the left and CardPanel on the right of a horizontal
 * split, and a right-aligned close button below. LiveSourcePanel is given the same CardPanel that
 * showText and showItem forward to.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public final class MainSplitPanel extends JPanel{
  private JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
  private LiveSourcePanel tree;
  private CardPanel detailPanel;
  private JButton closeButton = new JButton("关闭");

  public MainSplitPanel() {
    super();
    setLayout(new BorderLayout());
    detailPanel = new CardPanel();
    tree = new LiveSourcePanel(detailPanel);
    tree.setPreferredSize(new Dimension(400,300));

    splitPane.setLeftComponent(tree);
    splitPane.setRightComponent(detailPanel);
    splitPane.setDividerSize(2);
    splitPane.setDividerLocation(140);
    splitPane.setOneTouchExpandable(false);
    this.add(splitPane, BorderLayout.CENTER);

    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttonPanel.add(closeButton);
    closeButton.setPreferredSize(new Dimension(100,25));
    this.add(buttonPanel, BorderLayout.SOUTH);
    closeButton.addActionListener(new DialogCloseListener(this));
  }

  public final void showText(String filterText){
    detailPanel.filterLive(filterText);
  }

  public final void showItem(ChannelContext item){
    detailPanel.setLiveItem(item);
  }

  public final int getSelectedIndex(){
    // Returns -1 when nothing in the source list is selected.
    return tree.sourceList.getSelectedIndex();
  }

  // 关闭面板所在的窗口
  static void closeWindow(MainSplitPanel panel) {
    // The owner frame must be a LiveServiceFrame, or the cast throws. It is hidden and disposed
    // before onClosed runs.
    LiveServiceFrame frame = (LiveServiceFrame) AppConfig2.getOwnerFrame(panel);
    frame.setVisible(false);
    frame.dispose();
    frame.onClosed();
  }
}
