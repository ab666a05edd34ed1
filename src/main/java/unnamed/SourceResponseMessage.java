/*
 * Protocol message with type code 0x0352, identified by the name "SOURCE_RESPONSE".
 */
package unnamed;

public final class SourceResponseMessage extends Message
{
	public SourceResponseMessage()
	{
		setMessageType('\u0352');
	}
	
	@Override
	public final String getName()
	{
		return "SOURCE_RESPONSE";
	}
}
