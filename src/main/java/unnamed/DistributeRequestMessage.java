/*
 * Message subclass for DISTRIBUTE_REQUEST; its public constructor sets the fixed message type
 * code.
 */
package unnamed;

//DISTRIBUTE_REQUEST消息
public final class DistributeRequestMessage extends Message
{

	public DistributeRequestMessage()
	{
		this.setMessageType('\u0333');
	}

	@Override
	public final String getName()
	{
		return "DISTRIBUTE_REQUEST";
	}
}
