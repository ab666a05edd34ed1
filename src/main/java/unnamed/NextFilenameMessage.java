/*
 * NamedValue preset to name NextFilename, type 2, flags 6, the fixed signature bytes, and no
 * items.
 */
package unnamed;

public final class NextFilenameMessage extends NamedValue {

	public static final byte[] signature = new byte[] { 62, -125, -69 };

	public NextFilenameMessage() {
		this.name = "NextFilename";
		this.type = 2;
		this.data = signature;
		this.flags = 6;

		setItems(null);
	}
}
