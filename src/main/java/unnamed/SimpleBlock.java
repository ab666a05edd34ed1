/*
 * Fixed NamedValue named "SimpleBlock" with type 2, flags 2, a one-byte tag and no items.
 */
package unnamed;

public final class SimpleBlock
  extends NamedValue
{
  private static byte[] tagBytes = new byte[] { -93 };
  
  public SimpleBlock()
  {
    this.name = "SimpleBlock";
    this.type = 2;
    this.data = tagBytes;
    this.flags = 2;
    setItems(null);
  }
}
