/*
 * Modal dialog for editing a SyncSource in a ServerConfigPanel, with OK and Cancel buttons.
 * setContent loads a SyncSource into the panel, and getContent reads the edited one back.
 * access$100 sets confirmed and closes the dialog only when the panel's validateInput passes;
 * access$000 closes it without confirming. The buttons and the Escape key are bound to listener
 * classes that receive this dialog.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public final class SettingsDialog extends JDialog {

    // 确认按钮
    private JButton okButton = new JButton("确定");

    // 取消按钮
    private JButton cancelButton = new JButton("取消");

    // 用于显示配置内容的面板
    ServerConfigPanel content = new ServerConfigPanel();

    // 是否确认
    boolean confirmed = false;

    public SettingsDialog(JDialog parent, String title, boolean modal) {
        // Always modal whatever modal says, so setVisible(true) blocks the caller until the dialog
        // closes.
        super(parent, title, true);
        JPanel cp = new JPanel();
        JPanel bp = new JPanel(new BorderLayout());
        try {
            setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
            // Added to the BorderLayout center of the content pane.
            getContentPane().add(content);
            
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));

            buttons.add(okButton);
            okButton.setPreferredSize(new Dimension(100, 25));

            buttons.add(cancelButton);
            cancelButton.setPreferredSize(new Dimension(100, 25));

            getContentPane().add(buttons, BorderLayout.SOUTH);
            buttons.setPreferredSize(new Dimension(100, 50));

            this.setResizable(false);

            okButton.addActionListener(new ReloadListener(this));

            cancelButton.addActionListener(new StopListener(this));

            this.pack();
            
            // pack lays out the children first; this setSize then fixes the window at 350 by 280.
            setSize(350, 280);

        }
        catch (Exception exception) {
            // Layout errors are only printed, so the Escape binding below is still registered.
            exception.printStackTrace();
        }

        // 实现Esc隐藏窗口
        getRootPane().registerKeyboardAction(new StopAction(this),
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * 把要修改的配置对象SyncSource放入配置面板中。
     * 
     * @param content SyncSource
     */
    protected final void setContent(SyncSource content) {
        // Call this before setVisible(true), since the modal dialog blocks the caller until it
        // closes.
        this.content.writeConfig(content);
    }

    /**
     * 获得修改后的配置SyncSource.
     * 
     * @return SyncSource
     */
    protected final SyncSource getContent() {
        // Reads the panel on each call whether or not the user confirmed, so check isConfirmed
        // first.
        return content.readConfig();
    }

    protected final boolean isConfirmed() {
        // Stays false when the dialog closes through access$000 or the window's close button.
        return this.confirmed;
    }

    // 取消：关闭窗口
    static void access$000(SettingsDialog dialog) {
        dialog.setVisible(false);
        dialog.dispose();
    }

    // 确认：内容有效时标记为确认并关闭窗口
    static void access$100(SettingsDialog dialog) {
        // When validation fails, the dialog stays open and confirmed stays false.
        if (dialog.content.validateInput()) {
            dialog.confirmed = true;
            dialog.setVisible(false);
            dialog.dispose();
        }
    }
}
