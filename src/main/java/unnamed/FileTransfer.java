/*
 * Base for a transfer that sends Messages through a PacketSink on behalf of a download task;
 * subclasses supply start, progress and completion. The constructor copies the task's context name
 * and hash and loads a speed value from a local file. cancel drops the connection so that later
 * sendPacket calls return false, then wakes any thread waiting on monitor.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;

public abstract class FileTransfer
{
	protected boolean running = false;
	protected long startTime = 0;
	int retryCount = 0;
	boolean paused = false;
	protected int status = -1;
	protected String monitor = new String("lock");
	protected long timeoutMs = 20000L;
	protected PacketSink connection;
	protected Message packet;
	protected long speed = 0;
	protected String sessionId = null;
	protected String channel = null;
	protected String playlistName = null;
	protected byte[] token = null;
	protected int progress = 0;
	protected long bytesSent = 0;

	static
	{
		new SimpleDateFormat("HH:mm:ss");
	}

	public FileTransfer(PacketSink client, String channelId,
			String playlistName, AbstractDownloadTask task)
	{
		this.playlistName = playlistName;
		this.connection = client;
		this.sessionId = task.context.getName();
		this.token = task.hash;
		this.channel = channelId;

		try
		{
			// Any failure to read or parse speed.txt is ignored and leaves speed at 0.
			File ff = new File("speed.txt");
			FileInputStream fis = new FileInputStream(ff);
			byte[] data = new byte[fis.available()];
			fis.read(data);
			fis.close();
			this.speed = Long.parseLong(new String(data));
		}
		catch (NumberFormatException e)
		{
		}
		catch (FileNotFoundException e)
		{
		}
		catch (IOException e)
		{
		}

	}

	public abstract void start();

	public abstract void setProgress(int progress);

	public abstract boolean isFinished();

	protected void cancel()
	{
		this.running = true;
		this.connection = null;

		// notifyAll has to run while holding monitor's lock, otherwise it throws
		// IllegalMonitorStateException.
		synchronized (monitor)
		{
			monitor.notifyAll();
		}
	}

	protected final boolean sendPacket(Message message)
	{
		// Returns true only when the message was handed to the connection; a null message, a
		// missing connection or any exception from send all give false.
		try
		{
			if (message != null)
			{
				if (connection != null)
				{
					connection.send(message);
					return true;
				}

				return false;
			}

			return false;
		}
		catch (Exception e)
		{
		}

		return false;
	}
}
