package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.Vector;

/**
 * Stacks the index items top to bottom in the order of {@link #items}, each at its preferred
 * height, with gap pixels around them. Reordering items reorders the stack.
 */
public final class ItemLayout implements LayoutManager2 {
  private int gap;
  Vector items = new Vector();

  public ItemLayout(int gap) {
    this.gap = gap;
  }

  public final int indexOf(Component c) {
    return items.indexOf(c);
  }

  public final int lastIndexOf(Component c) {
    return items.lastIndexOf(c);
  }

  public final void addLayoutComponent(Component comp, Object constraints) {
    items.add(comp);
  }

  public final void addLayoutComponent(String name, Component comp) {
    items.add(comp);
  }

  public final void removeLayoutComponent(Component comp) {
    items.remove(comp);
  }

  public final Dimension preferredLayoutSize(Container parent) {
    Insets in = parent.getInsets();
    int width = 0, height = gap;
    for (int i = 0; i < items.size(); i++) {
      Dimension d = ((Component) items.elementAt(i)).getPreferredSize();
      width = Math.max(width, d.width);
      height += d.height + gap;
    }
    return new Dimension(width + 2 * gap + in.left + in.right, height + in.top + in.bottom);
  }

  public final Dimension minimumLayoutSize(Container parent) {
    return preferredLayoutSize(parent);
  }

  public final Dimension maximumLayoutSize(Container parent) {
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }

  public final void layoutContainer(Container parent) {
    Insets in = parent.getInsets();
    int y = in.top + gap;
    for (int i = 0; i < items.size(); i++) {
      Component c = (Component) items.elementAt(i);
      int h = c.getPreferredSize().height;
      c.setBounds(in.left + gap, y, c.getPreferredSize().width, h);
      y += h + gap;
    }
  }

  public final float getLayoutAlignmentX(Container target) {
    return 0f;
  }

  public final float getLayoutAlignmentY(Container target) {
    return 0f;
  }

  public final void invalidateLayout(Container target) {
  }
}
