/*
 * Holds a name, a type, a byte payload, flags and an optional item list. Subclasses fill the
 * protected fields directly, and equality compares contents rather than identity.
 */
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

	public NamedValue(String name, short type, byte[] data,
			short flags, ArrayList items) {
		this.name = name;
		this.type = type;
		this.data = data;
		this.flags = flags;
		this.items = items;
	}

	public final ArrayList getItems() {
		return this.items;
	}

	/**
	 * Compares flags, data bytes by content, type and name, in that order; the item list plays no
	 * part in equality.
	 */
	public final boolean equals(Object obj) {
		if (null == obj) {
			return false;
		}

		if (!(obj instanceof NamedValue)) {
			return false;
		}

		NamedValue other = (NamedValue) obj;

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

	/**
	 * The flags value is printed under the Type label, so MuxingAppAttribute prints as "Type: 6
	 * Name: MuxingApp".
	 */
	public final String toString() {
		return "Type: " + (int) this.flags + " Name: " + this.name;
	}

	protected final void setItems(ArrayList items) {
		this.items = items;
	}

	protected final ArrayList getItemsInternal() {
		return this.items;
	}
}
