package unnamed;

/**
 * Message defined only by its type code and the name getTypeName returns.
 */
public final class LiveStopMessage extends Message{
	public LiveStopMessage() {
		setType('\u0360');
	}

	public String getTypeName() {
		return "LiveStop";
	}
}
