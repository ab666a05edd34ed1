/*
 * Named value "TargetType" with type 4, flags 6, two fixed data bytes and no child items.
 */
package unnamed;

public final class TargetTypeAttribute2 extends NamedValue {
	private static byte[] typeId = { 'c', -54 };

	public TargetTypeAttribute2() {
		name = "TargetType";
		type = 4; // Attribute Type
		data = typeId; // hex data
		flags = 6; // flags

		setItems(null);
	}
}
