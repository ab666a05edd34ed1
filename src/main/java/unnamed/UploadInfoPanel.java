package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

final public class UploadInfoPanel
    extends JPanel
{
  JTextArea bodyArea = new JTextArea();
  private String waitMessage = AppConfig2.getMessage(
      "cms.iptv.guidmovepane2.wait");
  JLabel statusLabel = new JLabel();
  File file;
  String timeText;
  String rateText;
  boolean isPush;
  String idText;
  NavigationPanel callback;

  public UploadInfoPanel()
  {
    setLayout(null);
    add(statusLabel);

    statusLabel.setBounds(20, 10, 500, 35);

    bodyArea.setBorder(BorderFactory.createLineBorder(Color.black));
    JLabel msg = new JLabel(AppConfig2.getMessage(
        "cms.iptv.guidmovepane2.content"));

    add(msg);
    msg.setBounds(20, 50, 60, 20);
    add(bodyArea);
    bodyArea.setLineWrap(true);
    bodyArea.setBounds(80, 50, 370, 110);

    JTextArea l1 = new JTextArea();
    l1.setBackground(getBackground());
    l1.setBorder(null);
    l1.setEditable(false);
    l1.setText(AppConfig2.getMessage("cms.iptv.guidmovepane2.copy"));
    add(l1);
    l1.setBounds(80, 165, 450, 40);
  }

  public void setCallback(NavigationPanel callback)
  {
    this.callback = callback;
  }

  public void startUpload(String path,
                          String duration,
                          String rate,
                          String guidId,
                          boolean isPush)
  {
    // Only the status label is enabled again below, so the content area and the hint stay disabled
    // while the upload is pending.
    Component[] comps = getComponents();
    for (int i = 0; i < comps.length; i++)
    {
      comps[i].setEnabled(false);
    }

    bodyArea.setText("");
    file = new File(path);
    timeText = duration;
    rateText = rate;
    this.isPush = isPush;
    idText = guidId; //ID

    statusLabel.setEnabled(true);
    statusLabel.setText(waitMessage);

    callback.setCanProceed(false);

    ProgressWaitThread t = new ProgressWaitThread(this);
    t.start();
  }

  // 生成 sns:// 格式的发布内容并显示

  void showContentText()
  {
    StringBuffer buffer = new StringBuffer("sns://");
    buffer.append("type=" + (isPush ? "1" : "0"));
    buffer.append(";");
    buffer.append("name=" + file.getName());
    buffer.append(";");
    // File.length is 0 when the file does not exist.
    buffer.append("len=" + file.length());
    buffer.append(";");
    // A blank duration or rate becomes "0"; any other text is inserted as given, untrimmed.
    buffer.append("time=" + (timeText.trim().length() == 0 ? "0" : timeText));
    buffer.append(";");
    buffer.append("rate=" + (rateText.trim().length() == 0 ? "0" : rateText));
    buffer.append(";");
    buffer.append("id=" + idText);
    buffer.append(";");
    String address = ServerConfig.emptyValue;
    buffer.append("add=" + address);
    buffer.append(";");
    buffer.append("contenttype=video");
    bodyArea.setText(buffer.toString());
  }
}
