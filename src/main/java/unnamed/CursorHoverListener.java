/*
 * A mouse listener for a LinkLabel2: a click passes the label to LinkLabel2.openLink, and the
 * cursor switches to a hand on enter and back to the default on exit. Press and release do
 * nothing.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class CursorHoverListener extends MouseAdapter {

	private LinkLabel2 owner;

	CursorHoverListener(LinkLabel2 linkLabel) {
		owner = linkLabel;
	}

	public final void mouseClicked(MouseEvent event) {
		LinkLabel2.openLink(owner);
	}

	public final void mousePressed(MouseEvent event) {}

	public final void mouseReleased(MouseEvent event) {}

	public final void mouseEntered(MouseEvent event) {
		owner.setCursor(new Cursor(Cursor.HAND_CURSOR));
	}

	public final void mouseExited(MouseEvent event) {
		owner.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

}
