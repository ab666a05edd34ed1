/*
 * Protocol message with type code 0x0319, named "BINDING_LIVESYNDATA" and constructible only
 * within its package or by subclasses.
 */
package unnamed;

public final class BindingLiveSyndataMessage extends Message 
{
	protected BindingLiveSyndataMessage()
	{
		setMessageType('\u0319');
	}
	
	@Override
	public final String getName()
	{
		return "BINDING_LIVESYNDATA";
	}
}
