package unnamed;

/** Attribute 0x8020 (Attribute 0x8020): nothing reads its content. */
public final class Attribute8020 extends OpaqueAttribute
{
	public Attribute8020()
	{
		super('\u8020', "Attribute 0x8020");
	}
}
