/*
 * Button bar for a ConfigWizardPanel with Previous, Next and Cancel at fixed pixel positions. Next
 * doubles as the finish button: disableAll and enableAll set its label to the localized end text,
 * updateButtons restores the next text, and handleNext branches on that label. handlePrevious
 * steps the wizard's centre page backwards through a fixed sequence of pages.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public final class WizardButtonPanel extends JPanel {
  private JButton previousButton = new JButton(AppConfig2.getMessage("uimanager.previous"));
  JButton nextButton = new JButton(AppConfig2.getMessage("uimanager.next"));
  private JButton cancelButton = new JButton(AppConfig2.getMessage("uimanager.cancel"));
  ConfigWizardPanel frame;

  public WizardButtonPanel(ConfigWizardPanel mainapplet) {
    // With a null layout, the setBounds positions below are used as given.
    setLayout(null);
    frame = mainapplet;
    add(previousButton);
    previousButton.setMnemonic(AppConfig2.getMessage("uimanager.previous_mnemonic").charAt(0));
    previousButton.setBounds(275, 15, 115, 28);
    add(nextButton);
    nextButton.setMnemonic(AppConfig2.getMessage("uimanager.next_mnemonic").charAt(0));
    nextButton.setBounds(390, 15, 115, 28);
    add(cancelButton);
    cancelButton.setBounds(515, 15, 115, 28);
    JSeparator separator = new JSeparator();
    add(separator);
    separator.setBounds(0, 0, 650, 2);
    setPreferredSize(new Dimension(550, 55));
    nextButton.addActionListener(new ShowDialogListener(this));
    previousButton.addActionListener(new RefreshListener2(this));
    cancelButton.addActionListener(new QsActionListener(this));
    // Previous stays off until updateButtons or enableAll turns it on.
    previousButton.setEnabled(false);
  }

  /**
   * flag enables Previous; Next is always re-enabled and relabelled, which takes it out of finish
   * mode.
   */
  public final void updateButtons(boolean flag, boolean flag1) {
    previousButton.setEnabled(flag);
    nextButton.setEnabled(true);
    nextButton.setText(AppConfig2.getMessage("uimanager.next"));
  }

  public final void disableAll() {
    previousButton.setEnabled(false);
    nextButton.setEnabled(false);
    nextButton.setText(AppConfig2.getMessage("uimanager.end"));
    cancelButton.setEnabled(false);
  }

  /**
   * Besides enabling all three buttons, this relabels Next so that its next press finishes the
   * wizard.
   */
  public final void enableAll() {
    previousButton.setEnabled(true);
    nextButton.setEnabled(true);
    nextButton.setText(AppConfig2.getMessage("uimanager.end"));
    cancelButton.setEnabled(true);
  }

  // on the last page the next button finishes the wizard, otherwise it moves on
  static void handleNext(WizardButtonPanel panel) {
    // The label is compared with the current localized end text; if saveToFile fails, the wizard
    // stays open on its page.
    if(panel.nextButton.getText().equals(AppConfig2.getMessage("uimanager.end"))) {
      if (!panel.frame.donePanel.saveToFile()) return;
      panel.frame.close();
      return;
    }
    panel.frame.showNextStep();
  }

  // swaps the centre page for the one before it
  static void handlePrevious(WizardButtonPanel panel) {
    // The backward order is done, send, encode, upload, path, step; any other centre page leaves
    // the wizard unchanged.
    ConfigWizardPanel wizard = panel.frame;
    BorderLayout layout = (BorderLayout) wizard.getLayout();
    Component current = layout.getLayoutComponent("Center");
    if(current == wizard.donePanel) {
      wizard.remove(wizard.donePanel);
      // BorderLayout puts a component added without constraints in the centre, the slot just
      // vacated.
      wizard.add(wizard.sendPanel);
      wizard.navigator.updateButtons(true, true);
    } else if(current == wizard.sendPanel) {
      wizard.remove(wizard.sendPanel);
      wizard.add(wizard.encodePanel);
      wizard.navigator.updateButtons(true, true);
    } else if(current == wizard.encodePanel) {
      wizard.remove(wizard.encodePanel);
      wizard.add(wizard.uploadPanel);
      wizard.navigator.updateButtons(true, true);
    } else if(current == wizard.uploadPanel) {
      wizard.remove(wizard.uploadPanel);
      wizard.add(wizard.pathPanel);
      wizard.navigator.updateButtons(true, true);
    } else if(current == wizard.pathPanel) {
      wizard.remove(wizard.pathPanel);
      wizard.add(wizard.stepPanel);
      // Back on the step page, Previous is turned off.
      wizard.navigator.updateButtons(false, true);
    }
    // Needed for Swing to lay out and draw the swapped page.
    wizard.revalidate();
    wizard.repaint();
  }

  static void handleCancel(WizardButtonPanel panel) {
    // Closes without saving.
    panel.frame.close();
  }
}
