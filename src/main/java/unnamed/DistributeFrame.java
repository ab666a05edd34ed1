/*
 * Window showing a DistributeTaskPanel over its whole content pane at 900x700, with a title and an
 * icon loaded through AppConfig2. Closing it disposes only this frame. loadData hands the work to
 * the panel.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

public final class DistributeFrame extends JFrame {
  private DistributeTaskPanel panel;

  public DistributeFrame(TaskStore store) {
    try {
      this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      TaskStore store2 = store;
      final DistributeFrame _this = this;
      final JPanel externalPane = (JPanel) _this.getContentPane();
      externalPane.setLayout(new BorderLayout());
      _this.setSize(new Dimension(900, 700));
      _this.setTitle("内容分发服务");
      ImageIcon frameIcon = AppConfig2.loadImage("cms/distribute.gif");

      // The icon is set only when loadImage finds the image, so a missing file leaves the default
      // icon.
      if (frameIcon != null) {
        _this.setIconImage(frameIcon.getImage());
      }

       _this.panel = new DistributeTaskPanel(store2);
      externalPane.add( _this.panel, BorderLayout.CENTER);
    }
    catch (Exception exception) {
    }
  }

  /**
   * Delegates to the panel built in the constructor.
   */
  public void loadData() {
    this.panel.loadData();
  }
}
