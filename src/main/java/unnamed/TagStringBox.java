package unnamed;

/**
 * This class represents the TagString Matroska box
 *
 */
public final class TagStringBox extends NamedValue {
  /** The tag string data block */
  private static byte[] tagStringData = new byte[] {(byte)0x44, (byte)0x87};
/**
 * Constructs a TagStringBox object initialized
 * with the default values for this class of object
 */
public TagStringBox() {
    // All instances share the static two-byte data array, and null items means the box has no
    // children.
    name = "TagString";//设置名字
    type = 4;//设置类型
    data = tagStringData;//设置数据
    flags = 6;
    setItems(null);//设置属性

  }
}
