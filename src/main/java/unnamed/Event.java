package unnamed;

import java.util.EventObject;

/**
 * An answer handed to a MediaListener: the id of the request it answers and what it carries
 * (for a search answer, the list of the peers' PeerInfo bytes).
 */
public final class Event extends EventObject
{
	private final UniqueId requestId;

	private final Object data;

	public Event(Object source, UniqueId requestId, Object data)
	{
		super(source);
		this.requestId = requestId;
		this.data = data;
	}

	public final UniqueId getRequestId()
	{
		return this.requestId;
	}

	public final Object getData()
	{
		return this.data;
	}
}
