/*
 * Swing panel for choosing, adding, editing and deleting distribution targets. Each target is held
 * twice: as a ServerEndpoint in the combo model, and in a map from the endpoint's snsId to its
 * toArray fields. That map is read from a file at construction and written back whole after every
 * change. The static handlers update both stores, save, and then notify the DistributeOwner. The
 * state field is -1 while the list is being changed, and onTargetChosen ignores selections during
 * that time.
 */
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
  /**
   * Map from snsId to the String[] form of an endpoint; it is the only thing written to the
   * storage file.
   */
  HashMap targets = new HashMap();
  /**
   * -1 while targets are being loaded or edited and 0 otherwise.
   */
  int state = 0;
  Object loadedTarget;
  /**
   * Relative path, so the file is resolved against the working directory.
   */
  private String storagePath = "resource/distributePeer.dat";
  DistributePanel2 taskContext;

  public DistributePathPanel(DistributeOwner owner, DistributePanel2 taskContext)
  {
    setLayout(new BorderLayout());
    this.taskContext = taskContext;
    setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 10));
    JLabel label = new JLabel("选择分发目的地：");
    panel.add(label);
    add(panel, "West");

    panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    panel.add(this.addButton);
    this.addButton.setPreferredSize(new Dimension(80, 25));
    panel.add(this.editButton);
    this.editButton.setPreferredSize(new Dimension(80, 25));
    panel.add(this.deleteButton);
    this.deleteButton.setPreferredSize(new Dimension(80, 25));
    add(panel, "East");

    panel = new JPanel(new BorderLayout());
    panel.add(this.targetCombo, "Center");
    panel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
    this.targetCombo.setPreferredSize(new Dimension(80, 25));
    add(panel, "Center");

    this.addButton.addActionListener(new AddButtonListener(this));
    this.editButton.addActionListener(new EditButtonListener(this));
    this.deleteButton.addActionListener(new FirstButtonListener(this));

    this.owner = owner;
    this.targetCombo.addActionListener(new SecondButtonListener(this));

    this.targetCombo.addPopupMenuListener(new PopupSelectionRestorer(this));
    this.targetCombo.setMinimumSize(new Dimension(10, 25));
    // Runs last, once the combo and its listeners exist, so stored targets fill the list at
    // start-up.
    loadTargets();
  }

  /**
   * Replaces fromendpoint (found with equals) at the same combo position, or appends toendpoint
   * when it is absent, then re-keys the map and rewrites the file. Adding passes the same endpoint
   * twice, so re-adding an equal endpoint keeps its place instead of duplicating it.
   */
  final void replaceTarget(ServerEndpoint fromendpoint, ServerEndpoint toendpoint) {
    DefaultComboBoxModel model = (DefaultComboBoxModel)this.targetCombo.getModel();
    int size = model.getSize();
    int index = -1;
    for (int k = 0; k < size; k++) {
      if (model.getElementAt(k).equals(fromendpoint)) {
        model.removeElementAt(k);
        index = k;
        break;
      }
    }
    if (index >= 0)
      model.insertElementAt(toendpoint, index);
    else {
      model.addElement(toendpoint);
    }
    // Removing first keeps an edit that changes the snsId from leaving the old key behind; when
    // both ids match, put simply overwrites.
    this.targets.remove(fromendpoint.getSnsId());
    this.targets.put(toendpoint.getSnsId(), toendpoint.toArray());
    saveTargets();
  }

  private void loadTargets()
  {
    // Held at -1 while addItem fills the combo, since adding items can fire selection events.
    this.state = -1;
    try {
      File file = new File(this.storagePath);
      FileInputStream fileIn = new FileInputStream(file);
      try {
        ObjectInputStream in = new ObjectInputStream(fileIn);
        this.targets = ((HashMap)in.readObject()); in.close();
      } finally {
        fileIn.close();
      } }
    catch (ClassNotFoundException e) {
      // A missing, unreadable or incompatible file all leave an empty map, so the panel starts
      // with no targets.
      this.targets = new HashMap();
    }
    catch (FileNotFoundException e)
    {
      this.targets = new HashMap();
    }
    catch (IOException e)
    {
      this.targets = new HashMap();
    }

    Object keys = this.targets.keySet();
    Iterator iterator = ((Set)keys).iterator();
    // Combo order follows the map's iteration order, not the order in which targets were added.
    while (iterator.hasNext()) {
      Object snsId = iterator.next();

      String[] fields = (String[])this.targets.get(snsId);

      ServerEndpoint endpoint = new ServerEndpoint(fields);
      this.targetCombo.addItem(endpoint);
    }

    this.state = 0;
  }

  /**
   * Writes the whole map over the file; on failure the user sees a message while the in-memory
   * targets stay changed.
   */
  final void saveTargets() {
    try {
      File file = null;
      file = new File(this.storagePath);
      FileOutputStream fileOut = new FileOutputStream(file);
      ObjectOutputStream out = new ObjectOutputStream(fileOut);
      out.writeObject(this.targets);
      out.close();
      fileOut.close(); } catch (FileNotFoundException e) {
      this.taskContext.messages.showMessage("分发地址保存失败！");
    }
    catch (IOException e)
    {
      this.taskContext.messages.showMessage("分发地址保存失败！");
    }
  }

  static void onAddClicked(DistributePathPanel panel)
  {
    panel.state = -1;
    TargetEditDialog dialog = new TargetEditDialog(AppConfig2.getOwnerFrame(panel), "增加分发地址", true);
    AppConfig2.centerWindow(dialog, dialog.getWidth(), dialog.getHeight());
    // The dialog is modal, so this call returns only after it closes.
    dialog.setVisible(true);
    if (!dialog.isConfirmed()) {
      panel.state = 0;
      return;
    }
    ServerEndpoint endpoint = dialog.getEndpoint();
    panel.replaceTarget(endpoint, endpoint);
    panel.targetCombo.setSelectedItem(endpoint);
    panel.state = 0;
  }

  static void onEditClicked(DistributePathPanel panel)
  {
    panel.state = -1;
    ServerEndpoint selected = (ServerEndpoint)panel.targetCombo.getSelectedItem();
    if (selected == null) {
      panel.state = 0;
      return;
    }
    TargetEditDialog dialog = new TargetEditDialog(AppConfig2.getOwnerFrame(panel), "修改分发地址", true);
    // The dialog edits a copy built from the fields, so cancelling leaves the selected endpoint
    // unchanged.
    dialog.setEndpoint(new ServerEndpoint(selected.toArray()));
    AppConfig2.centerWindow(dialog, dialog.getWidth(), dialog.getHeight());
    dialog.setVisible(true);
    if (!dialog.isConfirmed()) {
      panel.state = 0;
      return;
    }
    ServerEndpoint endpoint = dialog.getEndpoint();
    // Passing the old endpoint keeps the edited entry at its list position even when its snsId
    // changes.
    panel.replaceTarget(selected, endpoint);
    panel.targetCombo.setSelectedItem(endpoint);
    panel.state = 0;
    // The owner is told only after the file is saved and the list is updated.
    panel.owner.updateTarget(endpoint);
    panel.targetCombo.setSelectedItem(endpoint);
  }

  static void onDeleteClicked(DistributePathPanel panel)
  {
    panel.state = -1;
    ServerEndpoint selected = (ServerEndpoint)panel.targetCombo.getSelectedItem();
    if (selected == null) {
      panel.state = 0;
      return;
    }
    // Removes by snsId from the map and by equals from the model, then saves before notifying the
    // owner.
    panel.targets.remove(selected.getSnsId());
    DefaultComboBoxModel model = (DefaultComboBoxModel)panel.targetCombo.getModel();
    model.removeElement(selected);
    panel.saveTargets();
    panel.state = 0;
    panel.owner.removeTarget(selected);
  }

  static void onTargetChosen(DistributePathPanel panel)
  {
    // ignore selection events fired while the list is being changed
    if (panel.state != -1) {
      DistributeTask2 task = panel.taskContext.getTask();
      // A task must have a non-empty name before any target can be chosen for it.
      if ((task.getName() == null) || (task.getName().equals(""))) {
        panel.taskContext.messages.showMessage("请输入任务名，保存后才能加入分发目标地址！");
        return;
      }
      ServerEndpoint selected = (ServerEndpoint)panel.targetCombo.getSelectedItem();
      panel.owner.selectTarget(selected);
    }
  }
}
