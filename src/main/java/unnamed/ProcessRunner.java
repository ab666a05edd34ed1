package unnamed;

import java.io.IOException;

/**
 * Runs the capture program of a CaptureSession. Frames ([cmd 1][length 2, big-endian, header
 * included][text]) read from its standard output by ProcessReader go to the session; frames
 * for it are written to its standard input by ProcessWriterThread.
 */
final class ProcessRunner {
	private CaptureSession session;
	private ProcessReader reader;
	private ProcessWriterThread writer;

	public ProcessRunner(CaptureSession session) {
		this.session = session;
		this.reader = new ProcessReader(this);
		this.writer = new ProcessWriterThread();
	}

	/**
	 * Starts command; a start failure is printed and leaves no process.
	 */
	public final void execute(String command) {
		try {
			Process process = Runtime.getRuntime().exec(command);
			writer.setProcess(process);
			reader.setProcess(process);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final void write(byte[] frame) {
		writer.send(frame);
	}

	/**
	 * A frame with no text and command 0.
	 */
	public final void sendHeartbeat() {
		writer.send(new byte[] { 0, 0, 3 });
	}

	/**
	 * frame: { Integer cmd, Integer length, String text }, as ProcessReader parses it.
	 */
	protected final void notifyListener(Object[] frame) {
		session.dispatchMessage(frame);
	}
}
