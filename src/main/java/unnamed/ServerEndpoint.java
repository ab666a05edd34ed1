/*
 * Value holder for a server entry (user, IP, port, id), with a String-array form for storage and a
 * validation check. Equality and hashing depend only on snsId.
 */
package unnamed;

public class ServerEndpoint {
	private String user;
	private String ip = null;
	private int port;
	private String snsId;

	public ServerEndpoint(String user, String ip, int port, String snsId) {
		this.user = user;
		this.ip = ip;
		this.port = port;
		this.snsId = snsId;
	}

	/**
	 * items must follow toArray's order: user, ip, port, snsId. A non-numeric port throws
	 * NumberFormatException.
	 */
	protected ServerEndpoint(String items[]) {
		this.user = items[0];
		this.ip = items[1];
		this.port = Integer.parseInt(items[2]);
		this.snsId = items[3];
	}

	public final String getUser() {
		return user;
	}

	public final String getIp() {
		return ip;
	}

	public final int getPort() {
		return port;
	}

	public final String getSnsId() {
		return snsId;
	}

	@Override
	public final int hashCode() {
		// Only snsId is hashed, which matches equals: two entries with different addresses but the
		// same id are equal. A null snsId throws here.
		return snsId.hashCode();
	}

	@Override
	public final boolean equals(Object obj) {
		if (!(obj instanceof ServerEndpoint))
			return false;

		ServerEndpoint end = (ServerEndpoint) obj;
		return end.snsId.equals(snsId);
	}

	@Override
	public final String toString() {
		return user + " " + ip + ":" + port + " " + snsId;
	}

	public final String toAddress() {
		return user + " " + ip + ":" + port;
	}

	protected final String[] toArray() {
		return new String[] { user, ip, Integer.toString(port), snsId };
	}

	public final String validate() {
		if (ip == null || !IpUtil.isValidIp(ip))
			return "IP地址不对";
		// The range is inclusive: 8701 and 8900 pass, 8700 and 8901 fail.
		if (port < 8701 || port > 8900)
			return "端口号应该在8701-8900之间";
		if (snsId == null || snsId.length() != 66)
			return "SNSID长度不符";
		// A null result means valid; otherwise the message of the first failing check is returned.
		return null;
	}
}
