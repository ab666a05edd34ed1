/*
 * Fixed tag descriptor named ChapterDisplay, type 4, flags 1, whose child items are three chapter
 * tags in a fixed order.
 */
package unnamed;

import java.util.ArrayList;

public final class ChapterDisplayTag extends NamedValue {
	private static byte[] flags2 = new byte[] { -128 };

	public ChapterDisplayTag() {
		super();
		this.name = "ChapterDisplay";
		this.type = 4;
		this.data = flags2;
		this.flags = 1;
		this.setItems(new ArrayList());
		this.getItems().add(new ChapStringMessage());
		this.getItems().add(new ChapLanguageElement());
		this.getItems().add(new ChapCountryTag());
	}
}
