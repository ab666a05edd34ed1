/*
 * A keyed entry holding a growing array of distinct string values. Two entries are equal when key,
 * kind and label all match, whatever their values, and the constructor ignores its manager
 * argument.
 */
package unnamed;

final class StringListEntry {

	StringListEntry(DownloadManager manager) {
	}

	String key;

	String kind;
	String[] values = new String[0];
	String label;

	@Override
	public final boolean equals(Object obj) {
		if (!(obj instanceof StringListEntry)) {
			return false;
		}
		// The other entry's key, kind and label must be non-null, or this throws
		// NullPointerException.
		return (((StringListEntry) obj).key.equals(this.key))
				&& (((StringListEntry) obj).kind.equals(this.kind))
				&& (((StringListEntry) obj).label.equals(this.label));
	}

	/** 添加不重复的值 */
	public final void addValue(String value) {
		// A duplicate returns early and leaves the array untouched; otherwise the array is copied
		// one slot larger, so n adds cost O(n²).
		for (int i = 0; i < this.values.length; i++)
			if (this.values[i].equals(value)) {
				return;
			}
		String[] grown = new String[this.values.length + 1];
		System.arraycopy(this.values, 0, grown, 0, this.values.length);
		grown[(grown.length - 1)] = value;
		this.values = grown;
	}
}
