/*
 * Form panel with four text fields, the last labelled SNSID, laid out at fixed positions, plus a
 * red error label and a separator. buildInfo turns the fields into a ServerEndpoint and
 * validateInput shows that endpoint's validate message, while fillFields loads an endpoint back
 * into the same fields. A shared DocumentChangeListener watches every field but the first, and
 * clearError empties the error label.
 */
package unnamed;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public final class SnsAccountPanel extends JPanel {

    private JTextField nameField = new JTextField();
    private JTextField phoneField = new JTextField();
    private JTextField numberField = new JTextField();
    private JTextField snsIdField = new JTextField();
    JLabel errorLabel = new JLabel();

    public SnsAccountPanel() {
        setLayout(null);
        JLabel nameLabel = new JLabel("");
        add(nameLabel);
        nameLabel.setBounds(10, 10, 100, 20);
        add(nameField);
        nameField.setBounds(120, 10, 200, 25);
        JLabel phoneLabel = new JLabel("");
        add(phoneLabel);
        phoneLabel.setBounds(10, 45, 100, 20);
        add(phoneField);
        phoneField.setBounds(120, 45, 200, 25);
        JLabel numberLabel = new JLabel("");
        add(numberLabel);
        numberLabel.setBounds(10, 80, 100, 20);
        add(numberField);
        numberField.setBounds(120, 80, 200, 25);
        JLabel snsIdLabel = new JLabel("SNSID:");
        add(snsIdLabel);
        snsIdLabel.setBounds(10, 115, 100, 20);
        add(snsIdField);
        snsIdField.setBounds(120, 115, 200, 25);
        add(errorLabel);
        errorLabel.setBounds(10, 150, 300, 25);
        errorLabel.setForeground(Color.red);
        JSeparator separator = new JSeparator();
        add(separator);
        separator.setBounds(2, 180, 396, 2);
        DocumentChangeListener phoneListener = new DocumentChangeListener(this);
        phoneField.getDocument().addDocumentListener(phoneListener);
        numberField.getDocument().addDocumentListener(phoneListener);
        snsIdField.getDocument().addDocumentListener(phoneListener);
    }

    /**
     * The first two fields are trimmed, the SNSID is uppercased but not trimmed, and a third field
     * that does not parse as an int gives 0.
     */
    protected final ServerEndpoint buildInfo() {
        String name = nameField.getText().trim();
        String ha = phoneField.getText().trim();
        String numberValue = numberField.getText().trim();
        String snsValue = snsIdField.getText().toUpperCase();
        int value = 0;
        try {
            value = Integer.parseInt(numberValue);
        } catch (NumberFormatException e) {
        }
        return new ServerEndpoint(name, ha, value, snsValue);
    }

    /**
     * A non-null validate message is shown and means invalid; success leaves any earlier message
     * in place until clearError empties it.
     */
    protected final boolean validateInput() {
        ServerEndpoint account = buildInfo();
        String msg = account.validate();
        if (msg != null) {
            errorLabel.setText(msg);
            return false;
        }
        return true;
    }

    /**
     * Puts user, ip, port and SNS id into the fields buildInfo reads them from, so fillFields then
     * buildInfo gives back the same values apart from trimming, case and a port of 0 for
     * non-numbers.
     */
    protected final void fillFields(ServerEndpoint account) {
        nameField.setText(account.getUser());
        phoneField.setText(account.getIp());
        numberField.setText(Integer.toString(account.getPort()));
        snsIdField.setText(account.getSnsId());
    }

    static void clearError(SnsAccountPanel panel) {
        if (panel.errorLabel.getText().length() > 0) {
            panel.errorLabel.setText("");
        }
    }
}
