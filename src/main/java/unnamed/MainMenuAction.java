package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class MainMenuAction extends AbstractAction {
    private TrayMenu owner;

    MainMenuAction(TrayMenu owner) {
        this.owner = owner;
    }
    /**
     * Stops the node's UDP endpoint; the event is not used.
     */
    @Override
    public final void actionPerformed(ActionEvent e){
    	owner.context.getDispatcher().getConnectionHandler().getSecondaryChannel().stopUdp();
    }
}
