package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class  FourthPanelListener implements ActionListener
{
private NavigationPanel owner;
FourthPanelListener(NavigationPanel owner){
    this.owner = owner;
}
public final void actionPerformed(ActionEvent e){
    NavigationPanel.onCancel(this.owner);
}
}
