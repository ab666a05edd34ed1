package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Next button of the index wizard: forwards to handleNext.
 */
final class ShowDialogListener implements ActionListener
{
    private WizardButtonPanel panel;

    ShowDialogListener(WizardButtonPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        WizardButtonPanel.handleNext(panel);
    }
}
