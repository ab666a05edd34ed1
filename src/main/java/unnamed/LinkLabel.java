package unnamed;

import java.awt.Cursor;

import javax.swing.JLabel;

/**
 * Header label of the index preview: shows the channel name and opens the channel's home page in
 * the browser when clicked (LinkMouseListener).
 */
final class LinkLabel extends JLabel
{
	String link;
	Cursor handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

	LinkLabel(ThumbnailPanel panel, String text, String link)
	{
		super(text);
		this.link = link;
		addMouseListener(new LinkMouseListener(this, panel));
	}
}
