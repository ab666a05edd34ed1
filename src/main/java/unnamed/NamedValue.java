package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

public class NamedValue {
	protected String name;
	protected short type;
	protected byte[] data;
	protected short flags;
	private ArrayList items;

	public NamedValue() {
	}

	public NamedValue(String paramString, short paramShort1, byte[] paramArrayOfByte,
			short paramShort2, ArrayList paramArrayList) {
		this.name = paramString;
		this.type = paramShort1;
		this.data = paramArrayOfByte;
		this.flags = paramShort2;
		this.items = paramArrayList;
	}

	public final ArrayList getItems() {
		return this.items;
	}

	/**
	 * Equal when flags, type, name and the bytes of data match; items are not compared. A null
	 * name on the other object throws NullPointerException.
	 */
	public final boolean equals(Object paramObject) {
		if (null == paramObject) {
			return false;
		}

		if (!(paramObject instanceof NamedValue)) {
			return false;
		}

		NamedValue other = (NamedValue) paramObject;

		if (other.flags != this.flags) {
			return false;
		}

		if (!Arrays.equals(other.data, this.data)) {
			return false;
		}

		if (other.type != this.type) {
			return false;
		}

		if (!other.name.equals(this.name)) {
			return false;
		}

		return true;
	}

	public final String toString() {
		return "Type: " + (int) this.flags + " Name: " + this.name;
	}

	/**
	 * Stores the list itself, not a copy, so later changes by the caller show through.
	 */
	protected final void setItems(ArrayList paramArrayList) {
		this.items = paramArrayList;
	}

	protected final ArrayList getItemsInternal() {
		return this.items;
	}
}
