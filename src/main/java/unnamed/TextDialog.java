/*
 * Modal, fixed-size dialog showing text in a scrollable area, with a close button aligned right at
 * the bottom. The button and the Escape key each have their own listener or action object.
 * access$000 hides a dialog and then disposes it.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

public final class TextDialog extends JDialog
{
    private JButton closeButton;
    private JTextArea textArea;
    
    public TextDialog(final Frame owner, final String title, final boolean clientRules) {
        super(owner, title, true);
        new JPanel();
        new BorderLayout();
        this.closeButton = new JButton("\u5173\u95ed");
        this.textArea = new JTextArea();
        try {
            // 2 is DISPOSE_ON_CLOSE, so closing from the title bar frees the dialog.
            this.setDefaultCloseOperation(2);
            final JScrollPane component = new JScrollPane(this.textArea);
            this.getContentPane().add(component, "Center");
            final JPanel panel = new JPanel(new FlowLayout(2, 5, 10));
            panel.add(this.closeButton);
            this.closeButton.setPreferredSize(new Dimension(100, 25));
            this.getContentPane().add(panel, "South");
            panel.setPreferredSize(new Dimension(100, 50));
            panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
            this.setResizable(false);
            this.closeButton.addActionListener(new TextDialogListener(this));
            // pack lays out the components first, then setSize fixes the final 600 by 490 size.
            this.pack();
            this.setSize(600, 490);
        }
        catch (Exception ex) {}
        // Key code 27 is Escape, and condition 2 is WHEN_IN_FOCUSED_WINDOW. This is registered
        // outside the try, so it applies even if the layout code throws.
        this.getRootPane().registerKeyboardAction(new TextDialogAction(this), KeyStroke.getKeyStroke(27, 0), 2);
    }
    
    public final void setText(final String text) {
        this.textArea.setText(text);
    }
    
    // Shows the modal dialog and disposes it once it has been closed
    static void access$000(final TextDialog dialog) {
        dialog.setVisible(false);
        dialog.dispose();
    }
}
