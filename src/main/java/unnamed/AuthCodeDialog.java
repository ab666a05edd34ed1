/*
 * Shows a modal dialog that displays a video's name, MD5 and a time-base form of the given
 * address, and collects a verification code. Submitting a non-empty code disables the inputs. It
 * then builds an AuthRequest from the raw address, the SnsUrl, the snsuser system property and the
 * code, and starts a PasswordVerifier thread that is given this dialog. showError restores the
 * inputs and shows a message for a result code, and closeDialog marks the dialog authorized and
 * disposes it. Closing the window or calling cancel interrupts a verifier that is still running.
 */
package unnamed;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * 验证码输入对话框
 *
 */
public final class AuthCodeDialog extends JDialog {
    /**
     * Loaded once per dialog; its width and height also size the icon label.
     */
    private ImageIcon icon = AppConfig2.loadImage("option/communionset.gif");

    JTextField codeField = new JTextField();

    JButton authButton =
            new JButton(AppConfig2.getMessage("com.iptv.rd.ui.auth"));
    private JButton cancelButton =
            new JButton(AppConfig2.getMessage("uimanager.cancel"));

    /**
     * Set by submitCode just before the verifier thread is created; null until the first submit.
     */
    AuthRequest loginTask = null;
    /**
     * Holds the latest verifier thread; cancel and window closing interrupt it only while it is
     * alive.
     */
    PasswordVerifier loginThread = null;

    /**
     * Stays null until set; getCertData returns this same array reference.
     */
    byte[] certData = null;

    private String md5;
    /**
     * Kept raw for AuthRequest, while the label shows the FileHeaderUtil.getTimeBase form of it.
     */
    String address;
    private String nameText;

    /**
     * Set by cancel and by window closing, and never reset to false.
     */
    boolean cancelled = false;

    SnsUrl request;

    /**
     * Read through isAuthorized; closeDialog and window closing both set it to true.
     */
    boolean authorized = false;

    /**
     * Shows errors in red and the waiting text in blue.
     */
    JTextArea messageArea;

    public AuthCodeDialog(Frame owner, String title, SnsUrl u,
                          String address) {
        // The null owner gives the dialog no parent frame, and true makes it modal, so showing it
        // blocks the caller until it is hidden.
        super((Frame)null, title, true);
        String m = u.getMd5();
        String ad = address;
        String n = u.getName();
        this.md5 = m;
        this.address = ad;
        this.nameText = n;
        this.request = u;

        // A read-only, line-wrapping area that takes the content pane's background so it looks
        // like a label.
        messageArea = new JTextArea();
        messageArea.setBorder(null);
        messageArea.setEditable(false);
        messageArea.setBackground(getContentPane().getBackground());
        messageArea.setLineWrap(true);

        String timeBaseAddress = FileHeaderUtil.getTimeBase(address);
        String name = n;
        String md5 = m;
        String address1 = timeBaseAddress;

        JPanel panel = new JPanel();
        // With no layout manager, each component below needs setBounds, and these coordinates
        // assume the fixed 440x330 window.
        panel.setLayout(null);

        JLabel iconLabel = new JLabel(icon);
        panel.add(iconLabel);
        iconLabel.setBounds(10, 20, icon.getIconWidth(), icon.getIconHeight());

        JLabel urlLabel = new JLabel(AppConfig2.getMessage("com.iptv.rd.ui.url"));
        panel.add(urlLabel);
        urlLabel.setBounds(60, 20, 300, 40);

        JLabel videoLabel =
                new JLabel(AppConfig2.getMessage("com.iptv.rd.ui.video"));
        panel.add(videoLabel);
        videoLabel.setBounds(20, 75, 350, 20);

        JLabel nameLabel = new JLabel(AppConfig2.getMessage("com.iptv.rd.ui.name"));
        panel.add(nameLabel);
        nameLabel.setBounds(20, 100, 100, 20);

        JLabel nameText = new JLabel(name);
        panel.add(nameText);
        nameText.setBounds(140, 100, 300, 20);

        JLabel md5Label = new JLabel("MD5：");
        panel.add(md5Label);
        md5Label.setBounds(20, 120, 100, 20);

        JLabel md5Text = new JLabel(md5);
        panel.add(md5Text);
        md5Text.setBounds(140, 120, 300, 20);

        JLabel addressLabel =
                new JLabel(AppConfig2.getMessage("com.iptv.rd.ui.address"));
        panel.add(addressLabel);
        addressLabel.setBounds(20, 140, 100, 20);

        JLabel addressText = new JLabel(address1);
        panel.add(addressText);
        addressText.setBounds(140, 140, 300, 20);

        JLabel codeLabel = new JLabel(AppConfig2.getMessage("com.iptv.rd.ui.code"));
        panel.add(codeLabel);
        codeLabel.setBounds(20, 170, 100, 20);

        // Only the first character of the localized mnemonic text is used.
        char c1 = AppConfig2.getMessage("com.iptv.rd.ui.code_mnemonic").charAt(0);
        codeLabel.setDisplayedMnemonic(c1);
        // Links the label to the field, so the label's mnemonic moves focus to codeField.
        codeLabel.setLabelFor(codeField);

        panel.add(codeField);
        codeField.setBounds(140, 170, 270, 25);
        codeField.getDocument().addDocumentListener(new DocumentChangeListener4(this));

        panel.add(messageArea);
        messageArea.setBounds(20, 200, 380, 55);
        messageArea.setForeground(Color.red);

        panel.add(authButton);
        authButton.setBounds(220, 260, 100, 25);
        c1 = AppConfig2.getMessage("com.iptv.rd.ui.auth_mnemonic").charAt(0);
        authButton.setMnemonic(c1);

        panel.add(cancelButton);
        cancelButton.setBounds(330, 260, 80, 25);

        getContentPane().add(panel);

        authButton.addActionListener(new ToggleActionListener2(this));
        cancelButton.addActionListener(new OwnerActionListener(this));
        codeField.addActionListener(new ToggleOwnerActionListener(this));

        JRootPane rootPane = getRootPane();
        rootPane.registerKeyboardAction(
                new OwnerAction(this),
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        // The size is fixed before centering because getCenteredPoint works from getSize.
        setResizable(false);
        setSize(440, 330);
        setLocation(AppConfig2.getCenteredPoint(getSize()));
    }

    public final boolean isAuthorized() {
        return authorized;
    }

    //窗口关闭时中止认证
    @Override
    protected final void processWindowEvent(WindowEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            cancelled = true;
            authorized = true;
            if (loginThread != null && loginThread.isAlive()) {
                loginThread.interrupt();
            }
        }
        // The parent call still runs after the flags are set, so normal window closing goes on.
        super.processWindowEvent(e);
    }

