/*
 * Presets the NamedValue name, type, flags and data for PixelCropRight, with null items.
 */
package unnamed;

public final class PixelCropRightOp extends NamedValue {
	public static final byte[] tag = { 84, -35 };

	public PixelCropRightOp() {
		super.name = "PixelCropRight";
		super.type = 4;
		super.data = tag;
		super.flags = 4;
		super.setItems(null);
	}
}
