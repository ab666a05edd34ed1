package unnamed;

/** Attribute 0x7003: the root table (root.txt), serialized, sent by the rootdns peer. */
public final class RootInfoResponseAttribute extends OpaqueAttribute
{
	public RootInfoResponseAttribute()
	{
		super('\u7003', "RootInfoResponseAttribute");
	}

	public RootInfoResponseAttribute(byte[] data)
	{
		this();
		setData(data);
	}
}
