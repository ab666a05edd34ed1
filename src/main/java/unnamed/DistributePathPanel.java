package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class DistributePathPanel extends JPanel
{
  JComboBox targetCombo = new JComboBox();
  private JButton addButton = new JButton("增加");
  private JButton editButton = new JButton("修改");
  private JButton deleteButton = new JButton("删除");
  DistributeOwner owner;
  HashMap targets = new HashMap();
  int state = 0;
  Object loadedTarget;
  private String storagePath = "resource/distributePeer.dat";
  DistributePanel2 taskContext;

  public DistributePathPanel(DistributeOwner paramDistributeOwner, DistributePanel2 paramDistributePanel2)
  {
    setLayout(new BorderLayout());
    this.taskContext = paramDistributePanel2;
    setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    JPanel localJPanel = new JPanel(new FlowLayout(0, 0, 10));
    JLabel localJLabel = new JLabel("选择分发目的地：");
    localJPanel.add(localJLabel);
    add(localJPanel, "West");

    localJPanel = new JPanel(new FlowLayout(0));
    localJPanel.add(this.addButton);
    this.addButton.setPreferredSize(new Dimension(80, 25));
    localJPanel.add(this.editButton);
    this.editButton.setPreferredSize(new Dimension(80, 25));
    localJPanel.add(this.deleteButton);
    this.deleteButton.setPreferredSize(new Dimension(80, 25));
    add(localJPanel, "East");

    localJPanel = new JPanel(new BorderLayout());
    localJPanel.add(this.targetCombo, "Center");
    localJPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
    this.targetCombo.setPreferredSize(new Dimension(80, 25));
    add(localJPanel, "Center");

    this.addButton.addActionListener(new AddButtonListener(this));
    this.editButton.addActionListener(new EditButtonListener(this));
    this.deleteButton.addActionListener(new FirstButtonListener(this));

    this.owner = paramDistributeOwner;
    this.targetCombo.addActionListener(new SecondButtonListener(this));

    this.targetCombo.addPopupMenuListener(new PopupSelectionRestorer(this));
    this.targetCombo.setMinimumSize(new Dimension(10, 25));
    loadTargets();
  }

  final void replaceTarget(ServerEndpoint fromendpoint, ServerEndpoint toendpoint) {
    DefaultComboBoxModel localDefaultComboBoxModel = (DefaultComboBoxModel)this.targetCombo.getModel();
    int i = localDefaultComboBoxModel.getSize();
    int j = -1;
    for (int k = 0; k < i; k++) {
      if (localDefaultComboBoxModel.getElementAt(k).equals(fromendpoint)) {
        localDefaultComboBoxModel.removeElementAt(k);
        j = k;
        break;
      }
    }
    if (j >= 0)
      localDefaultComboBoxModel.insertElementAt(toendpoint, j);
    else {
      localDefaultComboBoxModel.addElement(toendpoint);
    }
    this.targets.remove(fromendpoint.getSnsId());
    this.targets.put(toendpoint.getSnsId(), toendpoint.toArray());
    saveTargets();
  }

  private void loadTargets()
  {
    this.state = -1;
    try {
      File localFile = new File(this.storagePath);
      FileInputStream localFileInputStream = new FileInputStream(localFile);
      try {
        ObjectInputStream localObjectInputStream = new ObjectInputStream(localFileInputStream);
        this.targets = ((HashMap)localObjectInputStream.readObject()); localObjectInputStream.close();
      } finally {
        localFileInputStream.close();
      } }
    catch (ClassNotFoundException localClassNotFoundException) {
      this.targets = new HashMap();
    }
    catch (FileNotFoundException localFileNotFoundException)
    {
      this.targets = new HashMap();
    }
    catch (IOException localIOException)
    {
      this.targets = new HashMap();
    }

    Object localObject1 = this.targets.keySet();
    Iterator localIterator = ((Set)localObject1).iterator();
    while (localIterator.hasNext()) {
      Object localObject2 = localIterator.next();

      String[] arrayOfString = (String[])this.targets.get(localObject2);

      ServerEndpoint localObject3 = new ServerEndpoint(arrayOfString);
      this.targetCombo.addItem(localObject3);
    }

    this.state = 0;
  }

  final void saveTargets() {
    try {
      File localFile = null;
      localFile = new File(this.storagePath);
      FileOutputStream localFileOutputStream = new FileOutputStream(localFile);
      ObjectOutputStream localObjectOutputStream = new ObjectOutputStream(localFileOutputStream);
      localObjectOutputStream.writeObject(this.targets);
      localObjectOutputStream.close();
      localFileOutputStream.close(); } catch (FileNotFoundException localFileNotFoundException) {
      this.taskContext.messages.showMessage("分发地址保存失败！");
    }
    catch (IOException localIOException1)
    {
      this.taskContext.messages.showMessage("分发地址保存失败！");
    }
  }

  static void onAddClicked(DistributePathPanel paramDistributePathPanel)
  {
    paramDistributePathPanel.state = -1;
    TargetEditDialog localTargetEditDialog = new TargetEditDialog(AppConfig2.getOwnerFrame(paramDistributePathPanel), "增加分发地址", true);
    AppConfig2.centerWindow(localTargetEditDialog, localTargetEditDialog.getWidth(), localTargetEditDialog.getHeight());
    localTargetEditDialog.setVisible(true);
    if (!localTargetEditDialog.isConfirmed()) {
      paramDistributePathPanel.state = 0;
      return;
    }
    ServerEndpoint localServerEndpoint = localTargetEditDialog.getEndpoint();
    paramDistributePathPanel.replaceTarget(localServerEndpoint, localServerEndpoint);
    paramDistributePathPanel.targetCombo.setSelectedItem(localServerEndpoint);
    paramDistributePathPanel.state = 0;
  }

  static void onEditClicked(DistributePathPanel paramDistributePathPanel)
  {
    paramDistributePathPanel.state = -1;
    ServerEndpoint localSelected = (ServerEndpoint)paramDistributePathPanel.targetCombo.getSelectedItem();
    if (localSelected == null) {
      paramDistributePathPanel.state = 0;
      return;
    }
    TargetEditDialog localTargetEditDialog = new TargetEditDialog(AppConfig2.getOwnerFrame(paramDistributePathPanel), "修改分发地址", true);
    localTargetEditDialog.setEndpoint(new ServerEndpoint(localSelected.toArray()));
    AppConfig2.centerWindow(localTargetEditDialog, localTargetEditDialog.getWidth(), localTargetEditDialog.getHeight());
    localTargetEditDialog.setVisible(true);
    if (!localTargetEditDialog.isConfirmed()) {
      paramDistributePathPanel.state = 0;
      return;
    }
    ServerEndpoint localServerEndpoint = localTargetEditDialog.getEndpoint();
    paramDistributePathPanel.replaceTarget(localSelected, localServerEndpoint);
    paramDistributePathPanel.targetCombo.setSelectedItem(localServerEndpoint);
    paramDistributePathPanel.state = 0;
    paramDistributePathPanel.owner.updateTarget(localServerEndpoint);
    paramDistributePathPanel.targetCombo.setSelectedItem(localServerEndpoint);
  }

  static void onDeleteClicked(DistributePathPanel paramDistributePathPanel)
  {
    paramDistributePathPanel.state = -1;
    ServerEndpoint localSelected = (ServerEndpoint)paramDistributePathPanel.targetCombo.getSelectedItem();
    if (localSelected == null) {
      paramDistributePathPanel.state = 0;
      return;
    }
    paramDistributePathPanel.targets.remove(localSelected.getSnsId());
    DefaultComboBoxModel localDefaultComboBoxModel = (DefaultComboBoxModel)paramDistributePathPanel.targetCombo.getModel();
    localDefaultComboBoxModel.removeElement(localSelected);
    paramDistributePathPanel.saveTargets();
    paramDistributePathPanel.state = 0;
    paramDistributePathPanel.owner.removeTarget(localSelected);
  }

  static void onTargetChosen(DistributePathPanel paramDistributePathPanel)
  {
    // ignore selection events fired while the list is being changed
    if (paramDistributePathPanel.state != -1) {
      DistributeTask2 localTaskInfo = paramDistributePathPanel.taskContext.getTask();
      if ((localTaskInfo.getName() == null) || (localTaskInfo.getName().equals(""))) {
        paramDistributePathPanel.taskContext.messages.showMessage("请输入任务名，保存后才能加入分发目标地址！");
        return;
      }
      ServerEndpoint localSelected = (ServerEndpoint)paramDistributePathPanel.targetCombo.getSelectedItem();
      paramDistributePathPanel.owner.selectTarget(localSelected);
    }
  }
}
