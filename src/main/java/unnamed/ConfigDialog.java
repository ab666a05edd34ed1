/*
 * Builds a fixed-size modal dialog whose content depends on AppConfig2.edition. Edition 0 shows
 * version and name labels, editions 1 and 2 show a bundled HTML page in a read-only editor pane,
 * and every edition gets a separator, a warning label and an OK button. For editions 1 and 2,
 * loadPage fills the page's placeholder and writes the result to temp.htm in the working
 * directory. closeDialog later deletes that file, so both must use the same relative path. Escape
 * is bound through the root pane to ClickButtonAction.
 */
package unnamed;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

public final class ConfigDialog extends JDialog {
    private JPanel contentPanel;
    private JEditorPane editorPane;
    JButton okButton;
    ImageIcon copyrightIcon;

    public ConfigDialog(Frame frame, String title, boolean modal) {
        super(frame, title, true);
        contentPanel = new CaptchaPanel(this);
        okButton = new JButton(AppConfig2.getMessage("uimanager.ok"));
        copyrightIcon = AppConfig2.loadImage("other/copyright.png");
        try {
            setResizable(false);
            getContentPane().add(contentPanel);
            // With no layout manager, each component is placed only by its setBounds call, in
            // pixels within the 525 by 275 window set at the end.
            contentPanel.setLayout(null);
            if (AppConfig2.edition == 0) {
                Font font = new Font(AppConfig2.getMessage("sns.defaultfont"), Font.PLAIN, 15);
                // The first match of AppConfig2.defaultId in the version message is replaced by
                // the version and build flag, and the application title is put in front. The match
                // is made with defaultId taken as a regular expression.
                title = AppConfig2.appTitle + AppConfig2.getMessage("ui.crd.version").replaceFirst(AppConfig2.defaultId, AppConfig2.version + " Build " + AppConfig2.buildFlag);
                JLabel versionLabel = new JLabel(title);
                contentPanel.add(versionLabel);
                versionLabel.setBounds(new Rectangle(130, 20, 380, 25));
                versionLabel.setFont(font);
                JLabel nameLabel = new JLabel(AppConfig2.getMessage("ui.crd.wy"));
                contentPanel.add(nameLabel);
                nameLabel.setBounds(new Rectangle(130, 40, 420, 60));
            } else if (AppConfig2.edition == 1 || AppConfig2.edition == 2) {
                editorPane = new JEditorPane();
                JScrollPane scrollPane = new JScrollPane(editorPane);
                contentPanel.add(scrollPane);
                scrollPane.setBounds(new Rectangle(130, 20, 380, 140));
                editorPane.setEditable(false);
                editorPane.setBorder(null);
                scrollPane.setBorder(null);
                String page;
                if (AppConfig2.edition == 1) {
                    page = "com/sns/app/resource/netitv.htm";
                } else {
                    page = "com/sns/app/resource/unicomtv.htm";
                }
                loadPage(page);
                editorPane.addHyperlinkListener(new HyperlinkHandler(this));
            }
            JSeparator separator = new JSeparator();
            contentPanel.add(separator);
            separator.setBounds(new Rectangle(10, 170, 500, 2));
            JLabel warnLabel = new JLabel(AppConfig2.getMessage("ui.crd.warn"));
            int warnHeight = 50;
            // Warnings longer than 150 characters get the small font and 70 pixels of height
            // instead of 50, so they still fit beside the button row.
            if (warnLabel.getText().length() > 150) {
                warnLabel.setFont(AppConfig2.smallFont);
                warnHeight = 70;
            }
            contentPanel.add(warnLabel);
            warnLabel.setBounds(new Rectangle(10, 180, 384, warnHeight));
            contentPanel.add(okButton);
            okButton.setBounds(new Rectangle(400, 205, 100, 25));
            okButton.setFont(AppConfig2.mediumFont);
            okButton.addActionListener(new ForwardingActionListener(this));
            pack();
        } catch (Exception e) { }
        // Any layout failure above is ignored, so the listener, key binding and size below are
        // still applied to a partly built dialog.
        addWindowListener(
            new TempFileCleanupListener(this)
        );
        DialogUtil.applyLayout((JComponent) getContentPane(), 0);
        DialogUtil.applyLayout((JComponent) getContentPane(), DialogUtil.defaultMode);
        getRootPane().registerKeyboardAction(
            new ClickButtonAction(this), 
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), 
            JComponent.WHEN_IN_FOCUSED_WINDOW
        );
        // Set after pack(), so this fixed size overrides the packed size.
        setSize(525, 275);
    }

    // Fills the "xxxxxx" placeholder of the bundled page and shows it from a temporary file.
    private void loadPage(String page) {
        // Reads the resource in 10 KB chunks, decodes it with the platform default charset and
        // trims it. A missing resource makes url null, and the resulting exception is only
        // printed, leaving the pane empty.
        try {
            URL url = getClass().getClassLoader().getResource(page);
            InputStream in = url.openStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte buf[] = new byte[10240];
            try {
                int n;
                while ((n = in.read(buf)) != -1) {
                    buffer.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            page = (new String(buffer.toByteArray())).trim();
            String version = AppConfig2.displayVersion;
            // Edition 1 takes its version from the ini file; edition 2 keeps
            // AppConfig2.displayVersion.
            if (AppConfig2.edition == 1) {
                version = readVersion("application/netitv.ini");
            }
            page = page.replaceAll("xxxxxx", version);
            // The file is relative to the working directory and is overwritten on each call; the
            // pane then loads it through a file URL.
            File file = new File("temp.htm");
            FileOutputStream out = new FileOutputStream(file);
            out.write(page.getBytes());
            out.close();
            editorPane.setPage(file.toURI().toURL());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the "version" property of the given properties file, so a file holding only
     * version=2.1 yields "2.1". A missing file, a read error or an absent key each fall back to
     * AppConfig2.version.
     */
    private static String readVersion(String s) {
        try {
            File file = new File(s);
            FileInputStream in;
            try {
                in = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                return AppConfig2.version;
            }
            Properties properties = new Properties();
            properties.load(in);
            in.close();
            s = properties.getProperty("version");
            if (s == null) {
                return AppConfig2.version;
            } else {
                return s;
            }
        } catch (IOException e) {
            return AppConfig2.version;
        }
    }

    // Releases the icon, removes the temporary page and closes the dialog.
    static void closeDialog(ConfigDialog dialog, ActionEvent event) {
        // The temporary page is deleted before the dialog is disposed. For edition 0 no such file
        // was written, and the delete simply returns false.
        dialog.copyrightIcon.getImage().flush();
        File file = new File("temp.htm");
        file.delete();
        dialog.setVisible(false);
        dialog.dispose();
    }
}
