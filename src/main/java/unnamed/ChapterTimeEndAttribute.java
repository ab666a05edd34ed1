/*
 * Preset named value "ChapterTimeEnd": type 4, flags 4, one shared static data byte, no items.
 */
package unnamed;

public final class ChapterTimeEndAttribute extends
		NamedValue {

	private static byte[] data2 = new byte[] { -110 };

	public ChapterTimeEndAttribute() {
		name = "ChapterTimeEnd";
		this.type = 4;
		this.data = ChapterTimeEndAttribute.data2;
		this.flags = 4;
		this.setItems(null);
	}
}
