/*
 * Forwards every action event, whatever its source, to setDistributeTime on the DistributePanel
 * given at construction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

 final class ActionForwarder2
   implements ActionListener
 {
    private DistributePanel owner;
 
    ActionForwarder2(DistributePanel dp) {
     this.owner = dp;
   }
 
  public final void actionPerformed(ActionEvent e) {
    this.owner.setDistributeTime();
   }
 }
