package unnamed;

/**
 * Reads the capture program's stream from its pipe (pipeNamePrefix + the session's name). The
 * stream is a run of units, each ".SNS", a 4-byte big-endian length and that many bytes: the first
 * unit is the stream header, every later one a block, handed to the session's LiveChannel.
 */
final class InputReaderThread extends Thread {
	private CaptureSession session;
	private byte[] header;

	InputReaderThread(CaptureSession session) {
		this.session = session;
		setName("直播源读取线程 " + session.getName());
		setDaemon(true);
	}

	@Override
	public final void run() {
		// the capture program makes its pipe once it starts: it is tried until it opens
		while (!session.openFile(session.pipeNamePrefix + session.getName())) {
			if (session.stopped || isInterrupted())
				return;
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				return;
			}
		}
		byte[] chunk = new byte[60 * 1024];
		while (!session.stopped) {
			int length;
			try {
				length = session.inputFile.read(chunk);
			} catch (Exception e) { // closed by a stop
				break;
			}
			if (length == -1)
				break;
			byte[] merged = new byte[session.buffer.length + length];
			System.arraycopy(session.buffer, 0, merged, 0, session.buffer.length);
			System.arraycopy(chunk, 0, merged, session.buffer.length, length);
			session.buffer = merged;
			splitUnits();
		}
	}

	private void splitUnits() {
		int marker = session.extensionBytes.length;
		while (session.buffer.length >= marker + session.headerLength) {
			for (int i = 0; i < marker; i++) {
				if (session.buffer[i] != session.extensionBytes[i]) {
					// out of step with the stream: what is held is dropped
					session.buffer = new byte[0];
					return;
				}
			}
			int length = 0;
			for (int i = 0; i < session.headerLength; i++)
				length = (length << 8) | (session.buffer[marker + i] & 0xff);
			int total = marker + session.headerLength + length;
			if (length < 0 || session.buffer.length < total)
				return;
			byte[] unit = new byte[length];
			System.arraycopy(session.buffer, marker + session.headerLength, unit, 0, length);
			byte[] rest = new byte[session.buffer.length - total];
			System.arraycopy(session.buffer, total, rest, 0, rest.length);
			session.buffer = rest;
			if (header == null)
				header = unit;
			else if (session.config != null && session.getSource() != null)
				session.config.offerBlock(unit, header, session.getSource().getUrl());
		}
	}
}
