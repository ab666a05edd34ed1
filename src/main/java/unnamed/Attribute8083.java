package unnamed;

/** Attribute 0x8083 (Attribute 0x8083): nothing reads its content. */
public final class Attribute8083 extends OpaqueAttribute
{
	public Attribute8083()
	{
		super('\u8083', "Attribute 0x8083");
	}
}
