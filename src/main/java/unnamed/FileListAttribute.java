package unnamed;

/** Attribute 0x8010 (FileList Attribute): nothing reads its content. */
public final class FileListAttribute extends OpaqueAttribute
{
	public FileListAttribute()
	{
		super('\u8010', "FileList Attribute");
	}
}
