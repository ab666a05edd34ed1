package unnamed;

/** Attribute 0x8078 (Attribute 0x8078): nothing reads its content. */
public final class Attribute8078 extends OpaqueAttribute
{
	public Attribute8078()
	{
		super('\u8078', "Attribute 0x8078");
	}
}
