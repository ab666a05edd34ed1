/*
 * Form panel for a channel's name, image address and home page address, with explanatory labels,
 * all laid out at absolute positions. buildContent serializes the fields into block text using
 * BlockParser's markers. fillFields loads the fields back from a parsed BlockParser.
 * validateFields rejects an empty name with a dialog, so callers can check it before building
 * content.
 */
package unnamed;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class CreateChannelPanel extends JPanel {
    private JTextField channelField = new JTextField(AppConfig2.getMessage("cms.iptv.mp.channel")); // 频道名称
    private JTextField tagField = new JTextField(""); // 频道图片路径地址
    private JTextField homeField = new JTextField(""); // 频道主页地址
    
    public CreateChannelPanel() {
        // With a null layout, every label and field depends on its hard-coded bounds.
        setLayout(null);
        
        // 标题
        JLabel title = new JLabel(AppConfig2.getMessage("cms.iptv.mp.createtitle"));
        this.add(title);
        title.setBounds(10, 10, 300, 20);
        title.setFont(AppConfig2.mediumBoldFont);
        
        // 频道名称
        JLabel label = new JLabel(AppConfig2.getMessage("cms.iptv.mp.name"));
        this.add(label);
        label.setBounds(20, 40, 130, 20);
        this.add(channelField);
        channelField.setBounds(150, 40, 400, 25);
        
        // 频道图片
        label = new JLabel(AppConfig2.getMessage("cms.iptv.mp.tag"));
        this.add(label);
        label.setBounds(20, 70, 130, 20);
        this.add(tagField);
        tagField.setBounds(150, 70, 400, 25);
        
        // 频道主页
        label = new JLabel(AppConfig2.getMessage("cms.iptv.mp.home"));
        this.add(label);
        label.setBounds(20, 100, 130, 20);
        this.add(homeField);
        homeField.setBounds(150, 100, 400, 25);
        
        // 下载功能说明
        label = new JLabel(AppConfig2.getMessage("cms.iptv.mp.down"));
        this.add(label);
        label.setBounds(120, 140, 480, 20);
        // These example addresses are display-only labels and never reach buildContent's output.
        label = new JLabel("http://www.abcd.com/log.gif。");
        this.add(label);
        label.setBounds(120, 160, 400, 20);
        label = new JLabel(AppConfig2
                .getMessage("cms.iptv.mp.net"));
        this.add(label);
        label.setBounds(120, 190, 400, 20);
        label = new JLabel("http://www.abcd.com/");
        this.add(label);
        label.setBounds(120, 210, 400, 20);
    }

    /**
     * 生成节目单内容.
     */
    public final String buildContent() {
        // Output starts with BLOCK_START and the trimmed name on its own line. Home and image
        // lines follow only when their trimmed fields are non-empty, each wrapped in its markers
        // and ended by "\n". For example, name "News" with only a home page gives BLOCK_START +
        // "News\n" + HOME_START + url + HOME_END + "\n".
        StringBuffer content = new StringBuffer();
        content.append(BlockParser.BLOCK_START);
        content.append(channelField.getText().trim() + "\n");
        //指定频道主页url
        if (homeField.getText().trim().length() > 0) {
            content.append(BlockParser.HOME_START);
            content.append(homeField.getText().trim()); // 频道主页
            content.append(BlockParser.HOME_END + "\n");
        }
        // 指定频道图标地址服务地址
        if (tagField.getText().trim().length() > 0) {
            content.append(BlockParser.IMAGE_START);
            content.append(tagField.getText().trim()); // 图标地址
            content.append(BlockParser.IMAGE_END + "\n");
        }
        return content.toString();
    }

    /**
     * 返回频道名称.
     */
    public final String getChannelName() {
        String text = channelField.getText().trim();
        return text;
    }

    /**
     * 填充字段.
     */
    public final void fillFields(BlockParser block) {
        if (block == null) {
            return;
        }
        String value = block.getTitle(); // 频道
        // A null title keeps whatever the channel field already shows, initially the localized
        // default name. Home and image are assigned whatever the block returns.
        if (value != null) {
            channelField.setText(value);
        }

        value = block.getHome();
        homeField.setText(value);
        value = block.getImage();
        tagField.setText(value);
    }
    
    /**
     * 检查各字段是否已经输入完整.
     */
    protected final boolean validateFields() {
        String channel = channelField.getText().trim();
        // A whitespace-only name counts as empty; the dialog is shown and false returned. The
        // image and home fields are optional.
        if (channel.length() == 0) {
            PlatformMouseHelper.getInstance().getHelper();
            JOptionPane.showMessageDialog(this,
                    AppConfig2.getMessage("cms.iptv.mp.info.name"),
                    AppConfig2.appTitle, JOptionPane.INFORMATION_MESSAGE); // 请输入频道
            return false;
        }

        return true;
    }
}
