package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class  FirstPanelListener implements ActionListener
{
private NavigationPanel owner;
FirstPanelListener(NavigationPanel owner){
    this.owner = owner;
}
public final void actionPerformed(ActionEvent e){
    NavigationPanel.onNext(this.owner);
}
}
