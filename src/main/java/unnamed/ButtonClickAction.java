/*
 * Action that forwards every invocation to the owning ShareDialog's cancel button through doClick,
 * so that button's own action listeners run as for a real click.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Simulates a click on the cancel button.
 */
final class ButtonClickAction extends AbstractAction
{
   private ShareDialog  owner;

   ButtonClickAction(ShareDialog owner) {
      super();
      this.owner  = owner;
   }

   public final void actionPerformed(ActionEvent e) {
      owner.cancelButton.doClick();
   }
}
