/*
 * Message with a fixed type code, reported by name as LiveStop.
 */
package unnamed;

public final class LiveStopMessage extends Message{
	public LiveStopMessage() {
		setMessageType('\u0360');
	}

	public String getName() {
		return "LiveStop";
	}
}
