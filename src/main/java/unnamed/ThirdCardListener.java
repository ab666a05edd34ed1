package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class  ThirdCardListener implements ActionListener
{
private ItemEditPanel owner;
ThirdCardListener(ItemEditPanel owner){
    this.owner = owner;
}
public final void actionPerformed(ActionEvent e){
    ItemEditPanel.access$200(this.owner);
}
}
