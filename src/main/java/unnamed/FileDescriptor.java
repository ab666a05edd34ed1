package unnamed;

public final class FileDescriptor extends NamedValue
{
private static byte[] codeBytes;
static
{
    byte[] bytes = new byte['\002'];
    bytes[0] = 70;
    bytes[1] = 126;codeBytes=bytes;}
public FileDescriptor()
{
    this.data = codeBytes;
    this.type = 3;
    this.name = "FileDescription";
    flags=6;
this.setItems(null);

}


}
