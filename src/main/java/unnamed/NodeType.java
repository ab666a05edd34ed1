package unnamed;

/**
 * The kind of node a PeerInfo describes (its netType byte). The codes are not in the code that
 * uses them; these are this build's choice, the same on every peer.
 */
public final class NodeType
{
	public static final byte UNKNOWN = 0;

	public static final byte PEER = 1;

	public static final byte SERVER = 2;

	public static final byte PUBLIC = 3;

	public static final byte DEFAULT = 4;

	private static final String[] NAMES = { "UNKNOWN", "PEER", "SERVER", "PUBLIC", "DEFAULT" };

	public static String fromCode(byte code)
	{
		return code >= 0 && code < NAMES.length ? NAMES[code] : "UNKNOWN(" + code + ")";
	}
}
