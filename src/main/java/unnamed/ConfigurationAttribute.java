package unnamed;

/** Attribute 0x8037 (Configuration Attribute): nothing reads its content. */
public final class ConfigurationAttribute extends OpaqueAttribute
{
	public ConfigurationAttribute()
	{
		super('\u8037', "Configuration Attribute");
	}
}
