package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.HashMap;

/**
 * Stacks named cards over the whole container; only the first card added starts visible, and
 * CardPanel.showCard switches the visible one through the cards map.
 */
final class CardLayoutManager implements LayoutManager {
	HashMap cards = new HashMap();

	public final void addLayoutComponent(String name, Component comp) {
		synchronized (comp.getTreeLock()) {
			comp.setVisible(cards.isEmpty());
			cards.put(name, comp);
		}
	}

	public final void removeLayoutComponent(Component comp) {
		cards.values().remove(comp);
	}

	final void checkLayout(Container parent) {
		if (parent.getLayout() != this) {
			throw new IllegalArgumentException("wrong parent for CardLayoutManager");
		}
	}

	public final Dimension preferredLayoutSize(Container parent) {
		Insets in = parent.getInsets();
		int w = 0, h = 0;
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Dimension d = parent.getComponent(i).getPreferredSize();
			w = Math.max(w, d.width);
			h = Math.max(h, d.height);
		}
		return new Dimension(in.left + in.right + w, in.top + in.bottom + h);
	}

	public final Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public final void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		for (int i = 0; i < parent.getComponentCount(); i++) {
			parent.getComponent(i).setBounds(in.left, in.top,
					parent.getWidth() - in.left - in.right, parent.getHeight() - in.top - in.bottom);
		}
	}
}
