/*
 * A listener that sets a ColoredButton's state and repaints on each mouse transition. Entering
 * sets 0, pressing sets STATE_HOVER, and releasing or exiting sets STATE_ACTIVE; clicks change
 * nothing.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PressStateListener extends MouseAdapter {

	private ColoredButton owner;

	PressStateListener(ColoredButton coloredButton) {
		owner = coloredButton;
	}

	public final void mouseClicked(MouseEvent event) {}

	public final void mousePressed(MouseEvent event) {
		owner.state = owner.STATE_HOVER;
		owner.repaint();
	}

	public final void mouseReleased(MouseEvent event) {
		owner.state = owner.STATE_ACTIVE;
		owner.repaint();
	}

	public final void mouseEntered(MouseEvent event) {
		owner.state = 0;
		owner.repaint();
	}

	public final void mouseExited(MouseEvent event) {
		owner.state = owner.STATE_ACTIVE;
		owner.repaint();
	}

}
