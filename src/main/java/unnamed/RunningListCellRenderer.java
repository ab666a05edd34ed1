/*
 * List cell renderer for DistributeTask2 values. It shows the task name and adds a running suffix
 * when getState() is 1. Colours, drop-target highlighting, enabled state, font and focus borders
 * follow the usual DefaultListCellRenderer pattern, using the list's own settings and UIManager
 * keys.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public final class RunningListCellRenderer extends DefaultListCellRenderer {
    private static Border paddedBorder = new EmptyBorder(1, 1, 1, 1);
    private static final Border emptyBorder = new EmptyBorder(1, 1, 1, 1);

    public RunningListCellRenderer() {
        AppConfig2.loadImage("cms/run.gif");
    }

    @Override
    public final Component getListCellRendererComponent(JList parent, Object value,
                int index, boolean isSelected,
                boolean isFocused) {

        setComponentOrientation(parent.getComponentOrientation());

        // Values must be DistributeTask2: any other type throws ClassCastException, and null fails
        // at getState.
        DistributeTask2 task =(DistributeTask2)value;
        
        Color background = null;
        Color foreground = null;

        JList.DropLocation dropLocation = parent.getDropLocation();

        // A drop onto this row, not an insertion between rows, draws the row as selected using the
        // drop colours from UIManager. If those colours are missing, the list's selection colours
        // are used.
        if (dropLocation != null
                && !dropLocation.isInsert()
                && dropLocation.getIndex() == index) {

            background = UIManager.getColor("List.dropCellBackground");
            foreground = UIManager.getColor("List.dropCellForeground");

            isSelected = true;
        }

        if (isSelected) {
            setBackground(background == null ? parent.getSelectionBackground()
                                             : background);
            setForeground(foreground == null ? parent.getSelectionForeground()
                                             : foreground);
        } else {
            setBackground(parent.getBackground());
            setForeground(parent.getForeground());
        }
        
        // state 1 marks a running task
        if (task.getState()==1) {
        	String tmp = task.getName();
        	setText(tmp+" 正在运行...");
        	
        }else {
        	setText(task.getName());
        }
        
        setEnabled(parent.isEnabled());
        setFont(parent.getFont());
        Border border = null;
        
        if (isFocused) {
        	// A focused, selected cell tries the selected-focus border first and falls back to the
        	// plain focus border.
        	if (isSelected) {
        		border = UIManager
        		.getBorder("List.focusSelectedCellHighlightBorder");
        	}
        	if (border == null) {
        		border = UIManager.getBorder("List.focusCellHighlightBorder");
        	}
        } else {
        	// Both fields are equal 1-pixel empty borders, so either branch gives the same
        	// spacing.
        	border = (System.getSecurityManager() != null) ? emptyBorder
        			: paddedBorder;
        }
        setBorder(border);
        return this;
    }
}
