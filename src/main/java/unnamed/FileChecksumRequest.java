package unnamed;

/** Attribute 0x8071 (FileChecksumRequest Attribute): nothing reads its content. */
public final class FileChecksumRequest extends OpaqueAttribute
{
	public FileChecksumRequest()
	{
		super('\u8071', "FileChecksumRequest Attribute");
	}
}
