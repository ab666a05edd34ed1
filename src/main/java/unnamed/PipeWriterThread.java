package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Writes a live stream to the pipe the outside player reads it from (PIPE_NAME): the stream's
 * header once, then its frames in order. wake opens the pipe for a new player; shutdown closes it.
 */
public final class PipeWriterThread extends Thread {
	static String PIPE_NAME = "\\\\.\\pipe\\sns_live_player";

	private ArrayBlockingQueue frames = new ArrayBlockingQueue(200);
	private OutputStream pipe = null;
	private boolean headerSent = false;
	private String lock = new String("pipeLock");

	public PipeWriterThread() {
		super("pipeWriter");
		setDaemon(true);
		start();
	}

	/** Queues a frame; header goes to the pipe before the first frame of each stream. */
	protected final void enqueueFrame(byte[] header, byte[] frame) {
		frames.offer(new byte[][] { header, frame });
	}

	/** The next frame starts a new stream, and its header is written again. */
	protected final void resetHeader() {
		synchronized (lock) {
			headerSent = false;
		}
	}

	protected final void wake() {
		synchronized (lock) {
			try {
				pipe = new FileOutputStream(PIPE_NAME);
			} catch (IOException e) {
				pipe = null;
			}
			headerSent = false;
			lock.notifyAll();
		}
	}

	protected final void shutdown() {
		synchronized (lock) {
			try {
				if (pipe != null)
					pipe.close();
			} catch (IOException e) {
			}
			pipe = null;
			frames.clear();
		}
	}

	@Override
	public final void run() {
		while (true) {
			try {
				byte[][] item = (byte[][]) frames.take();
				synchronized (lock) {
					if (pipe == null)
						continue;
					if (!headerSent && item[0] != null) {
						pipe.write(item[0]);
						headerSent = true;
					}
					pipe.write(item[1]);
					pipe.flush();
				}
			} catch (InterruptedException e) {
			} catch (IOException e) {
				shutdown();
			}
		}
	}
}
