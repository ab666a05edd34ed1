/*
 * Three-step wizard that swaps the centre component from file selection to publish-type choice to
 * upload, with one navigation panel at the bottom. Each updateView call advances one step from
 * whichever panel is in the centre. Later panels are created on first use and then reused. close
 * disposes the dialog when closeOnFinish is set and always detaches the first panel.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public final class WizardPanel extends JPanel
{
    FileSelectPanel firstPanel;
    PublishTypePanel secondPanel;
    UploadInfoPanel thirdPanel;
    NavigationPanel buttonPanel;
    private JDialog dialog;
    boolean closeOnFinish;
    
    public WizardPanel(final JDialog dialog, final FileCache2 fileCache2) {
        super();
        this.closeOnFinish = true;
        this.dialog = dialog;
        this.setLayout(new BorderLayout());
        this.add(this.firstPanel = new FileSelectPanel(fileCache2), "Center");
        this.add(this.buttonPanel = new NavigationPanel(this), "South");
    }
    
    protected final void setControlsEnabled(final boolean enabled) {
        this.buttonPanel.nextButton.setEnabled(enabled);
    }
    
    public final void updateView() {
        // The current step is read back from the layout instead of a counter; on the third panel
        // no step is taken.
        final Component layoutComponent = ((BorderLayout)this.getLayout()).getLayoutComponent("Center");
        if (layoutComponent == this.firstPanel) {
            final String validatePath;
            // A non-null message from validatePath blocks the step and is shown in an information
            // dialog.
            if ((validatePath = this.firstPanel.validatePath()) != null) {
                PlatformMouseHelper.getInstance().getHelper();
                JOptionPane.showMessageDialog(this, validatePath, AppConfig2.appTitle, 1);
                return;
            }
            if (this.secondPanel == null) {
                this.secondPanel = new PublishTypePanel();
            }
            // add without a constraint puts the panel in BorderLayout's centre, in place of the
            // removed one.
            this.remove(this.firstPanel);
            this.add(this.secondPanel);
            this.secondPanel.startPublish(this.firstPanel.getPath(), this.buttonPanel);
        }
        else if (layoutComponent == this.secondPanel) {
            if (this.thirdPanel == null) {
                this.thirdPanel = new UploadInfoPanel();
                this.thirdPanel.setCallback(this.buttonPanel);
            }
            this.remove(this.secondPanel);
            this.add(this.thirdPanel);
            final NavigationPanel buttonPanel;
            (buttonPanel = this.buttonPanel).previousButton.setEnabled(false);
            buttonPanel.nextButton.setEnabled(false);
            buttonPanel.nextButton.setText(AppConfig2.getMessage("uimanager.end"));
            buttonPanel.cancelButton.setEnabled(false);
            this.thirdPanel.startUpload(this.firstPanel.getPath(), this.secondPanel.getDuration(), this.secondPanel.getRate(), this.firstPanel.getSelectedName(), this.secondPanel.isOnline());
        }
        // Revalidating and repainting make the layout and screen reflect the swapped panel.
        this.revalidate();
        this.repaint();
    }
    
    public final void close() {
        if (this.closeOnFinish) {
            this.dialog.setVisible(false);
            this.dialog.dispose();
        }
        this.firstPanel.detach();
    }
}
