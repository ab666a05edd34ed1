/*
 * An element named TagOriginal whose data is the private two-byte tag ID, with type 4, flags 4 and
 * items set to null.
 */
package unnamed;

/**
 * MKV的元标签
 */
public final class OriginalTagElement extends NamedValue {

    /**
     * 原始标签元素的ID
     */
    private static byte[] tagBytes = new byte[] {
        (byte)0x44, (byte)0x84
    };

    /**
     * 构造方法
     */
    public OriginalTagElement() {
        name = "TagOriginal";
        type = 4;
        data = tagBytes;
        flags = 4;
        setItems(null);
    }
}
