package unnamed;

import java.io.Closeable;
import java.io.IOException;

public final class Sockets
{
	/** Closes c, if any, and ignores an error. */
	public static void closeQuietly(Closeable c)
	{
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
		}
	}
}
