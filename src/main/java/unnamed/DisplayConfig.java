/*
 * Holds two shared, mutable static padding values, 20 and 15.
 */
package unnamed;

public final class DisplayConfig {
	public static int paddingX = 20, paddingY = 15;
}
