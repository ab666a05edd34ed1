package unnamed;

/** STUN MAPPED-ADDRESS (type 1). */
public final class MappedAddressAttribute extends AddressAttribute
{
	public MappedAddressAttribute()
	{
		super('\u0001');
	}
}
