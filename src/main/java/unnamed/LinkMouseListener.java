/*
 * Mouse handler that makes a link label act as a hyperlink: entering shows the label's hand
 * cursor, exiting restores the default cursor, and a click opens the label's link in the desktop
 * browser.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

//鼠标监听器
final class LinkMouseListener extends MouseAdapter
{
	private LinkLabel linkLabel;

	/**
	 * The thumbnail panel argument is not kept.
	 */
	LinkMouseListener(LinkLabel linkLabel, ThumbnailPanel thumbnailPanel)
	{
		super();
		this.linkLabel = linkLabel;
	}

	public final void mouseClicked(MouseEvent e)
	{
		// A malformed link or a browser failure is ignored, so the click then does nothing.
		try
		{
			Desktop.getDesktop().browse(new URI(linkLabel.link));
		}
		catch (URISyntaxException ex)
		{
		}
		catch (IOException ex)
		{
		}
	}

	public final void mousePressed(MouseEvent e)
	{
	}

	public final void mouseReleased(MouseEvent e)
	{
	}

	public final void mouseEntered(MouseEvent e)
	{
		linkLabel.setCursor(linkLabel.handCursor);
	}

	public final void mouseExited(MouseEvent e)
	{
		linkLabel.setCursor(Cursor.getDefaultCursor());
	}
}
