package unnamed;

/** STUN RESPONSE-ADDRESS (type 2). */
public final class TypeTwoOption extends AddressAttribute
{
	public TypeTwoOption()
	{
		super('\u0002');
	}
}
