/*
 * Reuses a LiveServiceFrame that is currently showing, restoring it from minimized and bringing it
 * to front. Otherwise a new one is created, registered as AccessChecker's listener, centred and
 * shown.
 */
package unnamed;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

final class ShowFrameAction extends AbstractAction {
  ShowFrameAction(TrayMenu owner) {}

  @Override
  public final void actionPerformed(ActionEvent e) {
    Frame[] f = Frame.getFrames();
        for (Frame k : f) {
            if (k instanceof LiveServiceFrame) {
                // A LiveServiceFrame that exists but is hidden is not reused.
                if (k.isShowing()) {
                    ((JFrame) k).setState(Frame.NORMAL);
                    k.toFront();
                    return;
                }
            }
        }
    LiveServiceFrame frame = new LiveServiceFrame();
    AccessChecker.getInstance().setListener(frame);
    AppConfig2.centerWindow(frame, frame.getWidth(), frame.getHeight());
    frame.setVisible(true);
  }
}
