/*
 * Drives one capture session of an external program started through ProcessRunner when the object
 * is built. handleMessage splits "#@#"-separated text: a type-3 message with a reader running
 * closes the input file and stops the reader. Any other message starts a reader if none is
 * running, records the decoded path as the new source, and tells the observer. dispatchMessage
 * passes parameter arrays to the listener when one is set, or else keeps the region and option
 * values itself. The build methods pack that state into packets made of a type byte, a 2-byte
 * total length and the text.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 代表一项采集会话.
 */
public final class CaptureSession {

	public static int sessionCount = 0;
	private ProcessRunner pipeClient;
	FileInputStream inputFile;
	private ChannelProtocol listener;
	/**
	 * The command passed to ProcessRunner.execute, also printed by toString; it ends with a space.
	 */
	static String capturePath = "lib/Capture.exe ";
	private int captureMode;
	private int regionLeft;
	private int regionTop;
	private int scaleX;
	private int scaleY;
	private String optionA = null;
	private String optionB = null;
	private String optionC = null;
	String displayName;
	private ChannelContext source;
	private String path;
	String name = null;
	String pipeNamePrefix = "\\\\.\\pipe\\sns_live_";
	/**
	 * A fresh String instance, so this monitor is never shared with an interned literal; it guards
	 * the listener and opening the input file.
	 */
	private String operatorLock = new String("operatorLock");
	LiveChannel config;
	private InputReaderThread readerThread;
	boolean stopped = false;
	byte[] extensionBytes = new byte[] { 0x2e, 0x53, 0x4e, 0x53 }; // ".SNS"
	int headerLength = 4;

	private AccessChecker observer;
	byte[] buffer = new byte[0];
	/**
	 * Separate monitor, held while a stop message closes the file and drops the reader thread.
	 */
	String lock = new String("lock");

	public final void setObserver(AccessChecker observer) {
		this.observer = observer;
	}

	public final void setConfig(LiveChannel config) {
		this.config = config;
	}

	public final ChannelContext getSource() {
		return source;
	}

	public final String getPath() {
		return path;
	}

	public final String getName() {
		return name;
	}

	public CaptureSession(String name) {
		pipeClient = new ProcessRunner(this);
		pipeClient.execute(capturePath);
		this.name = name;
		this.displayName = name;
	}

	static {
		new AtomicInteger(10000);
	}

	/**
	 * The first field is the message type and the third is a path; for example
	 * "3#@#x#@#C:/a%20b#@#" gives type "3" and path "C:/a%20b". Fewer than three separators makes
	 * substring throw StringIndexOutOfBoundsException. The type is parsed only while a reader
	 * exists, so a type-3 message with no reader is handled as a start.
	 */
	protected final void handleMessage(String message) throws IOException {
		int index = message.indexOf("#@#");
		int index2 = message.indexOf("#@#", index + 1);
		int index3 = message.indexOf("#@#", index2 + 1);
		String index1 = message.substring(0, index);
		String path = message.substring(index2 + "#@#".length(), index3);
		if (readerThread != null) {
			if (Integer.parseInt(index1) == 3) {
				synchronized (lock) {
					// The observer is told about the old source before the file is closed;
					// clearing readerThread lets the next message start a new reader.
					observer.notifyChange(source);
					if (inputFile != null) {
						inputFile.close();
						inputFile = null;
					}
					// 通知读取线程
					readerThread.interrupt();
					readerThread = null;
				}
				return;
			}
		} else {
			// Clears the flag that stop() sets before the new reader starts.
			stopped = false;
			readerThread = new InputReaderThread(this);
			readerThread.start();
		}
		// Only "%20" is decoded: "a%20b" becomes "a b"; other escapes stay as they are.
		this.path = path.replaceAll("%20", " ");
		source = new ChannelConfig(new File(this.path));
		displayName = source.getUrl();
		observer.notifyEvent(this);
	}

	/**
	 * Returns false and leaves inputFile null when the file does not exist.
	 */
	boolean openFile(String fileName) {
		synchronized (operatorLock) {
			try {
				inputFile = new FileInputStream(fileName);
				return true;
			} catch (FileNotFoundException e) {
				inputFile = null;
				return false;
			}
		}
	}

	protected final void applyConfig() {
		if (config != null) {
			synchronized (operatorLock) {
				if (listener != null) {
					listener.send(config.buildStatus());
				}
			}
		}
	}

