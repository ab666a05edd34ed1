/*
 * Named value MinCache, built with a fixed type, fixed flags and the signature bytes as its data.
 */
package unnamed;

/**
 * <p>Description: 缓存数量</p>
 */
public final class MinCacheConfig
	extends NamedValue {
	public static final byte[] signature = {
		(byte) 109,
		(byte) 231};

	public MinCacheConfig() {
		super();
		name = "MinCache";
		type = 3;
		data = signature;
		flags = 4;
		this.setItems(null);
	}
}
