/*
 * Presets a NamedValue named SeekPosition with type 3, flags 4, the fixed two-byte tag and no
 * items.
 */
package unnamed;

/** 文件断点续传消息 */
public final class SeekPositionMessage extends NamedValue {

	/** 文件断点续传tag */
	public static final byte[] seekTagBytes = { 83, -84 };

	/** 文件断点续传消息 */
	public SeekPositionMessage() {
		this.name = "SeekPosition";
		this.type = 3;
		this.data = seekTagBytes;
		this.flags = 4;
		setItems(null);
	}
}