	public final void setScale(int scaleX, int scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	/**
	 * The reader is interrupted but still referenced. Dropping the listener sends later
	 * dispatchMessage calls to parseResponse.
	 */
	protected final void stop() {
		stopped = true;
		if (readerThread != null) {
			readerThread.interrupt();
		}
		synchronized (operatorLock) {
			if (listener != null) {
				listener = null;
			}
		}
	}

	/**
	 * params[0] must be an Integer type and params[2] the text; params[1] is not read. A
	 * non-numeric field throws NumberFormatException.
	 */
	protected final void parseResponse(Object[] params) {
		int type = (Integer) params[0];
		String message = params[2].toString();

		if (type == 15) {
			// Type 15 is "mode#@#left#@#top": "1#@#20#@#30" sets mode 1, left 20 and top 30. With
			// a separator missing, the message is ignored.
			int index1 = message.indexOf("#@#");
			int index2 = message.indexOf("#@#", index1 + 1);
			if (index1 < 0 || index2 <= 0) {
				return;
			}
			int mode = Integer.parseInt(message.substring(0, index1));
			int left = Integer.parseInt(message.substring(index1 + "#@#".length(), index2));
			int top = Integer.parseInt(message.substring(index2 + "#@#".length()));
			int leftValue = left;
			int topValue = top;
			CaptureSession session = this;
			session.captureMode = mode;
			session.regionLeft = leftValue;
			session.regionTop = topValue;
		} else if (type == 16) {
			int index = message.indexOf("#@#");
			if (index < 0) {
				return;
			}
			// The leading number picks the slot (0 for A, 1 for B; others are ignored), and the
			// whole message, including that number, is stored.
			int option = Integer.parseInt(message.substring(0, index));
			if (option == 0) {
				String value = message;
				CaptureSession session = this;
				session.optionA = value;
			} else if (option == 1) {
				String value = message;
				CaptureSession session = this;
				session.optionB = value;
			}
		} else if (type == 17) {
			String value = message;
			CaptureSession session = this;
			session.optionC = value;
		} else if (type == 24) {
			resetRegion();
		}
	}

	/**
	 * Holding operatorLock keeps setListener or stop from swapping the listener during delivery.
	 */
	protected final void dispatchMessage(Object[] params) {
		synchronized (operatorLock) {
			if (listener != null) {
				listener.handleMessage(params);
			} else {
				parseResponse(params);
			}
		}
	}

	public final void setListener(ChannelProtocol listener) {
		synchronized (operatorLock) {
			this.listener = listener;
		}
	}

	public final void send(byte[] data) {
		pipeClient.write(data);
	}

	/**
	 * Only the top offset is cleared; left is kept.
	 */
	public final void resetRegion() {
		regionTop = 0;
	}

	protected final void release() {
		listener = null;
		// Unregisters and sends a heartbeat when there is no path, mode is 0, or mode is 1 with
		// the region at 0,0. Mode 1 with left 5 keeps the registration.
		if (path == null || captureMode == 0 || (captureMode == 1 && regionLeft == 0 && regionTop == 0)) {
			ResourceRegistry.getInstance().remove(this.name);
			pipeClient.sendHeartbeat();
		}
	}

	/**
	 * Builds "started#@#mode#@#scaleX#@#scaleY#@#left#@#top". For true, 1, 2, 2, 0, 0 that is 21
	 * bytes, so the packet is 24 bytes with length bytes 0x00 0x18.
	 */
	protected final byte[] buildStatusPacket(boolean bStarted) {
		StringBuffer response = new StringBuffer();
		response.append(bStarted ? "1" : "0");
		response.append(("#@#"));
		response.append(captureMode);
		response.append(("#@#"));
		response.append(scaleX);
		response.append(("#@#"));
		response.append(scaleY);
		response.append(("#@#"));
		response.append(regionLeft);
		response.append(("#@#"));
		response.append(regionTop);
		String message = response.toString();
		// The length bytes count the 3 header bytes too; text is encoded in the platform default
		// charset.
		byte[] buf = new byte[3 + message.getBytes().length];
		buf[0] = 0x0c;
		buf[1] = (byte) (buf.length >> 8);
		buf[2] = (byte) (buf.length);
		System.arraycopy(message.getBytes(), 0, buf, 3, message.getBytes().length);
		return buf;
	}

	/**
	 * Null until a type-16 option 0 message arrives; otherwise framed like the status packet with
	 * type byte 0x10.
	 */
	protected final byte[] buildOptionAPacket() {
		if (optionA != null) {
			byte[] response = new byte[3 + optionA.getBytes().length];
			response[0] = 0x10;
			response[1] = (byte) (response.length >> 8);
			response[2] = (byte) (response.length);
			System.arraycopy(optionA.getBytes(), 0, response, 3, optionA.getBytes().length);
			return response;
		} else {
			return null;
		}
	}

	/**
	 * Uses the same 0x10 type byte as option A.
	 */
	protected final byte[] buildOptionBPacket() {
		if (optionB != null) {
			byte[] response = new byte[3 + optionB.getBytes().length];
			response[0] = 0x10;
			response[1] = (byte) (response.length >> 8);
			response[2] = (byte) (response.length);
			System.arraycopy(optionB.getBytes(), 0, response, 3, optionB.getBytes().length);
			return response;
		} else {
			return null;
		}
	}

	/**
	 * Filled by type-17 messages; framed with type byte 0x11.
	 */
	protected final byte[] buildOptionCPacket() {
		if (optionC != null) {
			byte[] response = new byte[3 + optionC.getBytes().length];
			response[0] = 0x11;
			response[1] = (byte) (response.length >> 8);
			response[2] = (byte) (response.length);
			System.arraycopy(optionC.getBytes(), 0, response, 3, optionC.getBytes().length);
			return response;
		} else {
			return null;
		}
	}

	@Override
	public final String toString() {
		return capturePath + "  " + displayName;
	}
}
