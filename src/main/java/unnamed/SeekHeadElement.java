package unnamed;

import java.util.ArrayList;

/**
 * 此部分决定 Cluster 及其他位于在 Segment 中的顶级元素的信息位置。 它包含多个相类似的 Seek API entry 成员。
 */
public final class SeekHeadElement extends NamedValue {
	public static final byte[] SEEK_HEAD_ID = { 0x11, (byte) 'M', (byte) 0x9B, (byte) 't' };

	public SeekHeadElement() {
		// SeekHead 的 ID = 0x114D9B74
		name = "SeekHead";
		type = 1;
		data = SEEK_HEAD_ID;
		flags = 1;

		setItems(new ArrayList<NamedValue>());
		getItemsInternal().add(new SeekEntryTag());
	}
}
