package unnamed;

final class StringListEntry {

	StringListEntry(DownloadManager paramDownloadManager) {
	}

	String key;

	String kind;
	String[] values = new String[0];
	String label;

	@Override
	public final boolean equals(Object paramObject) {
		if (!(paramObject instanceof StringListEntry)) {
			return false;
		}
		paramObject = (StringListEntry) paramObject;
		return (((StringListEntry) paramObject).key.equals(this.key))
				&& (((StringListEntry) paramObject).kind.equals(this.kind))
				&& (((StringListEntry) paramObject).label.equals(this.label));
	}

	/** 添加不重复的值 */
	public final void addValue(String paramString) {
		for (int i = 0; i < this.values.length; i++)
			if (this.values[i].equals(paramString)) {
				return;
			}
		String[] arrayOfString = new String[this.values.length + 1];
		System.arraycopy(this.values, 0, arrayOfString, 0, this.values.length);
		arrayOfString[(arrayOfString.length - 1)] = paramString;
		this.values = arrayOfString;
	}
}
