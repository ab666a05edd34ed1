package unnamed;

import java.awt.ComponentOrientation;
import java.util.Locale;

import javax.swing.JComponent;

/**
 * Lays a dialog's content out left to right (mode 0) or right to left (mode 1), the whole
 * component tree at once.
 */
final class DialogUtil {
	/** The mode of the default locale. */
	static final int defaultMode = ComponentOrientation.getOrientation(Locale.getDefault())
			.isLeftToRight() ? 0 : 1;

	private DialogUtil() {
	}

	static void applyLayout(JComponent component, int mode) {
		component.applyComponentOrientation(mode == 0 ? ComponentOrientation.LEFT_TO_RIGHT
				: ComponentOrientation.RIGHT_TO_LEFT);
	}
}
