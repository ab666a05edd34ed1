/*
 * Listener that passes each action event, together with the dialog it was built for, to the static
 * ConfigDialog.closeDialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardingActionListener implements ActionListener
{
    private ConfigDialog owner;
    
    ForwardingActionListener(final ConfigDialog owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        ConfigDialog.closeDialog(this.owner, actionEvent);
    }
}
