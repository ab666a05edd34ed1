package unnamed;

import java.io.IOException;
import java.nio.channels.SelectionKey;

/** A session's channel is ready to read (type 0) or to write (TYPE_WRITE); run on a BufferedThread. */
final class ChannelEvent implements Runnable
{
	static final int TYPE_WRITE = SelectionKey.OP_WRITE;

	private final DownloadTask task;

	private final int type;

	ChannelEvent(DownloadTask task, int type)
	{
		this.task = task;
		this.type = type;
	}

	@Override
	public final void run()
	{
		Reactor reactor = this.task.getReactor();
		try {
			if (this.type == TYPE_WRITE) {
				if (!this.task.flush() && reactor != null) {
					reactor.setInterest(this.task, SelectionKey.OP_WRITE);
				}
			} else {
				this.task.read();
				if (reactor != null && !this.task.isClosed()) {
					reactor.setInterest(this.task, SelectionKey.OP_READ);
				}
			}
		} catch (IOException e) {
			this.task.setError(e);
			this.task.close();
		} catch (RuntimeException e) {
			this.task.setError(e);
			this.task.close();
		}
	}
}
