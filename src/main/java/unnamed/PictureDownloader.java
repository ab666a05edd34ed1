package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Fetches the preview's pictures over HTTP. Mode 0: the channel image, put before the header
 * label; mode 1: the item images, each handed to the items showing that address.
 */
final class PictureDownloader extends Thread
{
	private ThumbnailPanel panel;
	private String[] urls;
	private int mode;

	PictureDownloader(ThumbnailPanel panel, String[] urls, int mode)
	{
		super();
		this.panel = panel;
		this.urls = urls;
		this.mode = mode;
	}

	@Override
	public final void run()
	{
		for (int i = 0; i < urls.length; i++)
		{
			if (urls[i] == null || urls[i].trim().length() == 0)
				continue;
			byte[] data = download(urls[i].trim());
			if (data == null)
				continue;
			if (mode == 0)
				ThumbnailPanel.setLinkIcon(panel, data);
			else
				panel.updateItem(urls[i], data);
		}
	}

	private static byte[] download(String address)
	{
		try
		{
			URLConnection con = new URL(address).openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			InputStream in = con.getInputStream();
			try
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;)
					out.write(buf, 0, n);
				return out.toByteArray();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
