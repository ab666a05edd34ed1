package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;

import javax.swing.JButton;

/**
 * A link-like button: its text in the given colour, underlined while the pointer is over it
 * (state 0), shifted by a pixel while pressed (STATE_HOVER), plain otherwise (STATE_ACTIVE).
 */
final class ColoredButton extends JButton {
	final int STATE_HOVER = 1;
	final int STATE_ACTIVE = 2;
	int state = STATE_ACTIVE;

	ColoredButton(String text, Color color) {
		super(text);
		setForeground(color);
		setBorderPainted(false);
		setContentAreaFilled(false);
		setFocusPainted(false);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new PressStateListener(this));
	}

	@Override
	protected final void paintComponent(Graphics g) {
		int shift = state == STATE_HOVER ? 1 : 0;
		g.setColor(getForeground());
		g.setFont(getFont());
		int base = g.getFontMetrics().getAscent() + shift;
		g.drawString(getText(), shift, base);
		if (state != STATE_ACTIVE) {
			g.drawLine(shift, base + 1, shift + g.getFontMetrics().stringWidth(getText()), base + 1);
		}
	}
}
