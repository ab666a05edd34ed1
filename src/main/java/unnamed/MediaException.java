package unnamed;

/**
 * Abstract, so only subclasses are thrown; the message goes to Exception.
 */
public abstract class MediaException extends Exception
{
	/**
	 * 
	 * @param message
	 *            异常消息
	 * @param code
	 *            异常代码
	 */
	public MediaException(String message, long code)
	{
		super(message);
	}
}
