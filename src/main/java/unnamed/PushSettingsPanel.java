/*
 * Shows and edits the sync sources of one live program: a source list with a remove button, a
 * cache-time field and a push/pull choice. showSources fills the list and fields for a given
 * program id. The MessageHandler callbacks add, replace or delete list entries as sources change
 * elsewhere. validateSources requires at least one source and a cache time within range, writing
 * any problem into the red error label. The push/pull choice per program id lives in a serialized
 * Hashtable in resource/push.dat, read by loadPushSetting and rewritten by saveSettings.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * <p>Description: 描述 <b>配置同步源</b> 的UI </p>
 *
 */

final public class PushSettingsPanel
    extends JPanel
    implements MessageHandler
{
  JButton moveButton = new JButton("移走同步源");
  JList sourceList;
  private JLabel hintLabel = new JLabel();
  private String liveId = null; // 直播节目ID
  private JTextField delayField = new JTextField();
  JLabel errorLabel = new JLabel();

  private SyncSourcePanel2 toolBar;
  private JScrollPane scrollPane;

  private JRadioButton pushRadio = new JRadioButton("推");
  private JRadioButton pullRadio = new JRadioButton("拉");

  public PushSettingsPanel()
  {
    setLayout(new BorderLayout());

    setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    toolBar = new SyncSourcePanel2(this);
    add(toolBar, BorderLayout.NORTH);
    // In the NORTH slot, BorderLayout uses only the preferred height, so the toolbar strip is 30
    // pixels tall and as wide as the panel.
    toolBar.setPreferredSize(new Dimension(50, 30));


    JPanel p = new JPanel();
    p.setLayout(null);
    p.add(hintLabel);
    hintLabel.setBounds(10, 10, 500, 25);

    sourceList = new JList(new DefaultListModel());
    scrollPane = new JScrollPane(sourceList);
    p.add(scrollPane);
    scrollPane.setBounds(10, 40, 430, 180);

    p.add(moveButton);
    moveButton.setBounds(450, 40, 120, 25);

    JLabel delayHintLabel = new JLabel("缓存数据的时间(毫秒):");
    p.add(delayHintLabel);
    delayHintLabel.setBounds(10, 240, 160, 25);

    p.add(delayField);

    delayField.setBounds(180, 240, 140, 25);
    // Every edit of the cache-time text notifies a DocumentChangeListener3 built with this panel.
    DocumentChangeListener3 l = new DocumentChangeListener3(this);
    delayField.getDocument().addDocumentListener(l);

    JSeparator s = new JSeparator();
    p.add(s);
    s.setBounds(2, 310, 595, 2);

    p.add(errorLabel);
    errorLabel.setBounds(10, 275, 300, 25);
    errorLabel.setForeground(Color.red);

    JLabel pushTypeLabel = new JLabel("数据传输方式:");
    p.add(pushTypeLabel);
    pushTypeLabel.setBounds(330, 240, 100, 25);
    ButtonGroup b = new ButtonGroup();
    b.add(pushRadio);
    b.add(pullRadio);
    p.add(pushRadio);
    p.add(pullRadio);
    pushRadio.setBounds(440, 240, 50, 25);
    pullRadio.setBounds(500, 240, 50, 25);

    pushRadio.setSelected(true);
    pullRadio.setSelected(false);

    add(p, BorderLayout.CENTER);

    moveButton.addActionListener(new ActionHandler2(this));
    // Both the list model and the selection model report to listener objects built with this
    // panel. The remove button starts disabled just below.
    sourceList.getModel().addListDataListener(new ListModelListener(this));
    sourceList.getSelectionModel().addListSelectionListener(new
        ListSelectionHandler2(this));
    moveButton.setEnabled(false);
  }

  // 在显示页面的时候刷新内容

  public void showSources(String liveId, String delay, ArrayList sources)
  {
    hintLabel.setText("为直播“" + liveId + "”选取同步源。");
    SyncSource[] ss = new SyncSource[sources.size()];
    DefaultListModel model = (DefaultListModel) sourceList.getModel();
    for (int i = 0; i < ss.length; i++)
    {
      // Each element of sources must be a String[], and each is turned into a SyncSource. Entries
      // already in the model are skipped, judged by equals, so repeated calls add no duplicates.
      // Entries missing from the new sources are not removed.
      String[] line = (String[]) sources.get(i);
      ss[i] = new SyncSource(line);
      if (!model.contains(ss[i]))
        model.addElement(ss[i]);
    }

    this.liveId = liveId;

    // An empty or zero delay falls back to 150000 ms, the top of the accepted range; for example "
    // 0 " trims to "0" and becomes "150000".
    if ( (delay.trim().length() == 0) || (delay.trim().equals("0")))
    {
      delay = "150000";
    }
    this.delayField.setText(delay);

    // The push choice is read only after liveId is set, because loadPushSetting looks it up by
    // that id.
    boolean isPush = loadPushSetting();
    this.pushRadio.setSelected(isPush);
    this.pullRadio.setSelected( (!isPush));
  }

  // 同步源发生变化

  @Override
  public void onMessage(SyncSource ss)
  {
    // 添加一个新的同步源时
    DefaultListModel model = (DefaultListModel) sourceList.getModel();
    if (!model.contains(ss))
    {
      model.addElement(ss);
    }
  }

  // 替换同步源

  @Override
  public void onReplace(SyncSource replaceSrc, SyncSource replaceDes)
  {
    DefaultListModel model = (DefaultListModel) sourceList.getModel();
    // Replacement happens only when the old source is listed. The new one is appended at the end
    // rather than put in the old position.
    if (model.contains(replaceSrc))
    {
      model.removeElement(replaceSrc);
      model.addElement(replaceDes);
    }
  }

  // 当同步源发生删除

  @Override
  public void onDelete(SyncSource ss)
  {
	  
    DefaultListModel model = (DefaultListModel) sourceList.getModel();
    
    if (model.contains(ss))
    {
      model.removeElement(ss);
    }
  }



  // 数据缓存时间

  protected void refreshDelay()
  {
    delayField.getText();
  }


  public long getDelayMillis()
  {
    // Throws NumberFormatException when the field text, once trimmed, is not a whole number,
    // including when it is empty.
    return Long.parseLong(delayField.getText().trim());
  }


  private String validateSettings()
  {
    String t = "80";
    try
    {
      int n = Integer.parseInt(t);
      if (n < 80 || n > 2000)
      {
        return "读取数据的间隔时间应在80-2000毫秒之间！";
      }
    }
    catch (Exception err)
    {
      return "读取数据的间隔时间出错！";
    }

    // The cache time must parse as an int from 90000 to 150000 inclusive. For example, 90000
    // passes, while 89999 or "abc" each return a message; a null return means every check passed.
    t = delayField.getText().trim();
    try
    {
      int n = Integer.parseInt(t);
      if (n < 90000 || n > 150000)
      {
        return "缓存数据时间应在90000-150000毫秒之间！";
      }
      return null;
    }
    catch (Exception err)
    {
      return "缓存数据时间出错！";
    }
  }

  //  验证是否有同步源以及设置是否有效

  protected boolean validateSources()
  {
    String message = null;

    int n = sourceList.getModel().getSize();
    if (n == 0)
    {
      message = "至少需要一个同步源，请加入！";
    }

    if (null != message)
    {
      errorLabel.setText(message);
      return false;
    }
    else
    {
      // Range checks run only when the list holds at least one source, so the label shows at most
      // one message at a time.
      message = validateSettings();
      if (message == null)
      {
        return true;
      }
      else
      {
        errorLabel.setText(message);
        return false;
      }
    }
  }

  // 保存当前直播的推拉设置

  protected void saveSettings()
  {
    File file = new File("resource/push.dat");
    Hashtable ht = null;

    try (FileInputStream fis = new FileInputStream(file);
        ObjectInputStream ois = new ObjectInputStream(fis))
    {
      // If the file is missing or cannot be read as a Hashtable, ht stays null and a new table
      // holding only this program's choice is written below.
      ht = (Hashtable) ois.readObject();
      ois.close();
    }
    catch (ClassNotFoundException | IOException ex)
    {
    }

    try
    {
      if (ht == null)
      {
        ht = new Hashtable();
      }
      boolean isPush = this.pushRadio.isSelected();
      // The choice is stored as a Boolean under the current liveId. Hashtable rejects a null key,
      // so showSources must have set liveId before this runs.
      ht.put(liveId, Boolean.valueOf(isPush));

      try (FileOutputStream fos = new FileOutputStream(file);
          ObjectOutputStream oos = new ObjectOutputStream(fos))
      {
        oos.writeObject(ht);
        oos.close();
      }

    }
    catch (IOException ex)
    {
    }
  }

  private boolean loadPushSetting()
  {
    boolean isPush = true;
    try
    {
      File file = new File("resource/push.dat");
      try (FileInputStream fis = new FileInputStream(file);
          ObjectInputStream ois = new ObjectInputStream(fis))
      {
      Hashtable ht = (Hashtable) ois.readObject();
      ois.close();

      // A program with no stored entry defaults to push, and a missing or unreadable file also
      // leaves the default of true.
      Boolean b = (Boolean) ht.get(liveId);
      if (b == null)
      {
        isPush = true;
      }
      else
      {
        isPush = b.booleanValue();
      }
      }
    }
    catch (ClassNotFoundException | IOException ex)
    {
    }
    return isPush;
  }

  // 移除列表中选中的同步源

  void removeSelectedSource()
  {
    DefaultListModel model = (DefaultListModel) sourceList.getModel();
    // getSelectedIndex is -1 when nothing is selected, and then nothing is removed.
    int index = sourceList.getSelectedIndex();
    if (index >= 0)
    {
      model.remove(index);
    }
  }

  // 清除错误提示

  void clearErrorMessage()
  {
    if (errorLabel.getText().length() > 0)
    {
      errorLabel.setText("");
    }
  }
}
