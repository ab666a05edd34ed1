package unnamed;

/** Attribute 0x8080 (Peer Attribute): nothing reads its content. */
public final class PeerAttribute extends OpaqueAttribute
{
	public PeerAttribute()
	{
		super('\u8080', "Peer Attribute");
	}
}
