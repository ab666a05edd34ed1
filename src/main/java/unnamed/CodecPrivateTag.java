/*
 * Describes a leaf element named TrackCodecPrivate: type 3, flags 2, the two-byte MAGIC as data,
 * no child items.
 */
package unnamed;

public final class CodecPrivateTag extends NamedValue {
	public static final byte[] MAGIC = {0x63, (byte)0xa2};

	public CodecPrivateTag() {
        super();
        this.name = "TrackCodecPrivate";
        this.type = 3;
        this.data = MAGIC;
        this.flags = 2;
        this.setItems(null);
  }
}