    /**
     * Unlike closing the window, leaves authorized unchanged; anything thrown by interrupt is
     * ignored.
     */
    public final void cancel() {
        cancelled = true;
        if (loginThread != null) {
            if (loginThread.isAlive()) {
                try {
                    loginThread.interrupt();
                } catch (Exception e) {
                }
            }
        }
    }

    public final byte[] getCertData() {
        return certData;
    }

    //输入变化时清除提示信息
    void clearMessage() {
        if (messageArea.getText().length() > 0) {
            messageArea.setText("");
        }
    }

    //提交验证码并启动认证线程
    void submitCode() {
        // Trimmed, so a field holding only spaces counts as empty.
        String code = codeField.getText().trim();
        if (code.length() == 0) {
            messageArea.setForeground(Color.red);
            messageArea.setText("请输入验证码！");
            // Here code is empty, so the caret goes to position 0.
            codeField.setCaretPosition(code.length());
            codeField.requestFocus();
            return;
        }
        // Both controls stay disabled until showError enables them again.
        codeField.setEnabled(false);
        authButton.setEnabled(false);
        messageArea.setForeground(Color.blue);
        messageArea.setText(AppConfig2.getMessage("com.iptv.rd.ui.wait"));
        // The user name is normalized, for example " User1 " becomes "user1".
        String user = System.getProperty("snsuser").toLowerCase().trim();
        String authCode = codeField.getText().trim();
        // loginTask is set first, so the dialog already holds the request when the verifier thread
        // starts.
        loginTask = new AuthRequest(address, request, user, authCode);
        loginThread = new PasswordVerifier(this);
        loginThread.start();
    }

    /**
     * Sets the flag before hiding, so a caller that returns from the modal setVisible(true)
     * already sees isAuthorized as true.
     */
    void closeDialog() {
        authorized = true;
        setVisible(false);
        dispose();
    }

    //根据返回码显示认证失败信息
    void showError(String result) {
        // Undoes what submitCode disabled and empties the field, so the user can type a new code.
        authButton.setEnabled(true);
        codeField.setEnabled(true);
        codeField.setText("");
        codeField.setCaretPosition(codeField.getText().length());
        codeField.requestFocus();
        // Trimmed so a reply like " 4\n" still matches. Codes 0 to 4 get fixed texts and any other
        // code goes to AppConfig2.getMessage.
        String code = result.trim();
        String message = code.equals("0") ? "证书过期！"
                : code.equals("1") ? "证书无效！"
                : code.equals("2") ? "数字签明不符！"
                : code.equals("3") ? "认证中心不存在该电影的解密数据！"
                : code.equals("4") ? "验证码无效！" : AppConfig2.getMessage(code);
        // Switches back to red because submitCode turned the area blue while it waited.
        messageArea.setForeground(Color.red);
        messageArea.setText(message);
    }
}
