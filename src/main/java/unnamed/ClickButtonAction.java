/*
 * Swing action that programmatically clicks the owning dialog's OK button, so whatever fires it
 * runs the same listeners as a mouse click.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ClickButtonAction extends AbstractAction
{
    private ConfigDialog owner;
    
    ClickButtonAction(final ConfigDialog owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        this.owner.okButton.doClick();
    }
}
