package unnamed;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class MessageDialog extends JDialog{
    Thread worker;
    private String message;
    private int width;
    private int height;
    /**
     * The width and height arguments are ignored; the size always starts at 230x70.
     */
    public MessageDialog(final Frame parent, final Thread t, final String title, final String message, final int width_Unused, final int height_Unused) {
        super(parent, title, true);
        this.worker = null;
        this.message = "";
        this.width = 350;
        this.height = 80;
        this.worker = t;
        this.message = message;
        this.width = 230;
        this.height = 70;
        this.buildLayout();
    }
    protected final void processWindowEvent(final WindowEvent event) {
        // 201 is WINDOW_CLOSING. The body is empty and super is not called, so no window event
        // gets default handling, closing included.
        if (event.getID() == 201) {}
    }
    private void buildLayout() {
        // Cursor type 3 is the wait cursor.
        this.setCursor(new Cursor(3));
        this.getContentPane().setLayout(null);
        final JPanel pane = (JPanel)this.getContentPane();
        pane.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
        // One label per line. The first sits at y=4; later lines are indented to x=30 at
        // y=10+15*n, so the third line (n=2) is at y=40.
        final StringTokenizer stok = new StringTokenizer(this.message, "\n");
        int cnt = 0;
        while (stok.hasMoreElements()) {
            final JLabel label = new JLabel(stok.nextToken());
            this.getContentPane().add(label);
            if (cnt == 0) {
                label.setBounds(10, 4, this.width - 30, 20);
            }
            else {
                label.setBounds(30, 10 + cnt * 15, this.width - 30, 20);
            }
            ++cnt;
        }
        // Height grows by 20 only once, however many lines there are beyond one.
        if (cnt > 1) {
            this.height += 20;
        }
        this.setResizable(false);
        this.setSize(this.width, this.height);
        AppConfig2.centerWindow(this, this.width, this.height);
        new OwnerCloser(this).start();
    }
}
