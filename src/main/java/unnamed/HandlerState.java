package unnamed;

import java.security.SecureRandom;

/**
 * This peer's id in a group: the group's 32 hex digits, 32 random hex digits, then "03".
 */
public final class HandlerState
{
	private static final SecureRandom random = new SecureRandom();

	private final String id;

	/** Makes a new peer id in group. */
	public HandlerState(Uuid group)
	{
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuilder sb = new StringBuilder(group.getValue().substring(0, 32));
		for (int i = 0; i < bytes.length; i++) {
			sb.append(String.format("%02X", bytes[i] & 0xff));
		}
		this.id = sb.append("03").toString();
	}

	/** Keeps a stored peer id. */
	public HandlerState(Uuid group, String id)
	{
		this.id = id;
	}

	public final String getId()
	{
		return this.id;
	}
}
