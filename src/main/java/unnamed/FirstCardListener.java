package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class  FirstCardListener implements ActionListener
{
private ItemEditPanel owner;
FirstCardListener(ItemEditPanel owner){
    this.owner = owner;
}
public final void actionPerformed(ActionEvent e){
    ItemEditPanel.access$000(this.owner);
}
}
