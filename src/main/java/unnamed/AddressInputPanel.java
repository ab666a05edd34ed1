/*
 * Swing panel where the user picks one of three mutually exclusive address sources: a typed
 * address list, a download link, or local encryption. It can fill itself from a parsed block and
 * turn the current choice back into one line of text. The constructor places every component at
 * fixed pixel positions and groups the three check boxes. showInfo reads the first content line of
 * a BlockParser through SnsUrl and fills the address area. buildAddress reads whichever box is
 * selected and emits an "add=" or "link=" line.
 */
package unnamed;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

/**
 * 设置文件来源类型的Panel.
 */
public final class AddressInputPanel extends JPanel {
    private JCheckBox appointBox = new JCheckBox(AppConfig2.getMessage(
            "cms.iptv.mp2.appointadd")); // 指定地址下载
    private JCheckBox downloadBox = new JCheckBox(AppConfig2
            .getMessage("cms.iptv.mp2.downadd")); // 指定dl文件下载
    private JCheckBox localBox = new JCheckBox(AppConfig2.getMessage(
            "cms.iptv.mp2.localadd")); // 文件本地加密
    private JTextArea addressArea = new JTextArea(""); // 指定ad=的地址
    private JTextField linkField = new JTextField(""); // 指定下载的dl文件
  
    public AddressInputPanel() {
        // With a null layout, the explicit setBounds calls below are the only thing positioning
        // each component.
        setLayout(null);

        this.add(appointBox);
        appointBox.setBounds(20, 10, 150, 25);
        
        // 地址框
        addressArea.setWrapStyleWord(true);
        addressArea.setLineWrap(true);
        JScrollPane sp = new JScrollPane(addressArea);
        this.add(sp);
        sp.setBounds(40, 40, 570, 140);
        // Word wrapping is on and the horizontal bar is suppressed, so long address lists wrap
        // instead of scrolling sideways.
        sp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // 指定下载链接
        this.add(downloadBox);
        downloadBox.setBounds(20, 190, 170, 25);
        this.add(linkField);
        linkField.setBounds(190, 190, 420, 25);
        // 本地加密
        this.add(localBox);
        localBox.setBounds(20, 225, 250, 25);
        // The ButtonGroup makes the check boxes act like radio buttons. Local encryption starts
        // selected, so buildAddress takes the local branch until the user picks another box.
        ButtonGroup group = new ButtonGroup();
        group.add(appointBox);
        group.add(downloadBox);
        group.add(localBox);
        localBox.setSelected(true);
        
        // 说明
        JTextArea explain = new JTextArea();
        // The explanation is styled as static text: no border, read-only, and the panel's
        // background colour.
        explain.setBorder(null);
        explain.setEditable(false);
        explain.setBackground(this.getBackground());
        explain.setLineWrap(true);
        explain.setText(AppConfig2.getMessage(
                "cms.iptv.mp2.appintaddexplain"));
        this.add(explain);
        explain.setBounds(40, 270, 550, 170);
    }

    /**
     * 显示内容.
     */
    public final void showInfo(BlockParser block) {
        if (block == null) {
            return;
        }
        String[] content = block.getContents();
        if (content.length == 0) {
            return;
        }
        String line = content[0];
        String tmp = BlockParser.extractBetween(line, BlockParser.PLAY_START, BlockParser.PLAY_END);
        Object[] value = null;
        // Fewer than 10 non-blank characters between the play markers counts as unparseable and
        // leaves every field as it was.
        if ((tmp == null) || (tmp.trim().length() < 10)) {
            value = null;
        } else {
            SnsUrl snsUrl = new SnsUrl(line);
            // A valid SnsUrl becomes a four-element array of type, task, addresses (an empty array
            // when there are none) and duration. Only the addresses at index 2 are used below.
            value = snsUrl.isValid() ? new Object[] {
                    Integer.toString(snsUrl.getType()),
                    snsUrl.getTask(),
                    snsUrl.getAddresses() == null ? new String[0] : snsUrl.getAddresses(),
                    Integer.toString(snsUrl.getDuration())
            } : null;
        }

        if (value == null) { // 无法解析
            return;
        }
        else if (value.length == 1) {
            linkField.setText(value[0].toString());
            return;
        }

        String[] ad = (String[]) value[2];
        String address = "";
        // Each address is trimmed and followed by ",\n". For {"a ", "b"} this gives "a,\nb,\n",
        // and the substring then drops the final two characters to leave "a,\nb".
        for (int i = 0; i < ad.length; i++) {
            address += ad[i].trim() + ",\n";
        }
        if (address.length() > 0) {
            address = address.substring(0, address.length() - 2);
        }
        address = address.toUpperCase();
        addressArea.setText(address);
    }

    /**
     * 生成指定地址的内容.
     */
    public final String buildAddress() {
        String value = "";
        // Only the selected box's branch runs. For the typed list, the ",\n" separators collapse
        // to "," once the final replaceAll strips the newlines.
        if (appointBox.isSelected()) {
            value = "add=" + addressArea.getText().trim(); // ad行
        }
        else if (downloadBox.isSelected()) {
            value = "link=" + linkField.getText().trim();
        }
        else if (localBox.isSelected()) {
            // Local encryption uses ServerConfig.emptyValue with every "uuid-" occurrence removed.
            value = "add=" + ServerConfig.emptyValue; //本地加密
            value = value.replaceAll("uuid-", ""); //删除"uuid-"
        }
        // If no box is selected, the result is an empty string.
        return value.replaceAll("\n", "");
    }
}
