/*
 * Message subclass for ACK-RESPONSE; its protected constructor fixes the message type code.
 */
package unnamed;

//ACK-RESPONSE消息
public final class AckResponseMessage extends Message
{

	protected AckResponseMessage()
	{
		this.setMessageType('\u0305');
	}

	@Override
	public final String getName()
	{
		return "ACK-RESPONSE";
	}
}
