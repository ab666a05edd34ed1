/*
 * Value object for a sync source holding title, host, port and a source id, convertible to and
 * from a four-string array for storage.
 */
package unnamed;

public final class SyncSource {

	private String title;

	private String host;

	private int port;

	private String sourceId;

	public SyncSource(String s, String s1, int i, String s2) {
		this.title = s;
		this.host = s1;
		this.port = i;
		this.sourceId = s2;
	}

	/**
	 * Expects at least four entries in title, host, port, id order; a non-numeric port throws
	 * NumberFormatException.
	 */
	public SyncSource(String pstring[]) {
		this.title = pstring[0];
		this.host = pstring[1];
		this.port = Integer.parseInt(pstring[2]);
		this.sourceId = pstring[3];
	}

	/**
	 * Stricter than equals: needs the same sourceId, host and port, while equals and hashCode look
	 * at sourceId only.
	 */
	public final boolean matches(SyncSource syncsource) {
		if (!(syncsource instanceof SyncSource)) {
			return false;
		}
		if (syncsource.sourceId.equals(this.sourceId) && syncsource.host.equals(this.host)
				&& syncsource.port == this.port) {
			return true;
		}
		return false;
	}

	public final String getTitle() {
		return this.title;
	}

	public final String getHost() {
		return this.host;
	}

	public final int getPort() {
		return this.port;
	}

	public final String getSourceId() {
		return this.sourceId;
	}

	@Override
	public final int hashCode() {
		return this.sourceId.hashCode();
	}

	@Override
	public final boolean equals(Object obj) {
		if (!(obj instanceof SyncSource)) {
			return false;
		}
		SyncSource syncsource;
		if ((syncsource = (SyncSource) obj).sourceId.equals(this.sourceId)) {
			return true;
		}
		return false;
	}

	@Override
	public final String toString() {
		return this.title + " " + this.host + ':' + this.port + " " + this.sourceId;
	}

	public final String[] toStringArray() {
		String[] pstring = new String[] { this.title, this.host, Integer.toString(this.port), this.sourceId };
		return pstring;
	}

	/**
	 * Returns null when valid, else a message for the first failing check: host must pass
	 * IpUtil.isValidIp, port lie in 8701..8900 inclusive (8700 fails), sourceId be exactly 66
	 * characters.
	 */
	public final String validate() {
		if (this.host == null || !IpUtil.isValidIp(this.host))
			return "IP地址不对";
		if (this.port < 8701 || this.port > 8900)
			return "端口号应在8701-8900之间";
		if (this.sourceId == null || this.sourceId.length() != 66)
			return "SNSID长度不符";
		return null;
	}

}
