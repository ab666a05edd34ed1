package unnamed;

import java.nio.ByteBuffer;

/** A worker thread with its own buffer, which the sessions read into and write from. */
public final class BufferedThread extends Thread
{
	private final ByteBuffer buffer = ByteBuffer.allocate(256 * 1024);

	public BufferedThread(ThreadGroup group, Runnable r, String name)
	{
		super(group, r, name);
	}

	public final ByteBuffer getBuffer()
	{
		return this.buffer;
	}
}
