/*
 * Action that keeps one DistributeFrame on screen: it restores and raises the first showing one,
 * or else builds one from the app's dispatcher, centers it and shows it.
 */
package unnamed;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

final class OpenWindowAction extends AbstractAction {
    OpenWindowAction(TrayMenu trayMenu) {
        super();
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        // bring an already open window to the front instead of opening another one
        Frame[] frames = Frame.getFrames();
        int n = frames.length;
        for (int i = 0; i < n; ++i) {
            Frame f;
            // Only a showing DistributeFrame counts, because Frame.getFrames also lists hidden or
            // disposed frames; if none is showing, a new frame is built.
            if ((f = frames[i]) instanceof DistributeFrame && f.isShowing()) {
                ((JFrame) f).setState(Frame.NORMAL);
                f.toFront();
                return;
            }
        }
        DistributeFrame distributeFrame = new DistributeFrame(AppContext.getInstance().getDispatcher());
        distributeFrame.addWindowListener(new WindowCloseHandler(this, distributeFrame));
        // Centers the window using the size it already has after construction.
        AppConfig2.centerWindow(distributeFrame, distributeFrame.getWidth(), distributeFrame.getHeight());
        distributeFrame.setVisible(true);
    }
}
