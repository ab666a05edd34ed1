package unnamed;

/**
 * A reply handed to the MediaListener that registered its request id with
 * MessageDispatcher2.registerRequestHandler: the id and the message that answered it.
 */
public final class Event {

	private final UniqueId requestId;

	private final Message data;

	public Event(UniqueId requestId, Message data) {
		this.requestId = requestId;
		this.data = data;
	}

	public final UniqueId getRequestId() {
		return this.requestId;
	}

	public final Message getData() {
		return this.data;
	}
}
