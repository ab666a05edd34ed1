/*
 * Builds a fixed-layout page where the user picks online or on-demand publishing and sees a
 * duration field in seconds. The two radio buttons share a group with online selected at start,
 * and each gets a listener object built with this panel. getDuration, getRate and isOnline read
 * the choices back. startPublish clears the fields, disables the choices and the parent's buttons,
 * then queues a FileInfoLoader for the chosen path on the Swing event thread.
 */
package unnamed;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 *
 * <p>Description: 直播类型（分为在线直播跟点播）</p>
 *
 *
 */
final public class PublishTypePanel
    extends JPanel
{
  // 影片时长
  JTextField durationField = new JTextField();

  // 码率
  JTextField rateField = new JTextField();

  JRadioButton onlineRadio = new JRadioButton(AppConfig2.getMessage(
      "cms.iptv.guidmovepane1.online"));

  JRadioButton downRadio = new JRadioButton(AppConfig2.getMessage(
      "cms.iptv.guidmovepane1.down"));

  public PublishTypePanel()
  {
    // With a null layout, every child appears only where its explicit setBounds pixel rectangle
    // below places it.
    setLayout(null);

    JLabel hintLabel = new JLabel(AppConfig2.getMessage(
                                       "cms.iptv.guidmovepane1.selectpublishtype"));

    add(hintLabel);
    hintLabel.setBounds(20, 20, 400, 20);

    add(onlineRadio);
    onlineRadio.setBounds(60, 50, 150, 25);
    // The mnemonic is the first character of a localized message, so that message must not be
    // empty or charAt(0) throws.
    onlineRadio.setMnemonic(AppConfig2.getMessage(
                                     "cms.iptv.guidmovepane1.online_mnemonic").charAt(0));
    add(downRadio);
    downRadio.setBounds(60, 80, 150, 25);
    downRadio.setMnemonic('D');
    downRadio.setMnemonic(AppConfig2.getMessage(
                                     "cms.iptv.guidmovepane1.down_mnemonic").charAt(0));
    // Grouping makes the two buttons mutually exclusive, so isOnline is false exactly when the
    // on-demand button is chosen.
    ButtonGroup group = new ButtonGroup();
    group.add(onlineRadio);
    group.add(downRadio);

    onlineRadio.setSelected(true);
    onlineRadio.addActionListener(new EnableButtonAction(this));
    downRadio.addActionListener(new DisableButtonAction(this));

    JLabel lengthHint = new JLabel(AppConfig2.getMessage(
                                      "cms.iptv.guidmovepanel.filmlen"));

    add(lengthHint);
    lengthHint.setBounds(20, 120, 500, 20);
    JLabel timeLabel = new JLabel(AppConfig2.getMessage(
                                                 "cms.iptv.guidmovepanel.time"));

    add(timeLabel);
    timeLabel.setBounds(60, 150, 70, 20);
    // Linking the label to the duration field lets its mnemonic move focus into that field.
    timeLabel.setLabelFor(durationField);
    timeLabel.setDisplayedMnemonic(AppConfig2.getMessage(
                                     "cms.iptv.guidmovepane1.time_mnemonic").charAt(0));
    this.add(durationField); // 输入影片时长


    durationField.setBounds(125, 150, 150, 25);
    // The duration field starts disabled, so it takes no typing until something enables it.
    durationField.setEnabled(false);

    JLabel secondsLabel = new JLabel(AppConfig2.getMessage(
                                                 "cms.iptv.guidmovepanel.second"));

    add(secondsLabel);
    secondsLabel.setBounds(280, 150, 50, 20);

  }

  public String getDuration()
  {
    return durationField.getText().trim();
  }

  public String getRate()
  {
    // A blank rate becomes "0", so callers always get a non-empty string. Other text is returned
    // as typed, without a number check.
    String rate = rateField.getText().trim();
    if (rate.length() == 0)
    {
      rate = "0";
    }
    return rate;
  }

  // 如果选择了 "在线直播" 则返回true,否则false

  public boolean isOnline()
  {
    return onlineRadio.isSelected();
  }

  // 清空输入并加载文件信息
  protected void startPublish(String path, NavigationPanel parent)
  {
    durationField.setText("");
    rateField.setText("");

    // The choices and the parent's buttons are disabled before loading starts, so the selection
    // cannot change while file information is gathered.
    onlineRadio.setEnabled(false);
    downRadio.setEnabled(false);
    parent.setButtonsEnabled(false);
    FileInfoLoader loader = new FileInfoLoader(this,
                                           path,
                                           parent);

    // invokeLater runs the loader on the event dispatch thread after this method has returned, not
    // immediately.
    SwingUtilities.invokeLater(loader);
  }
}
