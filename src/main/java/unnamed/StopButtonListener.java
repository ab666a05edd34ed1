package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Fired by the warning timer: hides the warning and stops the timer.
 */
final class StopButtonListener implements ActionListener
{
    private IndexFilePanel panel;

    StopButtonListener(IndexFilePanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        panel.warningLabel.setVisible(false);
        ((javax.swing.Timer) e.getSource()).stop();
    }
}
