package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Previous button of the index wizard: forwards to handlePrevious.
 */
final class RefreshListener2 implements ActionListener
{
    private WizardButtonPanel panel;

    RefreshListener2(WizardButtonPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        WizardButtonPanel.handlePrevious(panel);
    }
}
