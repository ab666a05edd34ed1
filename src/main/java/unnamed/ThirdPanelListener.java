package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class  ThirdPanelListener implements ActionListener
{
private NavigationPanel owner;
ThirdPanelListener(NavigationPanel owner){
    this.owner = owner;
}
public final void actionPerformed(ActionEvent e){
    NavigationPanel.onPrevious(this.owner);
}
}
