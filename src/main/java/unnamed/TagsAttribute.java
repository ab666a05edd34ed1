/*
 * Named value "Tags" with type 1, flags 1, four fixed data bytes and a single TagElement child
 * item.
 */
package unnamed;

import java.util.ArrayList;

public final class TagsAttribute extends NamedValue
{
  private static byte[] tagBytes = { 18, 84, -61, 103 };

  public TagsAttribute()
  {
    name = "Tags";
    type = 1; // Attribute Type
    data = tagBytes; // hex data
    flags = 1; // flags

    setItems(new ArrayList());
    getItemsInternal().add(new TagElement());
  }
}
