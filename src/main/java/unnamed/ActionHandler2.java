package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionHandler2 implements ActionListener {
    private PushSettingsPanel panel;
    ActionHandler2(PushSettingsPanel panel) {
        this.panel = panel;
    }
    public void actionPerformed(ActionEvent e) {
        // Every action event removes the selected source, whatever its source.
        panel.removeSelectedSource();
    }
}
