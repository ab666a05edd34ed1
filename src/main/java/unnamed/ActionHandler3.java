package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Browse button of the file picker: forwards to chooseFile.
 */
final class ActionHandler3 implements ActionListener
{
    private FilePickerPanel panel;

    ActionHandler3(FilePickerPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        FilePickerPanel.chooseFile(panel);
    }
}
