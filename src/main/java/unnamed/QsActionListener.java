/*
 * Passes the panel given at construction to WizardButtonPanel's static cancel handler on each
 * action event, so one listener serves exactly one panel.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards any action to handleCancel on the panel.
 */
final class QsActionListener implements ActionListener
{
    private WizardButtonPanel panel;

    QsActionListener(WizardButtonPanel se) {
        panel = se;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        WizardButtonPanel.handleCancel(panel);
    }

   
}
