package unnamed;

/**
 * A state of the video phone (closed, login, waiting, inviting, ringing, in a call). AvManager hands
 * every page command and network event to its current state; each state overrides what it takes,
 * the rest is ignored here.
 */
public abstract class MessageHandler3 implements AppEvent {

	/** The status of a call message (0x0342's 0x7007): what the caller's ack test compares. */
	public static final char ACK_ACCEPT = 1;
	public static final char ACK_BUSY = 2;
	public static final char ACK_NO_ANSWER = 3;
	public static final char ACK_HANGUP = 4;
	public static final char ACK_RINGING = 5;
	public static final char ACK_NOT_LOGGED_IN = 6;
	/** The caller cancels while the callee rings. */
	public static final char TYPE_CANCEL = 7;

	public boolean isActive() {
		return false;
	}

	public void handleText(String text) {
	}

	public void handleInt(int value) {
	}

	public void handleBoolean(boolean value) {
	}

	public void handleBytes(int channel, byte[] data) {
	}

	public void handleRawBytes(byte[] data) {
	}

	public void handleIndexedBytes(int index, byte[] data) {
	}

	public void handleTriple(String first, String second, String third) {
	}

	public void handleName(String name) {
	}

	public void handleObject(int type, Object data) {
	}

	public void handleString(int type, String text) {
	}

	public void handleFlag(String peerId, boolean flag) {
	}

	public void handleError(String peerId) {
	}

	public void onOpen() {
	}

	public void onClose() {
	}

	public void onReady() {
	}

	/** Called when this state's watcher runs out before it is cancelled. */
	public void onStart2() {
	}

	/** Makes next the manager's current state. */
	protected final void dispatchTo(AvManager manager, MessageHandler3 next) {
		manager.setPlayback(next);
	}

	/** A watcher that calls onStart2 after ms unless cancelled first; flags tell it apart. */
	protected final TimeoutWatcher createPacket(byte[] flags, int ms, int channel) {
		return new TimeoutWatcher(this, flags, ms, channel);
	}
}
