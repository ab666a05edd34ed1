package unnamed;

/** The group of the live viewing session, given to live file responses (0x0320) that carry none. */
public final class LiveCommandType
{
	public static final String VIEWER_COMMAND = (String) new Uuid("31E715F9BD5D4373A419D539AE30259F03").getId();
}
