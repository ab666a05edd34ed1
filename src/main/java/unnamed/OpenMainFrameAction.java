/*
 * Swing action that brings an already showing MainFrame to the front, restoring it to normal
 * state. If no MainFrame is showing, it creates, centres and shows a new one.
 */
package unnamed;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

final class OpenMainFrameAction extends AbstractAction
{
    OpenMainFrameAction(final TrayMenu trayMenu) {
        super();
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        Frame[] array;
        for (int length = (array = Frame.getFrames()).length, i = 0; i < length; ++i) {
            final Frame frame;
            // Only the first showing MainFrame found is reused; hidden frames are passed over, so
            // a new one is built when none is visible.
            if ((frame = array[i]) instanceof MainFrame && frame.isShowing()) {
                ((JFrame)frame).setState(0);
                frame.toFront();
                return;
            }
        }
        final MainFrame mainFrame2;
        AppConfig2.centerWindow(mainFrame2 = new MainFrame(FileCache2.getInstance().getSelf()), mainFrame2.getWidth(), mainFrame2.getHeight());
        mainFrame2.setVisible(true);
    }
}
