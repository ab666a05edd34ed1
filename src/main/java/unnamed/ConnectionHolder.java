/*
 * Builds one dispatcher from a fixed source string at construction, wraps it in an IdentityKey,
 * and exposes both.
 */
package unnamed;

public final class ConnectionHolder {
	private IdentityKey client;

	public ConnectionHolder() {
		MessageDispatcher2 node = ServerConfig
				.createSource("31E715F9BD5D4373A419D539AE30259F03");
		client = new IdentityKey(node);
	}

	public final MessageDispatcher2 getNode() {
		return client.getNode();
	}

	public final IdentityKey getClient() {
		return client;
	}
}
