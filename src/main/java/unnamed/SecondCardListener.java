package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class  SecondCardListener implements ActionListener
{
private ItemEditPanel owner;
SecondCardListener(ItemEditPanel owner){
    this.owner = owner;
}
public final void actionPerformed(ActionEvent e){
    ItemEditPanel.access$100(this.owner);
}
}
