/*
 * An EBML header element named EBMLMaxSizeLength with the two ID bytes below, type 1, flags 4 and
 * items set to null.
 */
package unnamed;

/**
 * EBML最大长度字节数元素
 */
public final class MaxSizeLengthElement extends NamedValue {	 

	/**
     * 元素的ID
     */
    public static final byte[] idBytes = new byte[] {
        (byte)0x42, (byte)0xf3
    };

    /**
     * 构造方法
     */
    public MaxSizeLengthElement() {
        name = "EBMLMaxSizeLength";
        type = 1;
        data = idBytes;
        flags = 4;
        setItems(null);
    }
}
