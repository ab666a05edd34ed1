package unnamed;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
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
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

public final class ConfigDialog extends JDialog {
    private JPanel contentPanel;
    private JEditorPane editorPane;
    JButton okButton;
    ImageIcon copyrightIcon;

    public ConfigDialog(Frame frame, String s, boolean flag) {
        super(frame, s, true);
        contentPanel = new CaptchaPanel(this);
        okButton = new JButton(AppConfig2.getMessage("uimanager.ok"));
        copyrightIcon = AppConfig2.loadImage("other/copyright.png");
        try {
            setResizable(false);
            getContentPane().add(contentPanel);
            contentPanel.setLayout(null);
            if (AppConfig2.edition == 0) {
                Font font = new Font(AppConfig2.getMessage("sns.defaultfont"), 0, 15);
                s = AppConfig2.appTitle + AppConfig2.getMessage("ui.crd.version").replaceFirst(AppConfig2.defaultId, AppConfig2.version + " Build " + AppConfig2.buildFlag);
                JLabel jlabel = new JLabel(s);
                contentPanel.add(jlabel);
                jlabel.setBounds(new Rectangle(130, 20, 380, 25));
                jlabel.setFont(font);
                JLabel jlabel2 = new JLabel(AppConfig2.getMessage("ui.crd.wy"));
                contentPanel.add(jlabel2);
                jlabel2.setBounds(new Rectangle(130, 40, 420, 60));
            } else if (AppConfig2.edition == 1 || AppConfig2.edition == 2) {
                editorPane = new JEditorPane();
                JScrollPane jscrollpane = new JScrollPane(editorPane);
                contentPanel.add(jscrollpane);
                jscrollpane.setBounds(new Rectangle(130, 20, 380, 140));
                editorPane.setEditable(false);
                editorPane.setBorder(null);
                jscrollpane.setBorder(null);
                String s1;
                if (AppConfig2.edition == 1) {
                    s1 = "com/sns/app/resource/netitv.htm";
                } else {
                    s1 = "com/sns/app/resource/unicomtv.htm";
                }
                loadPage(s1);
                editorPane.addHyperlinkListener(new HyperlinkHandler(this));
            }
            JSeparator jseparator = new JSeparator();
            contentPanel.add(jseparator);
            jseparator.setBounds(new Rectangle(10, 170, 500, 2));
            JLabel jlabel3 = new JLabel(AppConfig2.getMessage("ui.crd.warn"));
            int i = 50;
            if (jlabel3.getText().length() > 150) {
                jlabel3.setFont(AppConfig2.smallFont);
                i = 70;
            }
            contentPanel.add(jlabel3);
            jlabel3.setBounds(new Rectangle(10, 180, 384, i));
            contentPanel.add(okButton);
            okButton.setBounds(new Rectangle(400, 205, 100, 25));
            okButton.setFont(AppConfig2.mediumFont);
            okButton.addActionListener(new ForwardingActionListener(this));
            pack();
        } catch (Exception _ex) { }
        addWindowListener(
            new TempFileCleanupListener(this)
        );
        DialogUtil.applyLayout((JComponent) getContentPane(), 0);
        DialogUtil.applyLayout((JComponent) getContentPane(), DialogUtil.defaultMode);
        JRootPane jrootpane = getRootPane();
        jrootpane.registerKeyboardAction(
            new ClickButtonAction(this), 
            KeyStroke.getKeyStroke(27, 0), 
            2
        );
        setSize(525, 275);
    }

    // Fills the "xxxxxx" placeholder of the bundled page and shows it from a temporary file.
    private void loadPage(String s) {
        try {
            URL url = getClass().getClassLoader().getResource(s);
            InputStream inputstream = url.openStream();
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            byte abyte0[] = new byte[10240];
            try {
                int n;
                while ((n = inputstream.read(abyte0)) != -1) {
                    bytearrayoutputstream.write(abyte0, 0, n);
                }
            } finally {
                inputstream.close();
            }
            s = (new String(bytearrayoutputstream.toByteArray())).trim();
            String version = AppConfig2.displayVersion;
            if (AppConfig2.edition == 1) {
                version = readVersion("application/netitv.ini");
            }
            s = s.replaceAll("xxxxxx", version);
            File file = new File("temp.htm");
            FileOutputStream fileoutputstream = new FileOutputStream(file);
            fileoutputstream.write(s.getBytes());
            fileoutputstream.close();
            editorPane.setPage(file.toURI().toURL());
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private static String readVersion(String s) {
        try {
            File file = new File(s);
            FileInputStream fileinputstream;
            try {
                fileinputstream = new FileInputStream(file);
            } catch (FileNotFoundException _ex) {
                return AppConfig2.version;
            }
            Properties properties = new Properties();
            properties.load(fileinputstream);
            fileinputstream.close();
            s = properties.getProperty("version");
            if (s == null) {
                return AppConfig2.version;
            } else {
                return s;
            }
        } catch (IOException _ex) {
            return AppConfig2.version;
        }
    }

    // Releases the icon, removes the temporary page and closes the dialog.
    static void closeDialog(ConfigDialog dialog, ActionEvent event) {
        dialog.copyrightIcon.getImage().flush();
        File file = new File("temp.htm");
        file.delete();
        dialog.setVisible(false);
        dialog.dispose();
    }
}
