package unnamed;

/** A STUN message (0x0001/0x0002 requests, 0x0101-0x0112 responses); setValue sets its type. */
public abstract class CharMessage extends Message
{
	public void setValue(char type)
	{
		setMessageType(type);
	}

	@Override
	public final String getName()
	{
		return "STUN-" + Integer.toHexString(getMessageType());
	}
}
