/*
 * Fixed element descriptor named DefaultDuration with a three-byte identifier, type 3, flag 4 and
 * no child items.
 */
package unnamed;

/**
 * Box holding default duration.
 */
public final class DefaultDurationBox extends NamedValue {

  public final static byte[] BYTES = new byte[] {
      (byte) 0x23, (byte) 0xe3, (byte) 0x83};

  public DefaultDurationBox() {
    name = "DefaultDuration";
    type = 3;
    data = BYTES;
    flags = 4;
    setItems(null);
  }
}
