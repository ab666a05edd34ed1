/*
 * Protocol message with type code 0x0334, identified by the name "DISTRIBUTE_RESPONSE" when
 * getName is called.
 */
package unnamed;

public final class DistributeResponseMessage extends Message
{
	public DistributeResponseMessage()
	{
		setMessageType('\u0334');
	}

	@Override
	public final String getName()
	{
		return "DISTRIBUTE_RESPONSE";
	}
}
